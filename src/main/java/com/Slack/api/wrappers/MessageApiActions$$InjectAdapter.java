/*
 * Dagger binding that provides MessageApiActions and injects its inherited members. attach
 * resolves SlackApi and PersistentStore for the constructor plus the ApiActions members binding,
 * and getDependencies files the first two as provision dependencies and the supertype as a
 * members-injection dependency.
 */
package com.Slack.api.wrappers;

import com.Slack.api.SlackApi;
import com.Slack.persistence.PersistentStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessageApiActions$$InjectAdapter extends Binding<MessageApiActions> implements Provider<MessageApiActions>, MembersInjector<MessageApiActions> {
  private Binding<SlackApi> slackApi;
  private Binding<PersistentStore> persistentStore;
  private Binding<ApiActions> supertype;

  public MessageApiActions$$InjectAdapter() {
    // false marks the binding as not a singleton; get constructs a new object each time.
    super("com.Slack.api.wrappers.MessageApiActions", "members/com.Slack.api.wrappers.MessageApiActions", false, MessageApiActions.class);
  }

  @Override
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", MessageApiActions.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MessageApiActions.class, getClass().getClassLoader());
    supertype = (Binding<ApiActions>) linker.requestBinding("members/com.Slack.api.wrappers.ApiActions", MessageApiActions.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(slackApi);
    getBindings.add(persistentStore);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageApiActions get() {
    // Construction comes before injectMembers; code that builds MessageApiActions itself can call
    // injectMembers directly to get the same superclass injection.
    MessageApiActions result = new MessageApiActions(slackApi.get(), persistentStore.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageApiActions object) {
    supertype.injectMembers(object);
  }

}
