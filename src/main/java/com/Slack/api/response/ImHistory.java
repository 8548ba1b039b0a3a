/*
 * im.history reply.
 */
package com.Slack.api.response;

public class ImHistory extends MsgHistory {
}
