package com.Slack.ms;

import android.content.Context;

import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder<com.Slack.ms.MSClient>} implementation which satisfies
 * Dagger's infrastructure requirements including: Using Provider&lt;X&gt; as the
 * binding type for android and java classes; creating the Binding with
 * {@code extends Binding<RequiredType>}; and handling circular dependencies.
 */
public final class MSClient$$InjectAdapter extends Binding<MSClient> implements Provider<MSClient> {
  /**
   * Six bindings, one for each MSClient constructor parameter, filled in by attach.
   */
  private Binding<Context> appContext;
  private Binding<EventDispatcher> eventDispatcher;
  private Binding<GsonInflater> inflater;
  private Binding<Bus> bus;
  private Binding<PersistentStore> store;
  private Binding<LoggedInUser> loggedInUser;

  public MSClient$$InjectAdapter() {
    // The false flag means no singleton scope here; each get builds a new client, which registers
    // itself on the bus again.
    super("com.Slack.ms.MSClient", "members/com.Slack.ms.MSClient", false, MSClient.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Context is requested by its plain type, so whichever Context the graph binds is used, and
    // the constructor then converts it to the application Context.
    appContext = (Binding<Context>) linker.requestBinding("android.content.Context", MSClient.class, getClass().getClassLoader());
    eventDispatcher = (Binding<EventDispatcher>) linker.requestBinding("com.Slack.ms.EventDispatcher", MSClient.class, getClass().getClassLoader());
    inflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", MSClient.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MSClient.class, getClass().getClassLoader());
    store = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MSClient.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", MSClient.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies from linked dependencies.
   * Adds the required dependencies to the {@code getBindings} or
   * {@code injectMembersBindings} sets to collect any provided or members-only
   * dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six are provision dependencies; MSClient has no injected fields, so the members set is
    // left empty.
    getBindings.add(appContext);
    getBindings.add(eventDispatcher);
    getBindings.add(inflater);
    getBindings.add(bus);
    getBindings.add(store);
    getBindings.add(loggedInUser);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<com.Slack.ms.MSClient>}.
   */
  @Override
  public MSClient get() {
    // Arguments must stay in constructor order; swapping the store or user bindings would fail
    // type checking, but linking by the wrong key would fail only at runtime.
    MSClient result = new MSClient(appContext.get(), eventDispatcher.get(), inflater.get(), bus.get(), store.get(), loggedInUser.get());
    return result;
  }

}
