package com.Slack.ui.adapters.helpers;

public enum ChannelListFilter {
    /**
     * Filter out only those channels that the user is a member of.
     */
    IS_MEMBER,
    /**
     * Receives no filtering in ChannelsAdapterHelper.filter and behaves the same as NO_FILTER.
     */
    IS_OPEN,
    /**
     * No filtering. Return data as-is.
     */
    NO_FILTER
}
