package com.Slack.ms.msevents;

public class PrefChangeEvent {
  private String name;
  /**
   * Callers must check the runtime type before use.
   */
  private Object value; // The value may be of different types based on pref.

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }
}
