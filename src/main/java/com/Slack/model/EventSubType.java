/*
 * Message subtypes whose lower-case constant names are used verbatim as their serialized names, so
 * renaming one changes what is matched.
 */
package com.Slack.model;

public enum EventSubType {
  message_changed,
  message_deleted,
  channel_join,
  channel_leave,
  channel_topic,
  channel_name,
  channel_purpose,
  channel_archive,
  channel_unarchive,
  group_join,
  group_leave,
  group_topic,
  group_name,
  group_purpose,
  group_archive,
  group_unarchive,
  file_share,
  file_mention,
  file_comment,
  bot_message,
  me_message,
  NO_SUBTYPE
}
