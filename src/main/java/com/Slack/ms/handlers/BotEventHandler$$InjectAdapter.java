/*
 * Dagger binding that builds BotEventHandler through its injecting constructor. attach must run
 * before get: it asks the linker for the Bus, GsonInflater and PersistentStore bindings, keyed by
 * their fully qualified class names. getDependencies reports those three as get-bindings. get then
 * resolves each one and passes them to the constructor.
 */
package com.Slack.ms.handlers;

import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BotEventHandler$$InjectAdapter extends Binding<BotEventHandler> implements Provider<BotEventHandler> {
  private Binding<Bus> bus;
  private Binding<GsonInflater> gsonInflater;
  private Binding<PersistentStore> persistentStore;

  public BotEventHandler$$InjectAdapter() {
    super("com.Slack.ms.handlers.BotEventHandler", "members/com.Slack.ms.handlers.BotEventHandler", false, BotEventHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key string must equal the dependency's fully qualified class name, because a different
    // string names a different binding.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BotEventHandler.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", BotEventHandler.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", BotEventHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only get-bindings are reported because the handler receives everything through its
    // constructor, so injectMembersBindings is left untouched.
    getBindings.add(bus);
    getBindings.add(gsonInflater);
    getBindings.add(persistentStore);
  }

  @Override
  public BotEventHandler get() {
    // The arguments are positional and must follow the constructor's order (Bus, GsonInflater,
    // PersistentStore). Every get call builds a new handler.
    BotEventHandler result = new BotEventHandler(bus.get(), gsonInflater.get(), persistentStore.get());
    return result;
  }
}
