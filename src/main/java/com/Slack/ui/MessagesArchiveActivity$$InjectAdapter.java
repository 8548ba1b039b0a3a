/*
 * Dagger binding that constructs MessagesArchiveActivity and fills its injected fields. attach
 * must run first to resolve the bindings for PersistentStore, PrefsManager and BaseActivity's
 * members. getDependencies reports all of them as member-injection dependencies. injectMembers
 * copies their values into the activity's fields and then hands the same object to the
 * BaseActivity binding.
 */
package com.Slack.ui;

import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessagesArchiveActivity$$InjectAdapter extends Binding<MessagesArchiveActivity> implements Provider<MessagesArchiveActivity>, MembersInjector<MessagesArchiveActivity> {
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<BaseActivity> supertype;

  public MessagesArchiveActivity$$InjectAdapter() {
    // The first key names the type and the second the members key; false marks the binding as not
    // a singleton, so each get builds a new activity.
    super("com.Slack.ui.MessagesArchiveActivity", "members/com.Slack.ui.MessagesArchiveActivity", false, MessagesArchiveActivity.class);
  }

  @Override public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>)linker.requestBinding("com.Slack.persistence.PersistentStore", MessagesArchiveActivity.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>)linker.requestBinding("com.Slack.prefs.PrefsManager", MessagesArchiveActivity.class, getClass().getClassLoader());
    // Requested by the members key, so only BaseActivity's injected fields are filled in; no
    // separate BaseActivity is constructed.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.Slack.ui.BaseActivity", MessagesArchiveActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(supertype);
  }

  @Override public MessagesArchiveActivity get() {
    MessagesArchiveActivity result = new MessagesArchiveActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MessagesArchiveActivity object) {
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    // Runs after this class's own fields are set, so inherited injected fields end up on the same
    // object too.
    supertype.injectMembers(object);
  }

}
