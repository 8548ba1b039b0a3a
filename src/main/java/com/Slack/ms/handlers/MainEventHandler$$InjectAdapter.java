/*
 * Builds MainEventHandler for Dagger. attach looks up bindings for the store, bus, inflater, count
 * manager and logged-in user by their fully qualified class names. getDependencies lists all five
 * so the graph can check them, and get passes their values to the constructor in the order it
 * declares. The linker must call attach before get, since get reads the binding fields it fills.
 */
package com.Slack.ms.handlers;

import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainEventHandler$$InjectAdapter extends Binding<MainEventHandler> implements Provider<MainEventHandler> {
  private Binding<PersistentStore> persistentStore;
  private Binding<Bus> bus;
  private Binding<GsonInflater> gsonInflater;
  private Binding<MessageCountManager> msgCountManager;
  private Binding<LoggedInUser> loggedInUser;

  public MainEventHandler$$InjectAdapter() {
    super("com.Slack.ms.handlers.MainEventHandler", "members/com.Slack.ms.handlers.MainEventHandler", false, MainEventHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are class names held as strings, so renaming or moving one of these classes without
    // changing its key breaks linking at runtime, not at compile time.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MainEventHandler.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MainEventHandler.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", MainEventHandler.class, getClass().getClassLoader());
    msgCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", MainEventHandler.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", MainEventHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(persistentStore);
    getBindings.add(bus);
    getBindings.add(gsonInflater);
    getBindings.add(msgCountManager);
    getBindings.add(loggedInUser);
  }

  @Override
  public MainEventHandler get() {
    // get keeps no instance itself, so each call builds a new handler from whatever the five
    // bindings return at that moment.
    MainEventHandler result = new MainEventHandler(persistentStore.get(), bus.get(), gsonInflater.get(), msgCountManager.get(), loggedInUser.get());
    return result;
  }
}
