package com.Slack.ui.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.Slack.R;

/**
 * Extends TitleToolbarModule and displays a leading # or @ of the title in a special color,
 * followed by a space; any other title is shown as normal text.
 */
public class MessageChannelTitleToolbarModule extends TitleToolbarModule {

    public MessageChannelTitleToolbarModule(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title == null || title.length() <= 0) {
            titleTextView.setText(null);
        } else if (title.charAt(0) == '#' || title.charAt(0) == '@') {
            // if the first character is a # or a @
            SpannableStringBuilder titleSpanBuilder = new SpannableStringBuilder(title.subSequence(0, 1));
            if (title.length() >= 2 && title.charAt(1) != ' ') {
                titleSpanBuilder.append(' ');
            }
            titleSpanBuilder.append(title.subSequence(1, title.length()));
            titleSpanBuilder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.white_30p_alpha)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTextView.setText(titleSpanBuilder);
        } else {
            SpannableString titleSpannableString = new SpannableString(title);
            titleTextView.setText(titleSpannableString);
        }
    }
}
