/*
 * Fills the injected fields of a ChannelInfoFragment from the object graph. attach looks up one
 * binding per injected field, plus a members-only binding for BaseFragment. getDependencies
 * reports all seven of these bindings. get and injectMembers then copy each binding's current
 * value into the fragment's package-visible fields and hand the same object to the BaseFragment
 * binding for its inherited fields. attach must run before get or injectMembers, because every
 * binding field stays null until then.
 */
package com.Slack.ui.fragments;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding {@code Binding<ChannelInfoFragment>} used to inject members.
 */
public final class ChannelInfoFragment$$InjectAdapter extends Binding<ChannelInfoFragment> implements Provider<ChannelInfoFragment>, MembersInjector<ChannelInfoFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<PrefsManager> prefsManager;
  private Binding<Bus> bus;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<BaseFragment> supertype;

  public ChannelInfoFragment$$InjectAdapter() {
    // The first key provides instances by class name; the "members/" key stands for field
    // injection only. NOT_SINGLETON means each get() call builds a new fragment.
    super("com.Slack.ui.fragments.ChannelInfoFragment", "members/com.Slack.ui.fragments.ChannelInfoFragment", NOT_SINGLETON, ChannelInfoFragment.class);
  }

  /**
   * Used internally by Dagger to resolve references in the adapters.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", ChannelInfoFragment.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", ChannelInfoFragment.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", ChannelInfoFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", ChannelInfoFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChannelInfoFragment.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", ChannelInfoFragment.class, getClass().getClassLoader());
    // This asks for BaseFragment's members key, not a provider, so it only fills inherited @Inject
    // fields on an existing object and never builds a BaseFragment of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", ChannelInfoFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by Dagger to collect the bindings this adapter depends on.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into getBindings, because the fragment
    // is built with its no-argument constructor and needs nothing at construction time.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(loggedInUser);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally by Dagger to create a new instance with its members injected.
   */
  @Override
  public ChannelInfoFragment get() {
    ChannelInfoFragment result = new ChannelInfoFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally by Dagger to inject fields on a supplied instance.
   */
  @Override
  public void injectMembers(ChannelInfoFragment object) {
    object.persistentStore = persistentStore.get();
    object.msgChannelApiActions = msgChannelApiActions.get();
    object.loggedInUser = loggedInUser.get();
    object.prefsManager = prefsManager.get();
    object.bus = bus.get();
    object.messageFormatter = messageFormatter.get();
    // Inherited fields are injected last, after this class's six fields have been set.
    supertype.injectMembers(object);
  }
}
