/*
 * Supplies UserApiActions objects to a Dagger 1 graph by combining constructor injection with
 * member injection of the ApiActions superclass. attach resolves three constructor bindings and
 * the superclass members binding. get constructs the object and then fills the inherited fields.
 * injectMembers fills only those inherited fields on an object that already exists.
 */
package com.Slack.api.wrappers;

import com.Slack.api.SlackApi;
import com.Slack.persistence.PersistentStore;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object that can be injected.
 */
public final class UserApiActions$$InjectAdapter extends Binding<UserApiActions> implements Provider<UserApiActions>, MembersInjector<UserApiActions> {
  private Binding<SlackApi> slackApi;
  private Binding<PersistentStore> persistentStore;
  private Binding<Bus> bus;
  private Binding<ApiActions> supertype;

  public UserApiActions$$InjectAdapter() {
    super("com.Slack.api.wrappers.UserApiActions", "members/com.Slack.api.wrappers.UserApiActions", false, com.Slack.api.wrappers.UserApiActions.class);
  }

  @Override
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", com.Slack.api.wrappers.UserApiActions.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", com.Slack.api.wrappers.UserApiActions.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.Slack.api.wrappers.UserApiActions.class, getClass().getClassLoader());
    // The "members/" key asks for ApiActions' member-injection binding rather than a provider,
    // because only its fields are to be filled.
    supertype = (Binding<ApiActions>) linker.requestBinding("members/com.Slack.api.wrappers.ApiActions", com.Slack.api.wrappers.UserApiActions.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(slackApi);
    getBindings.add(persistentStore);
    getBindings.add(bus);
    // The superclass binding goes in injectMembersBindings because it is used only to inject
    // fields, never to create objects.
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.Slack.api.wrappers.UserApiActions get() {
    com.Slack.api.wrappers.UserApiActions result = new com.Slack.api.wrappers.UserApiActions(slackApi.get(), persistentStore.get(), bus.get());
    // Without this step, any injected fields declared in ApiActions would stay unset on the new
    // object.
    supertype.injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.Slack.api.wrappers.UserApiActions object) {
    supertype.injectMembers(object);
  }

}
