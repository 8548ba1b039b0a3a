/*
 * Message or event payload, parsed from JSON or built locally through two factories: one for a
 * user's outgoing text and one for an ephemeral notice attributed to USLACKBOT and stamped with
 * the current time. Most getters return raw fields that may be null, while getType maps a missing
 * type to UNKNOWN. Nested Attachment types hold rich-content blocks, and SearchExtract carries
 * search-match extracts for them. A message with no user or channel can have each set once through
 * the write-once setters, which refuse to overwrite.
 */
package com.Slack.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.api.response.SearchMsgApiResponse;
import com.Slack.utils.TimeUtils;
import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import timber.log.Timber;

public class Message {

  /**
   * text and channelId must be non-null or checkNotNull throws, but userId may be null and set
   * later through setUserOfReplyToMessage; ts is left null.
   */
  public static Message newMessageFromUserTextAndChannel(String userId, String text, String channelId) {
    final Message msg = new Message();
    msg.type = EventType.message;
    msg.text = Preconditions.checkNotNull(text);
    msg.channel = Preconditions.checkNotNull(channelId);
    msg.user = userId;
    return msg;
  }

  /**
   * Arguments are only annotated NonNull, not checked at runtime; ts comes from
   * TimeUtils.getCurrentTs and is_ephemeral is set so isEphemeral reports true.
   */
  public static Message newEphemeralMessage(@NonNull String text, @NonNull String channelId) {
    final Message msg = new Message();
    msg.type = EventType.message;
    msg.text = text;
    msg.channel = channelId;
    msg.user = "USLACKBOT";
    msg.ts = TimeUtils.getCurrentTs();
    msg.is_ephemeral = true;
    return msg;
  }

  /**
   * Write-once: throws IllegalStateException if user is already set, for example by the factory
   * with a non-null userId, and NullPointerException for a null argument, so user moves from null
   * to a value at most once.
   */
  public void setUserOfReplyToMessage(String user) {
    Preconditions.checkState(this.user == null, "May only set user if it has never been set.");
    this.user = Preconditions.checkNotNull(user);
  }

  /**
   * The same write-once rule for channel; newMessageFromUserTextAndChannel always sets channel, so
   * calling this on such a message always throws.
   */
  public void setChannelIdOfReplyToMessage(String channelId) {
    Preconditions.checkState(this.channel == null, "May only set channelId if it has never been set.");
    this.channel = Preconditions.checkNotNull(channelId);
  }

  /**
   * Rich attachment block with package-private wire-named fields and getters only, so its values
   * come from parsing.
   */
  public static class Attachment {

    String fallback;
    String pretext;
    String from_url;
    String color;
    String ts;
    String service_name;
    String service_icon;
    String service_url;
    String title;
    String title_link;
    String author_name;
    String author_link;
    String author_icon;
    String author_subname;
    String text;
    String image_url;
    String audio_url;
    String audio_html;
    String video_html;
    String thumb_url;
    /**
     * Dimensions and image_bytes read as zero when absent, so a zero cannot be told apart from a
     * missing value.
     */
    int thumb_width;
    int thumb_height;
    int image_width;
    int image_height;
    int image_bytes;

    List<AttachField> fields;
    List<AttachAction> actions;

    /**
     * Search-match extracts for this attachment's title, text, fallback and fields; null unless
     * present in the payload.
     */
    SearchExtract extracts;

    public static class AttachField {
      String title;
      String value;
      /**
       * The wire key is short, a Java keyword, so SerializedName maps it to is_short.
       */
      @SerializedName("short")
      boolean is_short;

      public String getTitle() {
        return title;
      }

      public String getValue() {
        return value;
      }

      public boolean isShort() {
        return is_short;
      }
    }

    public static class AttachAction {
      String title;
      String url;

      public String getTitle() {
        return title;
      }

      public String getUrl() {
        return url;
      }
    }

    /**
     * Per-part extract lists reusing the Extract type from the search response; each list may be
     * null if that part had no match data.
     */
    public static class SearchExtract {
      List<SearchMsgApiResponse.SearchMsgMatch.Extract> title;
      List<SearchMsgApiResponse.SearchMsgMatch.Extract> text;
      List<SearchMsgApiResponse.SearchMsgMatch.Extract> fallback;
      List<FieldExtract> fields;

      public List<SearchMsgApiResponse.SearchMsgMatch.Extract> getTitle() {
        return title;
      }

      public List<SearchMsgApiResponse.SearchMsgMatch.Extract> getText() {
        return text;
      }

      public List<SearchMsgApiResponse.SearchMsgMatch.Extract> getFallback() {
        return fallback;
      }

      public List<FieldExtract> getFields() {
        return fields;
      }

      /**
       * Pairs a field title with the extract of its value; only the value carries extract data.
       */
      public static class FieldExtract {
        SearchMsgApiResponse.SearchMsgMatch.Extract value;
        String title;

        public SearchMsgApiResponse.SearchMsgMatch.Extract getValue() {
          return value;
        }

        public String getTitle() {
          return title;
        }
      }
    }

    @Nullable
    public String getPretext() {
      return pretext;
    }

    @Nullable
    public String getFromUrl() {
      return from_url;
    }

