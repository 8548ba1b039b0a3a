/*
 * Narrows a TextView's measured width so that it and a chosen set of other views fit in the width
 * its parent offers. setViewsToPreserve stores those views. After the normal measure, onMeasure
 * measures each preserved view that is not GONE with no width limit. It adds up their widths and
 * horizontal margins and caps the text's width at the offered width minus that sum. When no views
 * are set, the measured size is kept as the superclass left it.
 */
package com.Slack.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MaxWidthTextView extends TextView {

    private View[] views;

    public MaxWidthTextView(Context context) {
        super(context);
    }

    public MaxWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public MaxWidthTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setViewsToPreserve(View... views) {
        this.views = views;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured dimensions already include padding, so the dimensions passed to
        // setMeasuredDimension below include padding.
        int currentHeight = getMeasuredHeight();
        int currentWidth = getMeasuredWidth();

        // A null or empty array skips the capping, so the text keeps its natural measured width.
        if (views != null && views.length > 0) {
            int usedSpace = 0;
            for (View v : views) {
                if (v.getVisibility() != GONE) {
                    // Every preserved view must carry MarginLayoutParams, or this cast throws
                    // ClassCastException.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
                    v.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
                    // A view that has already been laid out counts with its real width. Only a
                    // view not yet laid out, with a width of 0, falls back to the width just
                    // measured.
                    int childWidth = v.getWidth() == 0 ? v.getMeasuredWidth() : v.getWidth();
                    usedSpace += lp.leftMargin + lp.rightMargin + childWidth;
                }
            }

            int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Example: the parent offers 400, and one preserved view is 80 wide with margins of 10
            // and 10, so usedSpace is 100 and maxWidth is 300. Text measured at 350 shrinks to
            // 300, while text measured at 250 stays 250.
            int maxWidth = availableWidth - usedSpace;

            // Set the width to the smaller of the two
            currentWidth = currentWidth > maxWidth ? maxWidth : currentWidth;

            setMeasuredDimension(currentWidth, currentHeight);
        } else {
            setMeasuredDimension(currentWidth, currentHeight);
        }
    }
}
