/*
 * Read-only pair of a Comment and the File it belongs to.
 */
package com.Slack.ms.msevents;

import com.Slack.model.Comment;
import com.Slack.model.File;

public class FileCommentAddedEditedEvent  {
  private Comment comment;
  private File file;

  public Comment getComment() {
    return comment;
  }

  public File getFile() {
    return file;
  }
}
