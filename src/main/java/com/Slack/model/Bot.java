/*
 * Bot member with an optional icon set; the Icons fields keep the wire names such as image_48,
 * while the getters expose camel-case names, and any icon may be null.
 */
package com.Slack.model;

import android.support.annotation.Nullable;

public class Bot extends Member {

  public static class Icons {
    String emoji;
    String image_48;
    String image_64;

    @Nullable
    public String getEmoji() {
      return emoji;
    }

    @Nullable
    public String getImage48() {
      return image_48;
    }

    @Nullable
    public String getImage64() {
      return image_64;
    }
  }

  Icons icons;

  public Icons getIcons() {
    return icons;
  }

  public void setDeleted() {
    // deleted is inherited from Member; this can only set it, never clear it.
    deleted = true;
  }
}
