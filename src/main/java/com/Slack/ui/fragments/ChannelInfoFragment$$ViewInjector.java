/*
 * Connects the fragment's inflated layout to its fields and click handlers. Each required view is
 * found by id in the source, cast to TextView where the field expects one, and stored on the
 * target. Each clickable view also gets a listener that calls setPurpose, setTopic, leave or
 * archive on the target. Views come in header-and-value pairs that share one handler. reset sets
 * all nine view fields back to null.
 */
package com.Slack.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Slack.R;

public class ChannelInfoFragment$$ViewInjector<T extends ChannelInfoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source; the description string names
    // the field in that error. The purpose/topic container is a plain View, so it needs no cast.
    view = (View) finder.findRequiredView(source, R.id.channel_purpose_topic_layout, "field 'channelPurposeTopicLayout'");
    target.channelPurposeTopicLayout = view;
    // The description names both the field and the method because this one view feeds
    // channelPurposeHdr and also triggers setPurpose.
    view = (View) finder.findRequiredView(source, R.id.channel_purpose_hdr, "field 'channelPurposeHdr' and method 'setPurpose'");
    // castView checks that the found view really is a TextView and reports the field description
    // on a mismatch.
    target.channelPurposeHdr = (TextView) finder.castView(view, R.id.channel_purpose_hdr, "field 'channelPurposeHdr'");
    // The debouncing listener merges rapid repeat taps into one doClick call, so a double tap does
    // not open two dialogs or send two requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPurpose();
        }
      });
    // This view shares setPurpose with the purpose header, so tapping either the label or the
    // value opens the same dialog.
    view = (View) finder.findRequiredView(source, R.id.channel_purpose, "field 'channelPurpose' and method 'setPurpose'");
    target.channelPurpose = (TextView) finder.castView(view, R.id.channel_purpose, "field 'channelPurpose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPurpose();
        }
      });
    // The topic header and topic value both route to setTopic, matching the purpose pair above.
    view = (View) finder.findRequiredView(source, R.id.channel_topic_hdr, "field 'channelTopicHdr' and method 'setTopic'");
    target.channelTopicHdr = (TextView) finder.castView(view, R.id.channel_topic_hdr, "field 'channelTopicHdr'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setTopic();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.channel_topic, "field 'channelTopic' and method 'setTopic'");
    target.channelTopic = (TextView) finder.castView(view, R.id.channel_topic, "field 'channelTopic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setTopic();
        }
      });
    // The leave row and its info line both call leave, which sends the request at once without
    // asking for confirmation.
    view = (View) finder.findRequiredView(source, R.id.msg_channel_leave, "field 'msgChannelLeave' and method 'leave'");
    target.msgChannelLeave = (TextView) finder.castView(view, R.id.msg_channel_leave, "field 'msgChannelLeave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.leave();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.msg_channel_leave_info, "field 'msgChannelLeaveInfo' and method 'leave'");
    target.msgChannelLeaveInfo = (TextView) finder.castView(view, R.id.msg_channel_leave_info, "field 'msgChannelLeaveInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.leave();
        }
      });
    // The archive row and its info line both call archive, which first shows a confirmation
    // dialog.
    view = (View) finder.findRequiredView(source, R.id.msg_channel_archive, "field 'msgChannelArchive' and method 'archive'");
    target.msgChannelArchive = (TextView) finder.castView(view, R.id.msg_channel_archive, "field 'msgChannelArchive'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.archive();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.msg_channel_archive_info, "field 'msgChannelArchiveInfo' and method 'archive'");
    target.msgChannelArchiveInfo = (TextView) finder.castView(view, R.id.msg_channel_archive_info, "field 'msgChannelArchiveInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.archive();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.channelPurposeTopicLayout = null;
    target.channelPurposeHdr = null;
    target.channelPurpose = null;
    target.channelTopicHdr = null;
    target.channelTopic = null;
    target.msgChannelLeave = null;
    target.msgChannelLeaveInfo = null;
    target.msgChannelArchive = null;
    target.msgChannelArchiveInfo = null;
  }
}
