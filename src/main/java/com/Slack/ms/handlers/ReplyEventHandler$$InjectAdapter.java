package com.Slack.ms.handlers;

import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for {@link com.Slack.ms.handlers.ReplyEventHandler}
 * that delegates to a {@link com.Slack.ms.handlers.ReplyEventHandler#ReplyEventHandler} constructor
 * but implements {@link javax.inject.Provider} so as to let us get (and control) instance creation.
 */
public final class ReplyEventHandler$$InjectAdapter extends Binding<ReplyEventHandler> implements Provider<ReplyEventHandler> {

  /**
   * Each field is filled by attach and must be linked before get is called.
   */
  private Binding<PersistentStore> persistentStore;
  private Binding<Bus> eventBus;
  private Binding<GsonInflater> inflater;

  public ReplyEventHandler$$InjectAdapter() {
    // The two strings are the provides key and the members key for ReplyEventHandler; false means
    // no singleton caching.
    super("com.Slack.ms.handlers.ReplyEventHandler", "members/com.Slack.ms.handlers.ReplyEventHandler", false, ReplyEventHandler.class);
  }

  /**
   * Linking gets the glue in place that will allow us to access dependencies and injection
   * later on, and also allow caching in the case of singleton classes (although this is
   * actually configured by {@link dagger.Provides} or {@link javax.inject.Singleton}.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Dependencies are requested by fully qualified key, so renaming or moving a class requires
    // updating these strings.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", ReplyEventHandler.class, getClass().getClassLoader());
    eventBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ReplyEventHandler.class, getClass().getClassLoader());
    inflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", ReplyEventHandler.class, getClass().getClassLoader());
  }

  /**
   * All three are constructor dependencies, so they go in getBindings and nothing goes in
   * injectMembersBindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(persistentStore);
    getBindings.add(eventBus);
    getBindings.add(inflater);
  }

  @Override public ReplyEventHandler get() {
    // Argument order must match the constructor: store, bus, inflater.
    ReplyEventHandler result = new ReplyEventHandler(persistentStore.get(), eventBus.get(), inflater.get());
    return result;
  }
}
