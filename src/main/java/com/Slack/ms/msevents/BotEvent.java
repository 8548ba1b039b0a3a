/*
 * Read-only holder for a Bot; nothing in the class assigns the field.
 */
package com.Slack.ms.msevents;

import com.Slack.model.Bot;

public class BotEvent {
  private Bot bot;

  public Bot getBot() {
    return bot;
  }
}
