/*
 * Public-channel model adding membership and general-channel flags to MultipartyChannel; only
 * membership can change after parsing.
 */
package com.Slack.model;

public class Channel extends MultipartyChannel {

  boolean is_member;
  boolean is_general;

  public boolean isMember() {
    return is_member;
  }

  public boolean isGeneral() {
    return is_general;
  }

  public void setIsMember(boolean isMember) {
    is_member = isMember;
  }

}
