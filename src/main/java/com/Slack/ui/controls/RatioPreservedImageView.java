/*
 * Lets a caller give an image a preferred content size, which the view keeps in proportion when it
 * is measured. ImageView measures first, then the preferred size is shrunk to fit the measured
 * content width and the stored maximum height.
 */
package com.Slack.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioPreservedImageView extends ImageView {
    /**
     * Preferred content size, where -1 means unset; with either value unset the size ImageView
     * measured stands.
     */
    private int newWidth = -1;
    private int newHeight = -1;
    private int maxHeight = -1;

    public RatioPreservedImageView(Context context) {
        super(context);
    }

    public RatioPreservedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioPreservedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public RatioPreservedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOptimalSize(int newWidth, int newHeight) {
        this.newWidth = newWidth;
        this.newHeight = newHeight;
    }

    /**
     * The value is only stored here, for use by onMeasure below.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if ((newWidth != -1) && (newHeight != -1)) {
            int currentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int currentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            float ratio = (float) newWidth / (float) newHeight;
            int width = newWidth;
            int height = newHeight;

            if (width > currentWidth) {
                // The clamped values stay local, so later, wider passes start again from the
                // preferred size.
                width = currentWidth;
                height = (int) (((float) width) / ratio);
            }

            // Example: a preferred 800x600 gives a ratio of about 1.33, so 400 px of content width
            // makes it 400x300, and a max height of 200 then makes it 266x200.
            if (height > maxHeight) {
                height = maxHeight;
                width = (int) (((float) height) * ratio);
            }

            // Padding is added back because the fitting above worked on content size only.
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
        }
    }
}
