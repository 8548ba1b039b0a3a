/*
 * Serializable comment record with fields named after the wire keys; everything is read-only
 * except the starred flag, which can be changed locally.
 */
package com.Slack.model;

import java.io.Serializable;

public class Comment implements Serializable {

  /**
   * A fixed serialVersionUID keeps serialized forms readable as long as the field layout stays the
   * same.
   */
  private static final long serialVersionUID = -2826373957380524033L;

  private String id;
  private long timestamp;
  private String user;
  private String comment;
  private boolean is_starred;

  public String getId() {
    return id;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getUser() {
    return user;
  }

  public String getComment() {
    return comment;
  }

  public boolean isStarred() {
    return is_starred;
  }

  public void setStarred(boolean isStarred) {
    is_starred = isStarred;
  }
}
