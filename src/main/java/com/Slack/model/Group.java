package com.Slack.model;

public class Group extends MultipartyChannel {

  boolean is_open;

  public boolean isOpen() {
    return is_open;
  }

  public void setIsOpen(boolean isOpen) {
    is_open = isOpen;
  }

}
