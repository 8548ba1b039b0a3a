/*
 * channels.history reply.
 */
package com.Slack.api.response;

/**
 * Adds nothing to MsgHistory: messages, has_more and is_limited are all inherited.
 */
public class ChannelsHistory extends MsgHistory {
}
