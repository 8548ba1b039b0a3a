/*
 * channels.join reply; no caller reads more than ok and error.
 */
package com.Slack.api.response;

public class ChannelsJoinResponse extends ApiResponse {
}
