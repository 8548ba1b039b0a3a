/*
 * Supplies ChannelActionsFragment instances to the Dagger object graph and fills their @Inject
 * fields. The Linker first calls attach, which looks up a binding for each of the six field types
 * and for the members binding of BaseFragment. getDependencies then reports all seven for graph
 * checks. After that, get builds a fragment through the no-argument constructor and hands it to
 * injectMembers, which copies one value from each binding into the matching field before
 * delegating to the supertype binding. The binding fields are only assigned in attach, so get and
 * injectMembers must not run before linking.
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

public final class ChannelActionsFragment$$InjectAdapter extends Binding<ChannelActionsFragment> implements Provider<ChannelActionsFragment>, MembersInjector<ChannelActionsFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<PrefsManager> prefsManager;
  private Binding<Bus> bus;
  private Binding<MsgFormatter> messageFormatter;
  private Binding<BaseFragment> supertype;

  /**
   * The first key is used when the fragment itself is requested, and the second when only its
   * members are injected. False marks the binding as not a singleton, so each get call returns a
   * new fragment.
   */
  public ChannelActionsFragment$$InjectAdapter() {
    super("com.Slack.ui.fragments.ChannelActionsFragment", "members/com.Slack.ui.fragments.ChannelActionsFragment", false, ChannelActionsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>)linker.requestBinding("com.Slack.persistence.PersistentStore", ChannelActionsFragment.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>)linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", ChannelActionsFragment.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>)linker.requestBinding("com.Slack.model.helpers.LoggedInUser", ChannelActionsFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>)linker.requestBinding("com.Slack.prefs.PrefsManager", ChannelActionsFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", ChannelActionsFragment.class, getClass().getClassLoader());
    messageFormatter = (Binding<MsgFormatter>)linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", ChannelActionsFragment.class, getClass().getClassLoader());
    // Requested by its members key rather than its type key, because only BaseFragment's injected
    // fields are wanted here, never a separate BaseFragment instance.
    supertype = (Binding<BaseFragment>)linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", ChannelActionsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven go into the members set and none into getBindings, since the fragment is built
    // with a plain constructor and every dependency arrives through fields.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(loggedInUser);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(messageFormatter);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of this binding's value.
   */
  @Override public ChannelActionsFragment get() {
    ChannelActionsFragment result = new ChannelActionsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated members in {@code object},
   * including those
   * injected into its supertypes.
   */
  @Override public void injectMembers(ChannelActionsFragment object) {
    object.persistentStore = persistentStore.get();
    object.msgChannelApiActions = msgChannelApiActions.get();
    object.loggedInUser = loggedInUser.get();
    object.prefsManager = prefsManager.get();
    object.bus = bus.get();
    object.messageFormatter = messageFormatter.get();
    // Runs after the subclass fields are set, so BaseFragment's own injected fields are filled on
    // the same object.
    supertype.injectMembers(object);
  }
}
