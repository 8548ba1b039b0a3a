/*
 * Keeps only the deleted comment's id string, read through getCommentId, plus its File.
 */
package com.Slack.ms.msevents;

import com.Slack.model.File;

public class FileCommentDeletedEvent {

  private String comment;
  private File file;

  public File getFile() {
    return file;
  }

  public String getCommentId() {
    return comment;
  }
}
