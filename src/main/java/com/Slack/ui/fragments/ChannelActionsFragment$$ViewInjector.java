/*
 * Binds the views of the channel actions layout to the fragment's fields and wires click handlers
 * to its methods. inject looks up each view by resource id in source through the finder, casts it
 * to the field's type and stores it on target. For nine of the eleven views it also attaches a
 * listener that calls setPurpose, setTopic, markAsRead, leave or archive. reset clears the same
 * eleven fields, so it pairs with inject over the life of one view hierarchy.
 */
package com.Slack.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Slack.R;

public class ChannelActionsFragment$$ViewInjector<T extends ChannelActionsFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is missing from source. The quoted text names the field and
   * method only so that the error can say what needed the view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Kept as a plain View with no castView step, matching the field's declared View type.
    view = finder.findRequiredView(source, R.id.channel_purpose_topic_layout, "field 'channelPurposeTopicLayout'");
    target.channelPurposeTopicLayout = view;
    view = finder.findRequiredView(source, R.id.channel_purpose_hdr, "field 'channelPurposeHdr' and method 'setPurpose'");
    target.channelPurposeHdr = finder.castView(view, R.id.channel_purpose_hdr, "field 'channelPurposeHdr'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled and
    // the main thread re-enables clicks. A fast double tap therefore calls setPurpose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setPurpose();
      }
    });
    // Header and text share one handler, so a tap on either line runs the same purpose action. The
    // topic pair below follows the same pattern.
    view = finder.findRequiredView(source, R.id.channel_purpose, "field 'channelPurpose' and method 'setPurpose'");
    target.channelPurpose = finder.castView(view, R.id.channel_purpose, "field 'channelPurpose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setPurpose();
      }
    });
    view = finder.findRequiredView(source, R.id.channel_topic_hdr, "field 'channelTopicHdr' and method 'setTopic'");
    target.channelTopicHdr = finder.castView(view, R.id.channel_topic_hdr, "field 'channelTopicHdr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTopic();
      }
    });
    view = finder.findRequiredView(source, R.id.channel_topic, "field 'channelTopic' and method 'setTopic'");
    target.channelTopic = finder.castView(view, R.id.channel_topic, "field 'channelTopic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTopic();
      }
    });
    // The star view gets no click binding here; the fragment attaches its own listener after
    // choosing between the star and unstar text.
    view = finder.findRequiredView(source, R.id.msg_channel_star, "field 'msgChannelStar'");
    target.msgChannelStar = finder.castView(view, R.id.msg_channel_star, "field 'msgChannelStar'");
    view = finder.findRequiredView(source, R.id.msg_channel_mark_read, "field 'msgChannelMarkRead' and method 'markAsRead'");
    target.msgChannelMarkRead = finder.castView(view, R.id.msg_channel_mark_read, "field 'msgChannelMarkRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.markAsRead();
      }
    });
    view = finder.findRequiredView(source, R.id.msg_channel_leave, "field 'msgChannelLeave' and method 'leave'");
    target.msgChannelLeave = finder.castView(view, R.id.msg_channel_leave, "field 'msgChannelLeave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leave();
      }
    });
    // As with purpose and topic, the info text under Leave triggers the same leave method. The
    // archive pair below does likewise for archive.
    view = finder.findRequiredView(source, R.id.msg_channel_leave_info, "field 'msgChannelLeaveInfo' and method 'leave'");
    target.msgChannelLeaveInfo = finder.castView(view, R.id.msg_channel_leave_info, "field 'msgChannelLeaveInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leave();
      }
    });
    view = finder.findRequiredView(source, R.id.msg_channel_archive, "field 'msgChannelArchive' and method 'archive'");
    target.msgChannelArchive = finder.castView(view, R.id.msg_channel_archive, "field 'msgChannelArchive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.archive();
      }
    });
    view = finder.findRequiredView(source, R.id.msg_channel_archive_info, "field 'msgChannelArchiveInfo' and method 'archive'");
    target.msgChannelArchiveInfo = finder.castView(view, R.id.msg_channel_archive_info, "field 'msgChannelArchiveInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.archive();
      }
    });
  }

  /**
   * Nulls each field bound in inject so the fragment stops referencing a discarded view tree. The
   * click listeners stay on the views themselves and are not removed.
   */
  @Override public void reset(T target) {
    target.channelPurposeTopicLayout = null;
    target.channelPurposeHdr = null;
    target.channelPurpose = null;
    target.channelTopicHdr = null;
    target.channelTopic = null;
    target.msgChannelStar = null;
    target.msgChannelMarkRead = null;
    target.msgChannelLeave = null;
    target.msgChannelLeaveInfo = null;
    target.msgChannelArchive = null;
    target.msgChannelArchiveInfo = null;
  }
}
