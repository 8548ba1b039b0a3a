/*
 * Emoji display styles, read from JSON through the SerializedName strings and from integer
 * settings through fromInt.
 */
package com.Slack.model;

import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

public enum EmojiStyle {

  @SerializedName("default") DEFAULT,
  @SerializedName("google") GOOGLE,
  @SerializedName("emojione") EMOJIONE,
  @SerializedName("twitter") TWITTER,
  @SerializedName("as_text") AS_TEXT;

  /**
   * Maps 0 through 4 onto the constants in declaration order; any other value, such as 7 or -1,
   * logs a warning and falls back to GOOGLE, not DEFAULT.
   */
  public static EmojiStyle fromInt(int x) {
    EmojiStyle style;

    switch (x) {
      case 0:
        style = DEFAULT;
        break;
      case 1:
        style = GOOGLE;
        break;
      case 2:
        style = EMOJIONE;
        break;
      case 3:
        style = TWITTER;
        break;
      case 4:
        style = AS_TEXT;
        break;
      default:
        style = GOOGLE;
        Timber.w("Can't convert %d to emoji style", x);
        break;
    }

    return style;
  }
}
