/*
 * Direct-message conversation holding the other user's id and an open flag, the only value that
 * can change.
 */
package com.Slack.model;

public class DM extends MessagingChannel {

  String user;
  boolean is_open;

  public String getUser() {
    return user;
  }

  public boolean isOpen() {
    return is_open;
  }

  public void setIsOpen(boolean isOpen) {
    is_open = isOpen;
  }

}
