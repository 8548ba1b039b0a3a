/*
 * Read-only holder for the User carried by a user-change event.
 */
package com.Slack.ms.msevents;

import com.Slack.model.User;

public class UserChangeEvent {
  private User user;

  public User getUser() {
    return user;
  }
}
