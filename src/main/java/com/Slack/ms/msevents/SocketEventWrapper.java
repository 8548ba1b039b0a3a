package com.Slack.ms.msevents;

import android.support.annotation.Nullable;

import com.Slack.model.EventSubType;
import com.Slack.model.EventType;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;

/**
 * A class to have socket event objects and the original JSON message object.
 */
public class SocketEventWrapper {

  /**
   * Kept so handlers can parse the full event into the class they need after dispatch on the
   * envelope.
   */
  private String jsonData; // We can parse this to the needed POJO.
  private SocketEvent socketEvent;

  private SocketEventWrapper(SocketEvent socketEvent, String jsonData) {

    // Both values are required, so a failed inflate fails here rather than at later use.
    Preconditions.checkNotNull(socketEvent);
    Preconditions.checkNotNull(jsonData);

    this.socketEvent = socketEvent;
    this.jsonData = jsonData;
  }

  /**
   * Parses the JSON twice overall: once into the envelope here, and again later by the handler.
   */
  public static SocketEventWrapper from(String jsonData, GsonInflater gsonInflater) {
    return new SocketEventWrapper(gsonInflater.inflate(jsonData, SocketEvent.class), jsonData);
  }

  public String getJsonData() {
    return jsonData;
  }

  /**
   * Never null, since SocketEvent maps a missing type to UNKNOWN.
   */
  public EventType getType() {
    return socketEvent.getType();
  }

  // TODO: Make sure to not call when type is ping
  public EventSubType getSubType() {
    return socketEvent.getSubtype();
  }

  public SocketEvent getSocketEvent() {
    return socketEvent;
  }

  public boolean isReplyTo() {
    return socketEvent.isReplyTo();
  }

  public long getReplyToId() {
    return socketEvent.getReplyToId();
  }

  @Nullable public String getEventTs() {
    return socketEvent.getEventTs();
  }

  @Override public String toString() {
    // Adds the reply id only for replies, so events that are not replies stay short in logs.
    return "Type: " + getType()
        + " subtype: " + getSubType()
        + (isReplyTo() ? " replyTo: " + getSocketEvent().getReplyToId() : "");
  }
}
