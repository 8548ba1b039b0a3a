/*
 * Wires dependencies into a MentionsFragment through Dagger's runtime binding mechanism. The
 * linker calls attach to resolve one binding per injected field, plus a members binding for
 * BaseFragment. These bindings must be attached before get or injectMembers runs, since every
 * binding field is null until then. get builds the fragment with its no-argument constructor and
 * hands it to injectMembers. That method fills the six fields and then lets the supertype binding
 * fill the inherited ones.
 */
package com.Slack.ui.fragments;

import com.Slack.api.SlackApi;
import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.theming.SideBarTheme;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for {@link MentionsFragment}
 */
public final class MentionsFragment$$InjectAdapter extends Binding<MentionsFragment> implements Provider<MentionsFragment>, MembersInjector<MentionsFragment> {
  /**
   * Each field holds the resolved binding for the matching fragment field; they are assigned in
   * attach and read in injectMembers.
   */
  private Binding<SlackApi> slackApi;
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<ConnectionManager> connectionManager;
  private Binding<Bus> bus;
  private Binding<SideBarTheme> sideBarTheme;
  /**
   * Members-only binding for the superclass, so fields declared in BaseFragment are injected on
   * the same object.
   */
  private Binding<BaseFragment> supertype;

  public MentionsFragment$$InjectAdapter() {
    // Passes the key used to provide the fragment, the key used to inject only its members, a
    // false singleton flag so each get builds a new fragment, and the class the binding belongs
    // to.
    super("com.Slack.ui.fragments.MentionsFragment", "members/com.Slack.ui.fragments.MentionsFragment", false, MentionsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", MentionsFragment.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MentionsFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", MentionsFragment.class, getClass().getClassLoader());
    connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", MentionsFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MentionsFragment.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", MentionsFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", MentionsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go to the members set and none to the get set, because the fragment is
    // built through a no-argument constructor and takes no constructor arguments.
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(connectionManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MentionsFragment get() {
    MentionsFragment result = new MentionsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MentionsFragment object) {
    object.slackApi = slackApi.get();
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.connectionManager = connectionManager.get();
    object.bus = bus.get();
    object.sideBarTheme = sideBarTheme.get();
    // Runs after the subclass fields are set, then fills the fields that BaseFragment declares on
    // the same object.
    supertype.injectMembers(object);
  }
}
