/*
 * Event types whose constant names are spelled as their serialized names, so Gson maps incoming
 * type strings to them directly; an unmatched or missing string leaves the field null.
 */
package com.Slack.model;

public enum EventType {
  message,
  ping,
  bot_added,
  bot_changed,
  bot_removed,
  group_joined,
  group_close,
  group_open,
  group_left,
  group_archive,
  group_unarchive,
  group_rename,
  group_marked,
  group_history_changed,
  channel_joined,
  channel_created,
  channel_deleted,
  channel_left,
  channel_archive,
  channel_unarchive,
  channel_rename,
  channel_marked,
  channel_history_changed,
  file_created,
  file_deleted,
  file_shared,
  file_unshared,
  file_public,
  file_comment_added,
  file_comment_deleted,
  file_comment_edited,
  file_change,
  im_created,
  im_close,
  im_open,
  im_marked,
  star_added,
  star_removed,
  team_join,
  pong,
  hello,
  user_typing,
  error,
  pref_change,
  team_pref_change,
  user_change,
  presence_change,
  emoji_changed,
  /**
   * Message.getType returns this when no type was parsed, so unmatched and missing types both end
   * up here.
   */
  UNKNOWN
}
