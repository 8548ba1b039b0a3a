/*
 * Reasons passed to channelsMark, groupsMark and imMark; the constants have lowercase names.
 */
package com.Slack.api;

public enum ChannelMarkReason {
    bluebar_click, bluebar_dismiss, viewed, marked_as_read, marked_as_unread, muted, left, closed, sent
}
