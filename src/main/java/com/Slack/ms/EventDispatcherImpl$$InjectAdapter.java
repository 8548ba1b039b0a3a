package com.Slack.ms;

import com.Slack.ms.handlers.EventHandlerFactory;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder<com.Slack.ms.EventDispatcherImpl>} implementation which satisfies
 * Dagger's infrastructure requirements including: Using Provider&lt;X&gt; as the
 * binding type for android and java classes; creating the Binding with
 * {@code extends Binding<RequiredType>}; and handling circular dependencies.
 */
public final class EventDispatcherImpl$$InjectAdapter extends Binding<EventDispatcherImpl> implements Provider<EventDispatcherImpl> {
  /**
   * Each field is a linked binding, not the dependency itself; it stays null until attach runs.
   */
  private Binding<EventHandlerFactory> eventHandlerFactory;
  private Binding<GsonInflater> gsonInflater;
  private Binding<PersistentStore> store;

  public EventDispatcherImpl$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so every get builds a new dispatcher.
    super("com.Slack.ms.EventDispatcherImpl", "members/com.Slack.ms.EventDispatcherImpl", false, EventDispatcherImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The string keys must match the constructor parameter types exactly, or the linker cannot
    // resolve them.
    eventHandlerFactory = (Binding<EventHandlerFactory>) linker.requestBinding("com.Slack.ms.handlers.EventHandlerFactory", EventDispatcherImpl.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", EventDispatcherImpl.class, getClass().getClassLoader());
    store = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", EventDispatcherImpl.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies from linked dependencies.
   * Adds the required dependencies to the {@code getBindings} or
   * {@code injectMembersBindings} sets to collect any provided or members-only
   * dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are listed; there are no injected members, so the second set
    // stays empty.
    getBindings.add(eventHandlerFactory);
    getBindings.add(gsonInflater);
    getBindings.add(store);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<com.Slack.ms.EventDispatcherImpl>}.
   */
  @Override
  public EventDispatcherImpl get() {
    // Argument order must follow the constructor: factory, inflater, store.
    EventDispatcherImpl result = new EventDispatcherImpl(eventHandlerFactory.get(), gsonInflater.get(), store.get());
    return result;
  }

}
