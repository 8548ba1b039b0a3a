package com.Slack.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.Slack.ui.theming.SideBarTheme;
import com.google.common.base.Strings;

/**
 * A toolbar module showing a one-line title with an optional smaller subtitle below it.
 */
public class TitleToolbarModule extends BaseToolbarModule {

    protected TextView titleTextView;
    private TextView subtitleTextView;

    public TitleToolbarModule(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleTextView = addLine(18);
        subtitleTextView = addLine(12);
        subtitleTextView.setVisibility(GONE);
    }

    private TextView addLine(int textSizeSp) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(textSizeSp);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView);
        return textView;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    @Override
    public void applyTheme(SideBarTheme theme) {
        titleTextView.setTextColor(theme.getTextColor());
        subtitleTextView.setTextColor(theme.getTextColor());
    }

    @Override
    public void setSubtitle(String subtitle) {
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(Strings.isNullOrEmpty(subtitle) ? GONE : VISIBLE);
    }
}
