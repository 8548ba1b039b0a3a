/*
 * Turns a date command into display text, formatting it once during construction. The payload is
 * split on '^' into a timestamp, a template and an optional URL, and TimeUtils formats them. Any
 * malformed payload falls back to the label or the raw payload.
 */
package com.Slack.mgr.msgformatting;

import com.Slack.prefs.UserSharedPrefs;
import com.Slack.utils.TimeUtils;
import com.google.common.base.Strings;

class DateCommand {

    private final MsgToken.Command tokenCmd;
    private String url;
    private String formattedDate;

    static DateCommand fromCommand(MsgToken.Command cmd, UserSharedPrefs userSharedPrefs) {
        return new DateCommand(cmd, userSharedPrefs);
    }

    private DateCommand(MsgToken.Command tokenCmd, UserSharedPrefs userSharedPrefs) {
        this.tokenCmd = tokenCmd;
        parse(userSharedPrefs);
    }

    private void parse(UserSharedPrefs userSharedPrefs) {
        // A token "<!date^123^T^u|x>" has payload "date^123^T^u": index 1 is the timestamp, 2 the
        // template and 3 the URL, while index 0 is not read.
        final String[] components = tokenCmd.getPayload().split("\\^");
        if (components.length >= 3) {
            try {
                // A non-numeric timestamp, or one outside int range, throws here and takes the
                // fallback.
                final int timestamp = Integer.valueOf(components[1]);
                final String template = components[2];
                url = (components.length >= 4) ? components[3] : "";
                formattedDate = TimeUtils.getFormattedDateTime(timestamp, template, userSharedPrefs);
            } catch (Exception e) {
                invalidCmdFormat();
            }
        } else {
            invalidCmdFormat();
        }
    }

    /**
     * With fewer than three parts url is never set, so hasUrl returns false.
     */
    private void invalidCmdFormat() {
        formattedDate = (tokenCmd.getLabel() != null) ? tokenCmd.getLabel() : tokenCmd.getPayload();
    }

    public String getUrl() {
        return this.url;
    }

    public boolean hasUrl() {
        return !Strings.isNullOrEmpty(getUrl());
    }

    public String getFormattedDate() {
        return formattedDate;
    }
}
