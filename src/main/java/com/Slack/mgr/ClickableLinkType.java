/*
 * Names three kinds of clickable link: channel, user or URL.
 */
package com.Slack.mgr;

public enum ClickableLinkType {
  MULTIPARTY_CHANNEL,
  USER,
  URL
}
