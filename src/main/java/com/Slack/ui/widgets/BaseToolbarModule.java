/*
 * Abstract LinearLayout that SlackToolbar hosts as its content. The toolbar forwards title,
 * subtitle and theme changes to whichever module is set, so each subclass decides how, or whether,
 * to show them.
 */
package com.Slack.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.Slack.ui.theming.SideBarTheme;

abstract public class BaseToolbarModule extends LinearLayout {
    public BaseToolbarModule(Context context) {
        super(context);
    }

    public BaseToolbarModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseToolbarModule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, so the lint warning is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    public BaseToolbarModule(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    abstract public void setTitle(CharSequence title);

    abstract public void applyTheme(SideBarTheme theme);

    abstract public void setSubtitle(String shouldShowChannelSubtitle);
}
