package com.Slack.ui.widgets;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;

/**
 * A progress bar whose show() waits a moment, and whose hide() keeps it up a minimum time, so
 * short waits cause no flicker (the support library's ContentLoadingProgressBar does both).
 */
public class DelayedContentLoadingProgressBar extends ContentLoadingProgressBar {

    public DelayedContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
