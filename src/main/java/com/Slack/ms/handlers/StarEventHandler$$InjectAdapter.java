package com.Slack.ms.handlers;

import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for {@link com.Slack.ms.handlers.StarEventHandler}
 * that delegates to a {@link com.Slack.ms.handlers.StarEventHandler#StarEventHandler} constructor
 * but implements {@link javax.inject.Provider} so as to let us get (and control) instance creation.
 */
public final class StarEventHandler$$InjectAdapter extends Binding<StarEventHandler> implements Provider<StarEventHandler> {

  /**
   * Each field is filled by attach and must be linked before get is called.
   */
  private Binding<Bus> bus;
  private Binding<PersistentStore> persistentStore;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<GsonInflater> gsonInflater;

  public StarEventHandler$$InjectAdapter() {
    // The two strings are the provides key and the members key for StarEventHandler; false means
    // no singleton caching.
    super("com.Slack.ms.handlers.StarEventHandler", "members/com.Slack.ms.handlers.StarEventHandler", false, StarEventHandler.class);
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
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", StarEventHandler.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", StarEventHandler.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", StarEventHandler.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", StarEventHandler.class, getClass().getClassLoader());
  }

  /**
   * All four are constructor dependencies, so they go in getBindings and none go in
   * injectMembersBindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(persistentStore);
    getBindings.add(loggedInUser);
    getBindings.add(gsonInflater);
  }

  @Override public StarEventHandler get() {
    // Argument order must match the constructor: bus, store, logged-in user, inflater. This
    // differs from the order of the fields.
    StarEventHandler result = new StarEventHandler(bus.get(), persistentStore.get(), loggedInUser.get(), gsonInflater.get());
    return result;
  }
}
