/*
 * Dagger binding for UserListFragment. attach looks up bindings for PersistentStore, PrefsManager
 * and BaseFragment's members by key, and getDependencies reports all three as members-injection
 * dependencies. injectMembers fills this class's two fields and then delegates to the BaseFragment
 * binding, so inherited fields are injected as well. get builds a fragment with the no-argument
 * constructor and injects it the same way.
 */
package com.Slack.ui.fragments;

import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UserListFragment$$InjectAdapter extends Binding<UserListFragment> implements Provider<UserListFragment>, MembersInjector<UserListFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<BaseFragment> supertype;

  public UserListFragment$$InjectAdapter() {
    super("com.Slack.ui.fragments.UserListFragment", "members/com.Slack.ui.fragments.UserListFragment", false, UserListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names; the members/ prefix on the BaseFragment key requests
    // its members injector rather than a provider.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserListFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserListFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", UserListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UserListFragment get() {
    UserListFragment result = new UserListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UserListFragment object) {
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    // Without this delegation, fields declared on BaseFragment would stay unset.
    supertype.injectMembers(object);
  }
}
