/*
 * Looks up a stored channel by id and returns it as a multiparty channel, for handlers that change
 * channel members. getMultipartyChannel just unwraps the persisted wrapper that
 * getMultipartyChannelPMO returns. A direct-message id or a channel missing from the store makes
 * the call fail with an exception, not return null.
 */
package com.Slack.ms.handlers.helpers;

import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.ChannelUtils;
import com.google.common.base.Preconditions;

import timber.log.Timber;

public class HandlerHelper {

  public static MultipartyChannel getMultipartyChannel(PersistentStore store, String channelId) {
    return getMultipartyChannelPMO(store, channelId).getModelObj();
  }

  public static PersistedMsgChannelObj<MultipartyChannel> getMultipartyChannelPMO(
      PersistentStore store, String channelId) {
    // Direct-message ids are rejected up front with IllegalArgumentException, so the store is
    // never queried for them.
    Preconditions.checkArgument(
        ChannelUtils.getMessagingChannelType(channelId) != ChannelUtils.MessagingChannelIdType.DIRECT_MESSAGE);
    PersistedMsgChannelObj<? extends MessagingChannel> pmo =
        store.getMessagingChannel(channelId);
    if (pmo == null) {
      Timber.w("Received an channel/group_join event for non-existing channel: %s", channelId);
      // Cant' continue with this operation if we don't have the blob.
      throw new RuntimeException(String.format("Can't find a channel %s to update members.", channelId));
    }
    // The cast is unchecked because of generic erasure, so a wrong stored type only fails later,
    // where getModelObj's result is used.
    return (PersistedMsgChannelObj<MultipartyChannel>) pmo;
  }

}
