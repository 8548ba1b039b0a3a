/*
 * Pairs a user string with a starred item of type StarsList.StarredItem, taken from the API
 * response model.
 */
package com.Slack.ms.msevents;

import com.Slack.api.response.StarsList;

public class StarEvent {
  private String user;
  private StarsList.StarredItem item;

  public String getUser() {
    return user;
  }

  public StarsList.StarredItem getItem() {
    return item;
  }
}
