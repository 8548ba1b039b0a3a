/*
 * Dagger binding that builds a fresh UserInputHandler on every request, as the NOT_SINGLETON flag
 * in the constructor says. The linker first calls attach, which looks up the seven constructor
 * dependencies by their fully qualified type keys. getDependencies then reports them so the graph
 * can check and link them, and get calls the constructor with their current values. attach must
 * run before get, because the binding fields start out null.
 */
package com.Slack.mgr;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.api.wrappers.UserApiActions;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UserInputHandler$$InjectAdapter extends Binding<UserInputHandler> implements Provider<UserInputHandler> {
  private Binding<Bus> bus;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<PersistentStore> persistentStore;
  private Binding<ConnectionManager> connectionManager;
  private Binding<LoggedInUser> me;
  private Binding<PrefsManager> prefsManager;
  private Binding<UserApiActions> userApiActions;

  public UserInputHandler$$InjectAdapter() {
    // Passes the provides key, the members-injection key, the scope flag and the class that these
    // bindings are attributed to.
    super("com.Slack.mgr.UserInputHandler", "members/com.Slack.mgr.UserInputHandler", NOT_SINGLETON, UserInputHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request names UserInputHandler as the requiring class and uses this class's loader; the
    // unchecked casts rely on each key matching its field's type.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserInputHandler.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", UserInputHandler.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserInputHandler.class, getClass().getClassLoader());
    connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", UserInputHandler.class, getClass().getClassLoader());
    me = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", UserInputHandler.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserInputHandler.class, getClass().getClassLoader());
    userApiActions = (Binding<UserApiActions>) linker.requestBinding("com.Slack.api.wrappers.UserApiActions", UserInputHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(msgChannelApiActions);
    getBindings.add(persistentStore);
    getBindings.add(connectionManager);
    getBindings.add(me);
    getBindings.add(prefsManager);
    getBindings.add(userApiActions);
  }

  @Override
  public UserInputHandler get() {
    // Argument order must match the UserInputHandler constructor: bus, channel API, store,
    // connection manager, logged-in user, prefs, user API.
    UserInputHandler result = new UserInputHandler(bus.get(), msgChannelApiActions.get(), persistentStore.get(), connectionManager.get(), me.get(), prefsManager.get(), userApiActions.get());
    return result;
  }

}