    /**
     * Unlike the other string getters this one is not marked Nullable, though nothing here ensures
     * a value.
     */
    public String getFallback() {
      return fallback;
    }

    @Nullable
    public String getColor() {
      return color;
    }

    @Nullable
    public String getTs() {
      return ts;
    }

    @Nullable
    public String getServiceName() {
      return service_name;
    }

    @Nullable
    public String getServiceIcon() {
      return service_icon;
    }

    @Nullable
    public String getServiceUrl() {
      return service_url;
    }

    @Nullable
    public String getTitle() {
      return title;
    }

    @Nullable
    public String getTitleLink() {
      return title_link;
    }

    @Nullable
    public String getAuthorName() {
      return author_name;
    }

    @Nullable
    public String getAuthorLink() {
      return author_link;
    }

    @Nullable
    public String getAuthorIcon() {
      return author_icon;
    }

    @Nullable
    public String getAuthorSubname() {
      return author_subname;
    }

    @Nullable
    public String getText() {
      return text;
    }

    @Nullable
    public String getImageUrl() {
      return image_url;
    }

    public int getImageWidth() {
      return image_width;
    }

    public int getImageHeight() {
      return image_height;
    }

    public int getImageBytes() {
      return image_bytes;
    }

    @Nullable
    public String getVideoHtml() {
      return video_html;
    }

    @Nullable
    public String getAudioUrl() {
      return audio_url;
    }

    @Nullable
    public String getAudioHtml() {
      return audio_html;
    }

    @Nullable
    public String getThumbUrl() {
      return thumb_url;
    }

    public int getThumbWidth() {
      return thumb_width;
    }

    public int getThumbHeight() {
      return thumb_height;
    }

    @Nullable
    public List<AttachField> getFields() {
      return fields;
    }

    @Nullable
    public List<AttachAction> getActions() {
      return actions;
    }

    @Nullable
    public SearchExtract getExtracts() {
      return extracts;
    }
  }

  /**
   * Fields are named after the wire keys and are only read through getters, apart from user,
   * channel and is_starred.
   */
  String channel;
  String user;
  /**
   * Stays null when the JSON has no type or an unmatched one; getType covers both cases.
   */
  EventType type;
  String ts;
  boolean hidden;
  /**
   * Null when absent, so subtype checks must handle null, as isBotMessage does by comparing with
   * ==.
   */
  EventSubType subtype;
  boolean is_ephemeral;

  String text;
  Bot.Icons icons;
  String bot_id;
  String username;

  String inviter;
  String name;
  String old_name;
  String purpose;
  String topic;

  List<Attachment> attachments;

  String deleted_ts;
  /**
   * A nested Message holding edit data; isEdited only tests it for null.
   */
  Message edited;

  boolean upload;
  File file;
  Comment comment;
  boolean is_starred;

  @Nullable
  public String getBotId() {
    return bot_id;
  }

  @Nullable
  public Bot.Icons getIcons() {
    return icons;
  }

  public boolean isEphemeral() {
    return is_ephemeral;
  }

  @Nullable
  public String getUser() {
    return user;
  }

  @Nullable
  public String getUsername() {
    return username;
  }

  @Nullable
  public String getTopic() {
    return topic;
  }

  @Nullable
  public String getPurpose() {
    return purpose;
  }

  @Nullable
  public String getName() {
    return name;
  }

  @Nullable
  public String getOldName() {
    return old_name;
  }

  public boolean isUpload() {
    return upload;
  }

  @Nullable
  public File getFile() {
    return file;
  }

  @Nullable
  public Comment getComment() {
    return comment;
  }

  public boolean isStarred() {
    return is_starred;
  }

  public void setIsStarred(boolean is_starred) {
    this.is_starred = is_starred;
  }

  @Nullable
  public Message getEdited() {
    return edited;
  }

  /**
   * True whenever an edited record is present, whatever it contains.
   */
  public boolean isEdited() {
    return edited != null;
  }

  @Nullable
  public String getDeletedTs() {
    return deleted_ts;
  }

  @Nullable
  public List<Attachment> getAttachments() {
    return attachments;
  }

  /**
   * Never returns null: a missing type is logged at debug level with toString and reported as
   * UNKNOWN, so a switch on the result cannot hit a null.
   */
  public EventType getType() {
    final EventType msgType;
    if (type == null) {
      Timber.d("Message with no type set. %s", toString());
      msgType = EventType.UNKNOWN;
    } else {
      msgType = type;
    }

    return msgType;
  }

  @Nullable
  public EventSubType getSubtype() {
    return subtype;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Nullable
  public String getTs() {
    return ts;
  }

  @Nullable
  public String getChannelId() {
    return channel;
  }

  public String getText() {
    return text;
  }

  @Nullable
  public String getInviter() {
    return inviter;
  }

  /**
   * Comparing the nullable subtype with == means a message without a subtype simply gives false.
   */
  public boolean isBotMessage() {
    return getSubtype() == EventSubType.bot_message;
  }

  /**
   * Prints only ts, channel and the raw type field, which may show null; getType uses this in its
   * debug log.
   */
  @Override
  public String toString() {
    return "Message{" +
            "ts='" + ts + '\'' +
            ", channel='" + channel + '\'' +
            ", type=" + type +
            '}';
  }
}
