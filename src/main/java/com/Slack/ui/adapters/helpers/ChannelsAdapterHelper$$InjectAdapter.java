/*
 * Dagger binding that supplies ChannelsAdapterHelper. The constructor registers the class's
 * provide and members keys and does not mark the binding as a singleton. get builds a new helper
 * with no arguments on every call and injects no fields.
 */
package com.Slack.ui.adapters.helpers;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding from the public type to an internal type.
 */
public final class ChannelsAdapterHelper$$InjectAdapter extends Binding<ChannelsAdapterHelper> implements Provider<ChannelsAdapterHelper> {

  public ChannelsAdapterHelper$$InjectAdapter() {
    super("com.Slack.ui.adapters.helpers.ChannelsAdapterHelper", "members/com.Slack.ui.adapters.helpers.ChannelsAdapterHelper", false, com.Slack.ui.adapters.helpers.ChannelsAdapterHelper.class);
  }

  @Override
  public ChannelsAdapterHelper get() {
    ChannelsAdapterHelper result = new ChannelsAdapterHelper();
    return result;
  }

}
