/*
 * Dagger binding that creates ChannelPushSettingsFragment and fills its injected userApiActions
 * field, then lets the BasePreferenceFragment members binding inject the inherited fields. attach
 * must run before get or injectMembers, because it resolves both bindings.
 */
package com.Slack.ui.fragments;

import com.Slack.api.wrappers.UserApiActions;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ChannelPushSettingsFragment}'s constructor and fields.
 */
public final class ChannelPushSettingsFragment$$InjectAdapter extends Binding<ChannelPushSettingsFragment> implements Provider<ChannelPushSettingsFragment>, MembersInjector<ChannelPushSettingsFragment> {
  private Binding<UserApiActions> userApiActions;
  private Binding<BasePreferenceFragment> supertype;

  public ChannelPushSettingsFragment$$InjectAdapter() {
    // Registers both the provider key and the members key; the false flag marks the binding as not
    // a singleton.
    super("com.Slack.ui.fragments.ChannelPushSettingsFragment", "members/com.Slack.ui.fragments.ChannelPushSettingsFragment", false, ChannelPushSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    userApiActions = (Binding<UserApiActions>) linker.requestBinding("com.Slack.api.wrappers.UserApiActions", ChannelPushSettingsFragment.class, getClass().getClassLoader());
    // Requests members-only injection for the superclass, with mustHaveInjections false, so a
    // superclass without injected fields is accepted.
    supertype = (Binding<BasePreferenceFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BasePreferenceFragment", ChannelPushSettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userApiActions);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChannelPushSettingsFragment get() {
    ChannelPushSettingsFragment result = new ChannelPushSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChannelPushSettingsFragment object) {
    // The fragment's own field is set first, then the superclass members are injected.
    object.userApiActions = userApiActions.get();
    supertype.injectMembers(object);
  }

}
