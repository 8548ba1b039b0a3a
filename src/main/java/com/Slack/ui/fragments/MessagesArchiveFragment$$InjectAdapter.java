/*
 * Lets Dagger create a MessagesArchiveFragment and fill its SlackApi field. attach must run first;
 * it resolves the SlackApi binding and the members binding of MessagesFragment from the linker.
 * get() then builds a fragment, and injectMembers fills it in two steps: this class's field first,
 * then the fields inherited from MessagesFragment.
 */
package com.Slack.ui.fragments;

import com.Slack.api.SlackApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class which is used internally by Dagger to inject the dependencies of {@link MessagesArchiveFragment}.
 */
public final class MessagesArchiveFragment$$InjectAdapter extends Binding<MessagesArchiveFragment> implements Provider<MessagesArchiveFragment>, MembersInjector<MessagesArchiveFragment> {
  private Binding<SlackApi> slackApi;
  private Binding<MessagesFragment> supertype;

  public MessagesArchiveFragment$$InjectAdapter() {
    super("com.Slack.ui.fragments.MessagesArchiveFragment", "members/com.Slack.ui.fragments.MessagesArchiveFragment", false, MessagesArchiveFragment.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the framework to create objects and assemble the dependency graph.
   */
  @Override public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", MessagesArchiveFragment.class, getClass().getClassLoader());
    supertype = (Binding<MessagesFragment>) linker.requestBinding("members/com.Slack.ui.fragments.MessagesFragment", MessagesArchiveFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the framework to give each binding a chance to register their
   * dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(slackApi);
    // Both bindings are reported as members-injection dependencies, because they are only used by
    // injectMembers.
    injectMembersBindings.add(supertype);
  }

  @Override public MessagesArchiveFragment get() {
    MessagesArchiveFragment result = new MessagesArchiveFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the framework to inject dependencies into fields and methods.
   */
  @Override public void injectMembers(MessagesArchiveFragment object) {
    // Assigns the field directly, so slackApi in the fragment must stay visible within this
    // package. If attach has not run, the binding is null and this throws NullPointerException.
    object.slackApi = slackApi.get();
    // Passes the same object on to MessagesFragment's adapter, which fills the inherited fields.
    supertype.injectMembers(object);
  }

}
