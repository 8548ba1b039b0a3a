/*
 * Supplies JumpToFragment instances to the Dagger 1 object graph and fills their injected fields.
 * The graph calls attach first to resolve one binding per dependency by string key, then reads
 * getDependencies to learn them. After that it uses get or injectMembers, which read those
 * bindings, so calling either before attach hits null fields.
 */
package com.Slack.ui.fragments;

import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.theming.SideBarTheme;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class JumpToFragment$$InjectAdapter extends Binding<JumpToFragment> implements Provider<JumpToFragment>, MembersInjector<JumpToFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<SideBarTheme> sideBarTheme;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<BaseFragment> supertype;

  public JumpToFragment$$InjectAdapter() {
    // The first key is for providing instances and the second for member injection only. false
    // marks the binding as not a singleton, so each get builds a new fragment.
    super("com.Slack.ui.fragments.JumpToFragment", "members/com.Slack.ui.fragments.JumpToFragment", false, JumpToFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", JumpToFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", JumpToFragment.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", JumpToFragment.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", JumpToFragment.class, getClass().getClassLoader());
    // The members/ key asks for BaseFragment's field-injection binding rather than a provider, so
    // the superclass's injected fields are filled by its own binding.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", JumpToFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the member-injection set and none into getBindings, since the
    // fragment is built with its no-argument constructor.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(loggedInUser);
    injectMembersBindings.add(supertype);
  }

  @Override
  public JumpToFragment get() {
    JumpToFragment result = new JumpToFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(JumpToFragment object) {
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.sideBarTheme = sideBarTheme.get();
    object.loggedInUser = loggedInUser.get();
    // The superclass fields are filled after this class's four fields.
    supertype.injectMembers(object);
  }

}
