package com.Slack.ms.msevents;

import android.support.annotation.Nullable;

import com.Slack.model.EventSubType;
import com.Slack.model.EventType;

/**
 * Minimal envelope parsed first to decide how to handle a socket message.
 */
public class SocketEvent {
  private EventType type;
  private EventSubType subtype; // TODO: Move this out.
  /**
   * -1 marks "not a reply"; a real reply id of -1 would be read as no reply.
   */
  private long reply_to = -1;
  /**
   * Defaults to true, so an event with no ok field counts as successful.
   */
  private boolean ok = true;
  private ReplyError error;

  private String event_ts;

  public EventType getType() {
    // Never returns null; a missing or unrecognised type becomes UNKNOWN.
    return type == null ? EventType.UNKNOWN : type;
  }

  // TODO: Have a check for unknown events because those will have unknown and unexpected subtypes.
  public EventSubType getSubtype() { // TODO: Move this out. For real.
    // Never returns null; a missing subtype becomes NO_SUBTYPE.
    return subtype == null ? EventSubType.NO_SUBTYPE : subtype;
  }

  public long getReplyToId() {
    return reply_to;
  }

  public boolean isReplyTo() {
    return reply_to != -1;
  }

  public boolean isOk() {
    return ok;
  }

  /**
   * Null when the reply carried no error.
   */
  @Nullable public ReplyError getError() {
    return error;
  }

  @Nullable public String getEventTs() {
    return event_ts;
  }

  public static class ReplyError {
    private int code;
    private String msg;

    public int getCode() {
      return code;
    }

    public String getMsg() {
      return msg;
    }
  }
}
