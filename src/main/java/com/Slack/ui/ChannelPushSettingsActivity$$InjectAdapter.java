/*
 * Dagger binding that builds ChannelPushSettingsActivity objects and fills their injected fields.
 * attach must run before get or injectMembers, since it resolves the PrefsManager binding and the
 * members binding for BaseActivity. get constructs the activity and then routes it through
 * injectMembers, which sets prefsManager and then hands the same object to the supertype binding
 * for inherited fields.
 */
package com.Slack.ui;

import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChannelPushSettingsActivity$$InjectAdapter extends Binding<ChannelPushSettingsActivity> implements Provider<ChannelPushSettingsActivity>, MembersInjector<ChannelPushSettingsActivity> {
private Binding<PrefsManager> prefsManager;
private Binding<BaseActivity> supertype;

public ChannelPushSettingsActivity$$InjectAdapter() {
  // One adapter serves both the provision key and the members key; false marks the binding as not
  // a singleton, so each get call makes a new activity.
  super("com.Slack.ui.ChannelPushSettingsActivity", "members/com.Slack.ui.ChannelPushSettingsActivity", false, ChannelPushSettingsActivity.class);
}
@Override public void attach(Linker linker) {
  prefsManager = (Binding<PrefsManager>)linker.requestBinding("com.Slack.prefs.PrefsManager", ChannelPushSettingsActivity.class, getClass().getClassLoader());
  supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.Slack.ui.BaseActivity", ChannelPushSettingsActivity.class, getClass().getClassLoader(), false, true);
}
@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
  injectMembersBindings.add(prefsManager);
  injectMembersBindings.add(supertype);
}
@Override public ChannelPushSettingsActivity get() {
  ChannelPushSettingsActivity result = new ChannelPushSettingsActivity();
  injectMembers(result);
  return result;
}
@Override public void injectMembers(ChannelPushSettingsActivity object) {
  object.prefsManager = prefsManager.get();
  // The supertype binding injects the BaseActivity fields into this same object after this class's
  // own field is set.
  supertype.injectMembers(object);
}
}
