/*
 * Serializable file record whose fields follow the wire keys; no constructor or setter assigns
 * them, so values come from deserialization, and apart from the starred flag the record stays
 * read-only. Sharing is recorded as separate lists of channel, group and DM ids, and an optional
 * initial comment is carried along. Only some getters are marked Nullable, but nothing checks the
 * others either, so any object field may be null and numeric fields read as zero when absent.
 */
package com.Slack.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class File implements Serializable {

  /**
   * A fixed serialVersionUID ties serialized forms to this field layout.
   */
  private static final long serialVersionUID = -2816373357220524523L;

  private String id;
  /**
   * Kept as a string, unlike Comment, which stores its timestamp as a long.
   */
  private String timestamp;
  private String name;
  private String title;
  private String mimetype;
  private String filetype;
  private String pretty_type;
  private String user;
  private String edit_link;

  /**
   * Filled from the lower-case FileMode names; an unknown name leaves this null.
   */
  private FileMode mode;
  private boolean editable;
  private boolean is_external;
  private String external_type;
  private long size;
  private String url;
  private String url_download;
  private String url_private;
  private String url_private_download;
  private String thumb_64;
  private String thumb_80;
  private String thumb_360;
  private String thumb_360_gif;
  /**
   * Thumbnail width and height are strings, so callers must parse them before doing any
   * arithmetic.
   */
  private String thumb_360_w;
  private String thumb_360_h;
  private String permalink;
  private String preview;
  private String preview_highlight;
  /**
   * lines and lines_more read as zero when the keys are absent, which cannot be told apart from a
   * real zero.
   */
  private int lines;
  private int lines_more;
  private boolean is_public;
  private boolean public_url_shared;
  /**
   * Ids of the conversations the file is shared in, split by kind; the getters return these same
   * list objects, so changes made by callers show here.
   */
  private List<String> channels;
  private List<String> groups;
  private List<String> ims;
  /**
   * Comment is Serializable too, so serializing a File also writes its initial comment.
   */
  private Comment initial_comment;
  private int num_stars;
  private boolean is_starred;

  public String getId() {
    return id;
  }

  public String getTimestamp() {
    return timestamp;
  }

  @Nullable
  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public String getMimetype() {
    return mimetype;
  }

  public String getFiletype() {
    return filetype;
  }

  public String getPrettyType() {
    return pretty_type;
  }

  public String getUser() {
    return user;
  }

  public FileMode getMode() {
    return mode;
  }

  public boolean isEditable() {
    return editable;
  }

  public boolean isExternal() {
    return is_external;
  }

  @Nullable
  public String getExternalType() {
    return external_type;
  }

  public long getSize() {
    return size;
  }

  @Nullable
  public String getUrl() {
    return url;
  }

  @Nullable
  public String getUrlDownload() {
    return url_download;
  }

  public String getUrlPrivate() {
    return url_private;
  }

  public String getUrlPrivateDownload() {
    return url_private_download;
  }

  public String getThumb_64() {
    return thumb_64;
  }

  @Nullable
  public String getThumb_80() {
    return thumb_80;
  }

  public String getThumb_360() {
    return thumb_360;
  }

  public String getThumb_360_gif() {
    return thumb_360_gif;
  }

  public String getThumb_360_w() {
    return thumb_360_w;
  }

  public String getThumb_360_h() {
    return thumb_360_h;
  }

  public String getPermalink() {
    return permalink;
  }

  public String getEditLink() {
    return edit_link;
  }

  @Nullable
  public String getPreview() {
    return preview;
  }

  @Nullable
  public String getPreviewHighlight() {
    return preview_highlight;
  }

  public int getLines() {
    return lines;
  }

  public int getLinesMore() {
    return lines_more;
  }

  public boolean isPublic() {
    return is_public;
  }

  public boolean isPublicUrlShared() {
    return public_url_shared;
  }

  public List<String> getChannels() {
    return channels;
  }

  public List<String> getGroups() {
    return groups;
  }

  public Comment getInitialComment() {
    return initial_comment;
  }

  public int getNumStars() {
    return num_stars;
  }

  public boolean isStarred() {
    return is_starred;
  }

  /**
   * The only mutator, so starring is the one state that changes after parsing.
   */
  public void setIsStarred(boolean isStarred) {
    is_starred = isStarred;
  }

  public List<String> getIms() {
    return ims;
  }
}
