/*
 * im.open reply: the direct message channel, under the wire key channel.
 */
package com.Slack.api.response;

import com.Slack.model.DM;

public class DmOpenResponse extends ApiResponse {

    DM channel;

    public DM getDm() {
        return channel;
    }
}
