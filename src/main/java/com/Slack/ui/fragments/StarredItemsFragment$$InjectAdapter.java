/*
 * Supplies StarredItemsFragment instances to Dagger and fills their injected fields. The Linker
 * calls attach first, which resolves one binding for each of the ten field types and one for
 * BaseFragment's own members. getDependencies then reports all eleven bindings to the graph so
 * they get linked and checked. get builds a fragment with the no-argument constructor and passes
 * it to injectMembers. injectMembers copies each dependency into the matching field and then lets
 * the BaseFragment binding fill the inherited fields. The binding fields stay null until attach
 * has run, so get and injectMembers depend on that call order.
 */
package com.Slack.ui.fragments;

import com.Slack.api.SlackApi;
import com.Slack.api.wrappers.FileApiActions;
import com.Slack.api.wrappers.MessageApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.theming.SideBarTheme;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class StarredItemsFragment$$InjectAdapter extends Binding<StarredItemsFragment> implements Provider<StarredItemsFragment>, MembersInjector<StarredItemsFragment> {
  private Binding<SlackApi> slackApi;
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<FileApiActions> fileApiActions;
  private Binding<MessageApiActions> messageApiActions;
  private Binding<ConnectionManager> connectionManager;
  private Binding<Bus> bus;
  private Binding<SideBarTheme> sideBarTheme;
  /**
   * Members binding for the parent class, used only to inject the fields BaseFragment declares
   * itself.
   */
  private Binding<BaseFragment> supertype;

  public StarredItemsFragment$$InjectAdapter() {
    // The provide key is the class name and the members key adds the "members/" prefix. The false
    // flag makes the binding non-singleton, so each get() builds a new fragment.
    super("com.Slack.ui.fragments.StarredItemsFragment", "members/com.Slack.ui.fragments.StarredItemsFragment", false, StarredItemsFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", StarredItemsFragment.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", StarredItemsFragment.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", StarredItemsFragment.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", StarredItemsFragment.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", StarredItemsFragment.class, getClass().getClassLoader());
    fileApiActions = (Binding<FileApiActions>) linker.requestBinding("com.Slack.api.wrappers.FileApiActions", StarredItemsFragment.class, getClass().getClassLoader());
    messageApiActions = (Binding<MessageApiActions>) linker.requestBinding("com.Slack.api.wrappers.MessageApiActions", StarredItemsFragment.class, getClass().getClassLoader());
    connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", StarredItemsFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", StarredItemsFragment.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", StarredItemsFragment.class, getClass().getClassLoader());
    // Requested under the members key, because only field injection is wanted for the parent. The
    // false flag lets BaseFragment have no injectable members without the request failing.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", StarredItemsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Every binding goes into injectMembersBindings and none into getBindings, because the fragment
   * is built with a no-argument constructor and all dependencies reach it through fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(prefsManager);
    injectMembersBindings.add(loggedInUser);
    injectMembersBindings.add(msgChannelApiActions);
    injectMembersBindings.add(fileApiActions);
    injectMembersBindings.add(messageApiActions);
    injectMembersBindings.add(connectionManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(supertype);
  }

  @Override public StarredItemsFragment get() {
    StarredItemsFragment result = new StarredItemsFragment();
    // Injecting before returning means a caller never gets a fragment whose dependencies are still
    // null.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(StarredItemsFragment object) {
    object.slackApi = slackApi.get();
    object.persistentStore = persistentStore.get();
    object.prefsManager = prefsManager.get();
    object.loggedInUser = loggedInUser.get();
    object.msgChannelApiActions = msgChannelApiActions.get();
    object.fileApiActions = fileApiActions.get();
    object.messageApiActions = messageApiActions.get();
    object.connectionManager = connectionManager.get();
    object.bus = bus.get();
    object.sideBarTheme = sideBarTheme.get();
    // The parent's fields are filled after this class's fields, as the last step.
    supertype.injectMembers(object);
  }

}
