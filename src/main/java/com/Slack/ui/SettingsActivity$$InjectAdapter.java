/*
 * Dagger binding that constructs SettingsActivity and injects its PrefsManager, LoggedInUser,
 * LogoutManager and PersistentStore fields. attach has to run before any get or injectMembers
 * call, because it resolves the bindings those calls read. getDependencies declares all of them,
 * BaseActivity's members included, as member-injection dependencies.
 */
package com.Slack.ui;

import com.Slack.mgr.LogoutManager;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<PrefsManager> prefsManager;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<LogoutManager> logoutManager;
  private Binding<PersistentStore> persistentStore;
  private Binding<BaseActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // Not a singleton, so each get call makes a new activity.
    super("com.Slack.ui.SettingsActivity", "members/com.Slack.ui.SettingsActivity", false, SettingsActivity.class);
  }

  @Override public void attach(Linker linker) {
    prefsManager = (Binding<PrefsManager>)linker.requestBinding("com.Slack.prefs.PrefsManager", SettingsActivity.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>)linker.requestBinding("com.Slack.model.helpers.LoggedInUser", SettingsActivity.class, getClass().getClassLoader());
    logoutManager = (Binding<LogoutManager>)linker.requestBinding("com.Slack.mgr.LogoutManager", SettingsActivity.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>)linker.requestBinding("com.Slack.persistence.PersistentStore", SettingsActivity.class, getClass().getClassLoader());
    // Looks up BaseActivity by its members key, so only that class's injected fields are filled in
    // on this object.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.Slack.ui.BaseActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(loggedInUser);
    injectMembersBindings.add(logoutManager);
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(supertype);
  }

  /**
   * Builds with the no-argument constructor and injects members before returning.
   */
  @Override public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Each field takes its binding's current value; then the BaseActivity binding injects the
   * inherited fields on the same object.
   */
  @Override public void injectMembers(SettingsActivity object) {
    object.prefsManager = prefsManager.get();
    object.loggedInUser = loggedInUser.get();
    object.logoutManager = logoutManager.get();
    object.persistentStore = persistentStore.get();
    supertype.injectMembers(object);
  }

}
