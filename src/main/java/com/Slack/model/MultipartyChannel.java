/*
 * Shared model for channels and groups, with a name, archive flag, creator, set of member ids,
 * topic and purpose. Topic and Purpose start as empty objects, so setTopicName and setPurpose can
 * write into them before any value is parsed, unless parsing replaced them with null.
 * getDisplayName adds a # prefix only for Channel instances.
 */
package com.Slack.model;

import android.support.annotation.Nullable;

import java.util.HashSet;

public class MultipartyChannel extends MessagingChannel {

  public static class Topic {
    String value;
    String creator;
    String last_set;

    public String getValue() {
      return value;
    }

    public String getCreator() {
      return creator;
    }

    public String getLastSet() {
      return last_set;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Reuses Topic's value, creator and last_set fields unchanged.
   */
  public static class Purpose extends Topic {}

  String name;
  boolean is_archived;
  String creator;
  /**
   * A HashSet, so adding an existing member or removing an absent one changes nothing; getMembers
   * hands out this live set.
   */
  HashSet<String> members = new HashSet<>();
  Topic topic = new Topic();
  Purpose purpose = new Purpose();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCreator() {
    return creator;
  }

  public boolean isArchived() {
    return is_archived;
  }

  public void setIsArchived(boolean isArchived) {
    is_archived = isArchived;
  }

  public HashSet<String> getMembers() {
    return members;
  }

  public void addMember(String id) {
    members.add(id);
  }

  public void removeMember(String id) {
    members.remove(id);
  }

  /**
   * Nullable because parsing can replace the default object with null, in which case setTopicName
   * would throw.
   */
  @Nullable
  public Topic getTopic() {
    return topic;
  }

  @Nullable
  public Purpose getPurpose() {
    return purpose;
  }

  public void setTopicName(String name) {
    topic.setValue(name);
  }

  public void setPurpose(String purpose) {
    this.purpose.setValue(purpose);
  }

  /**
   * Channel names get a "#" prefix.
   */
  public String getDisplayName() {
    final String displayName;

    if (this instanceof Channel) {
      // For example, a Channel named general gives #general; a null name gives #null through
      // string concatenation.
      displayName = "#" + getName();
    } else {
      // Group name has no prefix
      displayName = getName();
    }

    return displayName;
  }

}
