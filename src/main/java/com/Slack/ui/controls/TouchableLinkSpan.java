package com.Slack.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.Slack.R;

/**
 * A link span without underline that shows its pressed state (set by ClickableLinkTextView) with
 * other text and background colours.
 */
public abstract class TouchableLinkSpan extends ClickableSpan {

    private final int normalTextColor;
    private final int pressedTextColor;
    private final int pressedBgColor;
    private boolean pressed;

    public TouchableLinkSpan(int normalTextColor, int pressedTextColor, int pressedBgColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.pressedBgColor = pressedBgColor;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        ds.bgColor = pressed ? pressedBgColor : 0;
        ds.setUnderlineText(false);
    }

    /**
     * A link in message text, in the link colours, whose click goes to the listener.
     */
    public static TouchableLinkSpan getMsgViewLinkSpan(Context context, final View.OnClickListener listener) {
        final Resources res = context.getResources();
        return new TouchableLinkSpan(res.getColor(R.color.link_color), res.getColor(R.color.link_inverse_color),
                res.getColor(R.color.link_bg_color)) {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        };
    }
}
