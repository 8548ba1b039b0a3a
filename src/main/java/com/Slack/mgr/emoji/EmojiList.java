/*
 * Named ArrayList of Emoji, a plain class token for JSON inflation.
 */
package com.Slack.mgr.emoji;

import java.util.ArrayList;

public class EmojiList extends ArrayList<Emoji> {

}
