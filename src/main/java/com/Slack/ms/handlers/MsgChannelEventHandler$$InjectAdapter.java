/*
 * Gives Dagger a way to build MsgChannelEventHandler through constructor injection. attach asks
 * the Linker for one binding per constructor argument, getDependencies reports those same six
 * bindings so the graph can be checked, and get reads a value from each binding and calls the
 * constructor. attach must run before get, because the binding fields stay null until it has run.
 */
package com.Slack.ms.handlers;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MsgChannelEventHandler$$InjectAdapter extends Binding<MsgChannelEventHandler>
    implements Provider<MsgChannelEventHandler> {
  private Binding<PersistentStore> persistentStore;
  private Binding<MsgChannelApiActions> msgChannelApiActions;
  private Binding<Bus> bus;
  private Binding<GsonInflater> gsonInflater;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<MessageCountManager> msgCountManager;

  public MsgChannelEventHandler$$InjectAdapter() {
    // The two keys are the provider key and the members-injection key for the handler class; false
    // marks the binding as not a singleton, so every get call builds a new handler.
    super("com.Slack.ms.handlers.MsgChannelEventHandler", "members/com.Slack.ms.handlers.MsgChannelEventHandler", false, com.Slack.ms.handlers.MsgChannelEventHandler.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each binding is looked up by the fully qualified type name, and the handler class is passed
    // as the object that requires it, so a binding that cannot be found can be reported against
    // this handler.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", com.Slack.ms.handlers.MsgChannelEventHandler.class, getClass().getClassLoader());
    msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", com.Slack.ms.handlers.MsgChannelEventHandler.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.Slack.ms.handlers.MsgChannelEventHandler.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", com.Slack.ms.handlers.MsgChannelEventHandler.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", com.Slack.ms.handlers.MsgChannelEventHandler.class, getClass().getClassLoader());
    msgCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", com.Slack.ms.handlers.MsgChannelEventHandler.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into getBindings and none go into injectMembersBindings, since the
    // handler receives everything through its constructor and has no injected fields.
    getBindings.add(persistentStore);
    getBindings.add(msgChannelApiActions);
    getBindings.add(bus);
    getBindings.add(gsonInflater);
    getBindings.add(loggedInUser);
    getBindings.add(msgCountManager);
  }

  @Override
  public com.Slack.ms.handlers.MsgChannelEventHandler get() {
    // The arguments must follow the constructor's parameter order: store, API actions, bus,
    // inflater, logged-in user, count manager.
    com.Slack.ms.handlers.MsgChannelEventHandler result = new com.Slack.ms.handlers.MsgChannelEventHandler(persistentStore.get(), msgChannelApiActions.get(), bus.get(), gsonInflater.get(), loggedInUser.get(), msgCountManager.get());
    return result;
  }

}
