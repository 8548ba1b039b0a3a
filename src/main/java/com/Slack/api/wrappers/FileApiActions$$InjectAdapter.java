/*
 * Dagger binding for FileApiActions that both provides instances and injects members. attach
 * resolves SlackApi, PersistentStore and Bus for the constructor plus the members binding of
 * ApiActions, and getDependencies files the first three as provision dependencies and the
 * supertype as a members-injection dependency. get constructs the object and then runs
 * injectMembers, which delegates to the ApiActions binding.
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

public final class FileApiActions$$InjectAdapter extends Binding<FileApiActions> implements Provider<FileApiActions>, MembersInjector<FileApiActions> {
  private Binding<SlackApi> slackApi;
  private Binding<PersistentStore> persistentStore;
  private Binding<Bus> bus;
  private Binding<ApiActions> supertype;

  public FileApiActions$$InjectAdapter() {
    super("com.Slack.api.wrappers.FileApiActions", "members/com.Slack.api.wrappers.FileApiActions", false, FileApiActions.class);
  }

  @Override
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", FileApiActions.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", FileApiActions.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FileApiActions.class, getClass().getClassLoader());
    // The members/ key asks for ApiActions' members-injection binding rather than a provider,
    // because only superclass members are injected and no separate ApiActions is built.
    supertype = (Binding<ApiActions>) linker.requestBinding("members/com.Slack.api.wrappers.ApiActions", FileApiActions.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(slackApi);
    getBindings.add(persistentStore);
    getBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FileApiActions get() {
    FileApiActions result = new FileApiActions(slackApi.get(), persistentStore.get(), bus.get());
    // Members injection runs after construction because it needs the finished object.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FileApiActions object) {
    supertype.injectMembers(object);
  }

}
