/*
 * Read-only record of an id, name, UserPrefs and manual presence string; no constructor or setter
 * assigns them, so values come from deserialization.
 */
package com.Slack.model;

public class Self {

  private String id;
  private String name;
  private UserPrefs prefs;
  private String manual_presence;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public UserPrefs getPrefs() {
    return prefs;
  }

  public String getManualPresence() {
    return manual_presence;
  }

}
