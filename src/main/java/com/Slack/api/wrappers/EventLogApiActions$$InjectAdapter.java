/*
 * Dagger binding that constructs EventLogApiActions from four dependencies: attach resolves the
 * SlackApi, Bus, EventDispatcher and PersistentStore bindings through the Linker by fully
 * qualified name, getDependencies reports them to Dagger, and get passes their instances to the
 * constructor. attach must run first, or get dereferences null fields.
 */
package com.Slack.api.wrappers;

import com.Slack.api.SlackApi;
import com.Slack.ms.EventDispatcher;
import com.Slack.persistence.PersistentStore;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EventLogApiActions$$InjectAdapter extends Binding<EventLogApiActions>
    implements Provider<EventLogApiActions> {
  private Binding<SlackApi> slackApi;
  private Binding<Bus> bus;
  private Binding<EventDispatcher> eventDispatcher;
  private Binding<PersistentStore> persistentStore;

  public EventLogApiActions$$InjectAdapter() {
    // The second key is the members-injection key; false marks the binding as not a singleton.
    super("com.Slack.api.wrappers.EventLogApiActions", "members/com.Slack.api.wrappers.EventLogApiActions", false, EventLogApiActions.class);
  }

  @Override
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", EventLogApiActions.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EventLogApiActions.class, getClass().getClassLoader());
    eventDispatcher = (Binding<EventDispatcher>) linker.requestBinding("com.Slack.ms.EventDispatcher", EventLogApiActions.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", EventLogApiActions.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(slackApi);
    getBindings.add(bus);
    getBindings.add(eventDispatcher);
    getBindings.add(persistentStore);
  }

  @Override
  public EventLogApiActions get() {
    // Each call builds a fresh instance; no members injection runs because EventLogApiActions has
    // no ApiActions superclass.
    EventLogApiActions result = new EventLogApiActions(slackApi.get(), bus.get(), eventDispatcher.get(), persistentStore.get());
    return result;
  }

}
