/*
 * channels.create reply: the new channel.
 */
package com.Slack.api.response;

import com.Slack.model.Channel;

public class ChannelsCreateResponse extends ApiResponse {

    Channel channel;

    public Channel getChannel() {
        return channel;
    }
}
