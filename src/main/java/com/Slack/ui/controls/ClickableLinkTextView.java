/*
 * A text view that turns touches on TouchableLinkSpan ranges into pressed states and clicks.
 * onTouchEvent finds the span under the finger for each down, up or cancel event through
 * getPressedSpan. On down it marks the span pressed and selects its text, on up it clicks the span
 * and clears the selection, and on cancel it unpresses every span. Touches that miss a span, other
 * actions such as moves, and text that is not Spannable fall through to the parent's handling.
 */
package com.Slack.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickableLinkTextView extends MaxWidthTextView {

    public ClickableLinkTextView(Context context) {
        super(context);
    }

    public ClickableLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public ClickableLinkTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Span events return true, consuming them so the parent does not also act on them.
        boolean handled = true;
        final int action = event.getAction();

        if ((getText() instanceof Spannable)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL)) {

            Spannable spannableText = (Spannable) getText();

            final TouchableLinkSpan span = getPressedSpan(spannableText, event);
            if (span != null) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        span.setPressed(true);

                        Selection.setSelection(spannableText,
                                spannableText.getSpanStart(span),
                                spannableText.getSpanEnd(span));
                        break;
                    case MotionEvent.ACTION_UP:
                        span.setPressed(false);
                        // Up clicks whichever span lies under the finger at release, which can
                        // differ from the one pressed on down.
                        span.onClick(this);

                        Selection.removeSelection(spannableText);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        resetPressedSpans(spannableText);

                        Selection.removeSelection(spannableText);
                        break;
                }
            } else {
                // A touch off any link clears leftover highlight and pressed state before the
                // parent handles it.
                Selection.removeSelection(spannableText);
                resetPressedSpans(spannableText);

                handled = super.onTouchEvent(event);
            }
        } else {
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    private void resetPressedSpans(Spannable spannableText) {
        TouchableLinkSpan spans[] = spannableText.getSpans(0, spannableText.length(),
                TouchableLinkSpan.class);
        if (spans.length > 0) {
            for (TouchableLinkSpan placedSpan : spans) {
                placedSpan.setPressed(false); // reset all
            }
        }
    }


    // Return the span associated with the event
    private TouchableLinkSpan getPressedSpan(Spannable spannable, MotionEvent event) {

        // Event coordinates are relative to the view, so subtracting padding and adding scroll
        // turns them into layout coordinates. For example, x of 120 with 20 left padding and no
        // scroll gives 100.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        // Finds the character offset on that line nearest to the horizontal position.
        int off = layout.getOffsetForHorizontal(line, x);

        // Gets the spans whose range contains the offset. If several overlap, the first one
        // returned wins, and no match gives null.
        TouchableLinkSpan[] link = spannable.getSpans(off, off, TouchableLinkSpan.class);
        TouchableLinkSpan touchedSpan = null;
        if (link.length > 0) {
            touchedSpan = link[0];
        }

        return touchedSpan;
    }

}
