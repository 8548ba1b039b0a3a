/*
 * Builds an outgoing chat message carrying a caller-chosen id, the event type, a channel id and
 * text, taken from a Message.
 */
package com.Slack.ms.msevents;

import android.support.annotation.NonNull;

import com.Slack.model.EventType;
import com.Slack.model.Message;
import com.google.common.base.Preconditions;

public class ChatMessage {

  /**
   * Caller-supplied id; this class does not generate or check it.
   */
  private long id;
  private EventType type;
  private String channel;
  private String text;

  private ChatMessage(long id, @NonNull EventType type, @NonNull String channel, @NonNull String text) {
    this.id = id;
    this.type = type;
    this.channel = channel;
    this.text = text;
  }

  /**
   * Throws NullPointerException if the message or its channel id is null; the type is always
   * message.
   */
  public static ChatMessage getChatMessage(long id, Message message) {
    Preconditions.checkNotNull(message, "Message object can't be null.");
    Preconditions.checkNotNull(message.getChannelId(), "Message object has to have a channel id.");
    return new ChatMessage(id, EventType.message, message.getChannelId(), message.getText());
  }

}
