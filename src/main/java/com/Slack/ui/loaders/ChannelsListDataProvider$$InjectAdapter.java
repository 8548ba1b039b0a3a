package com.Slack.ui.loaders;

import com.Slack.persistence.PersistentStore;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder<ChannelsListDataProvider>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating new ChannelsListDataProvider instances for the
 * {@code @Inject}-annotated constructor with {@code @Inject}.
 * <li>Injecting the injectable fields of ChannelsListDataProvider
 * classes declared to inherit from their injectable superclasses.
 * </ul>
 *
 */
public final class ChannelsListDataProvider$$InjectAdapter extends Binding<ChannelsListDataProvider> implements Provider<ChannelsListDataProvider> {
  /**
   * Resolved in attach; it stays null until Dagger links this binding.
   */
  private Binding<PersistentStore> persistentStore;

  public ChannelsListDataProvider$$InjectAdapter() {
    super("com.Slack.ui.loaders.ChannelsListDataProvider", "members/com.Slack.ui.loaders.ChannelsListDataProvider", false, ChannelsListDataProvider.class);
  }

  /**
   * Used internally by Dagger to fetch Bindings that
   * this Binding requires, once all Binding objects
   * have been created.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The binding is looked up by the fully qualified key string, so renaming or moving
    // PersistentStore must change this key too.
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", ChannelsListDataProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to collect the complete dependency set
   * for those Bindings that will participate
   * in Injection, and Static Injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // PersistentStore is the only dependency, and it is needed for constructor injection, so
    // nothing goes into injectMembersBindings.
    getBindings.add(persistentStore);
  }

  /**
   * Return a fully-injected instance of ChannelsListDataProvider.
   */
  @Override
  public ChannelsListDataProvider get() {
    // Each call builds a new provider; no singleton scope is applied here.
    ChannelsListDataProvider result = new ChannelsListDataProvider(persistentStore.get());
    return result;
  }
}
