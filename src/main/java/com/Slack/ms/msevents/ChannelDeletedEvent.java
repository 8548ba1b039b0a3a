/*
 * Marker subtype that adds nothing beyond the inherited channel id.
 */
package com.Slack.ms.msevents;

public class ChannelDeletedEvent extends MessagingChannelIdEvent {
}
