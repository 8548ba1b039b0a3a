/*
 * Wires dependencies into ChannelsPaneFragment for the Dagger object graph. attach resolves one
 * binding per injected field, plus the members binding of BaseFragment. getDependencies reports
 * all of them as members-injection dependencies. injectMembers copies each binding's value into
 * the fragment's package-private fields and then hands the object to the BaseFragment binding. get
 * builds a fragment with the no-argument constructor and then injects it, so attach must have run
 * before either get or injectMembers, or the binding fields are still null.
 */
package com.Slack.ui.fragments;

import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.loaders.ChannelsListDataProvider;
import com.Slack.ui.theming.SideBarTheme;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves as both a provider and a members injector, so the graph can either create a new fragment
 * or fill one that the Android framework has already built.
 */
public final class ChannelsPaneFragment$$InjectAdapter extends Binding<ChannelsPaneFragment > implements Provider<ChannelsPaneFragment>, MembersInjector<ChannelsPaneFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<Bus> bus;
  private Binding<PrefsManager> prefsManager;
  private Binding<ConnectionManager> connectionManager;
  private Binding<MessageCountManager> messageCountManager;
  private Binding<SideBarTheme> sideBarTheme;
  private Binding<ChannelsListDataProvider> channelsListDataProvider;
  private Binding<BaseFragment> supertype;

  public ChannelsPaneFragment$$InjectAdapter() {
    // The first key is used for get and the members/ key for injectMembers; false marks the
    // binding as not a singleton, so each get returns a new fragment.
    super("com.Slack.ui.fragments.ChannelsPaneFragment", "members/com.Slack.ui.fragments.ChannelsPaneFragment", false, ChannelsPaneFragment.class);
   }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", ChannelsPaneFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChannelsPaneFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", ChannelsPaneFragment.class, getClass().getClassLoader());
    connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", ChannelsPaneFragment.class, getClass().getClassLoader());
    messageCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", ChannelsPaneFragment.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", ChannelsPaneFragment.class, getClass().getClassLoader());
    channelsListDataProvider = (Binding<ChannelsListDataProvider>) linker.requestBinding("com.Slack.ui.loaders.ChannelsListDataProvider", ChannelsPaneFragment.class, getClass().getClassLoader());
    // The members/ key asks for BaseFragment's field-injection binding rather than a way to
    // construct one, which is all injectMembers needs for the inherited fields.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", ChannelsPaneFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(connectionManager);
    injectMembersBindings.add(messageCountManager);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(channelsListDataProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChannelsPaneFragment get() {
    ChannelsPaneFragment result = new ChannelsPaneFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChannelsPaneFragment object) {
    object.persistentStore = persistentStore.get();
    object.bus = bus.get();
    object.prefsManager = prefsManager.get();
    object.connectionManager = connectionManager.get();
    object.messageCountManager = messageCountManager.get();
    object.sideBarTheme = sideBarTheme.get();
    object.channelsListDataProvider = channelsListDataProvider.get();
    // Runs after the subclass fields are set, so BaseFragment's own fields are filled last; if any
    // get call above throws, the later fields stay unset.
    supertype.injectMembers(object);
  }

}
