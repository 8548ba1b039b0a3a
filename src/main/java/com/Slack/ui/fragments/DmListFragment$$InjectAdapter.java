/*
 * Dagger 1 binding that creates a DmListFragment and fills its injected fields. attach asks the
 * Linker for one Binding per injected field, plus BaseFragment's members binding. getDependencies
 * reports those bindings so the graph can link them. get and injectMembers then copy each
 * binding's value into the fragment. attach must run before get or injectMembers, because every
 * Binding field starts out null.
 */
package com.Slack.ui.fragments;

import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.loaders.DmListRowsDataProvider;
import com.Slack.ui.theming.SideBarTheme;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DmListFragment$$InjectAdapter extends Binding<DmListFragment> implements Provider<DmListFragment>, MembersInjector<DmListFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<SideBarTheme> sideBarTheme;
  private Binding<ConnectionManager> connectionManager;
  private Binding<Bus> bus;
  private Binding<DmListRowsDataProvider> dmListRowsDataProvider;
  private Binding<BaseFragment> supertype;

  public DmListFragment$$InjectAdapter() {
    // The arguments are the provide key and the members key, then false, which marks the binding
    // as not a singleton, so each get builds a new fragment.
    super("com.Slack.ui.fragments.DmListFragment", "members/com.Slack.ui.fragments.DmListFragment", false, DmListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", DmListFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", DmListFragment.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", DmListFragment.class, getClass().getClassLoader());
    connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", DmListFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", DmListFragment.class, getClass().getClassLoader());
    dmListRowsDataProvider = (Binding<DmListRowsDataProvider>) linker.requestBinding("com.Slack.ui.loaders.DmListRowsDataProvider", DmListFragment.class, getClass().getClassLoader());
    // Only this request passes the two trailing flags: mustHaveInjections false and library true,
    // so BaseFragment may declare no injected fields of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", DmListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into injectMembersBindings and none into getBindings, since the
    // fragment is built with its no-argument constructor and only its fields are injected.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(connectionManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dmListRowsDataProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DmListFragment get() {
    DmListFragment result = new DmListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DmListFragment object) {
    // Fields are written directly, so the matching DmListFragment fields must stay non-private,
    // and a rename there needs the same change here.
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.sideBarTheme = sideBarTheme.get();
    object.connectionManager = connectionManager.get();
    object.bus = bus.get();
    object.dmListRowsDataProvider = dmListRowsDataProvider.get();
    // Runs after the subclass fields are set, so BaseFragment's own injected fields are filled on
    // the same object.
    supertype.injectMembers(object);
  }
}
