/*
 * Supplies MessagesActivity instances and fills their injected fields for Dagger 1. attach looks
 * up one binding per dependency from the linker by key, and getDependencies reports each of them
 * as a members-injection dependency so the graph can link them. injectMembers copies each
 * binding's current value into the matching activity field, then hands the same object to
 * BaseActivity's members binding. attach must run before get or injectMembers, since until then
 * every binding field is null.
 */
package com.Slack.ui;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessagesActivity$$InjectAdapter extends Binding<MessagesActivity> implements Provider<MessagesActivity>, MembersInjector<MessagesActivity> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<LastOpenedMsgChannelIdStore> lastOpenedMsgChannelIdStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<Bus> bus;
  private Binding<BaseActivity> supertype;

  public MessagesActivity$$InjectAdapter() {
    // The provide key is the class name and the members key carries the "members/" prefix; false
    // marks the binding as not a singleton, so every get builds a new activity.
    super("com.Slack.ui.MessagesActivity", "members/com.Slack.ui.MessagesActivity", false, MessagesActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MessagesActivity.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", MessagesActivity.class, getClass().getClassLoader());
    lastOpenedMsgChannelIdStore = (Binding<LastOpenedMsgChannelIdStore>) linker.requestBinding("com.Slack.persistence.LastOpenedMsgChannelIdStore", MessagesActivity.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", MessagesActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MessagesActivity.class, getClass().getClassLoader());
    // Unlike the other requests, this uses the members key of BaseActivity and two extra flags, so
    // it resolves the superclass's own field injection rather than a provided instance.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.Slack.ui.BaseActivity", MessagesActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(lastOpenedMsgChannelIdStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessagesActivity get() {
    // Uses the no-argument constructor, then fills fields through the same path as external
    // members injection.
    MessagesActivity result = new MessagesActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessagesActivity object) {
    object.persistentStore = persistentStore.get();
    object.msgChannelApiActions = msgChannelApiActions.get();
    object.lastOpenedMsgChannelIdStore = lastOpenedMsgChannelIdStore.get();
    object.prefsManager = prefsManager.get();
    object.bus = bus.get();
    // The subclass fields are set first, then the superclass binding fills the fields BaseActivity
    // declares.
    supertype.injectMembers(object);
  }

}
