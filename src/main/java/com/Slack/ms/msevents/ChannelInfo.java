package com.Slack.ms.msevents;

/**
 * Name and id pair for a channel; no code here assigns either field.
 */
public class ChannelInfo {
  private String name;
  private String id;

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }
}
