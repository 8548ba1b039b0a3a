/*
 * Dagger binding that provides MsgChannelApiActions and injects its ApiActions members. attach
 * resolves four constructor dependencies (SlackApi, Bus, PersistentStore and MessageCountManager)
 * by fully qualified key, plus the members-only binding of ApiActions, and getDependencies splits
 * them into provision and members-injection sets. get builds the object from the four instances
 * and then calls injectMembers.
 */
package com.Slack.api.wrappers;

import com.Slack.api.SlackApi;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MsgChannelApiActions$$InjectAdapter extends Binding<MsgChannelApiActions> implements Provider<MsgChannelApiActions>, MembersInjector<MsgChannelApiActions> {
  private Binding<SlackApi> slackApi;
  private Binding<Bus> bus;
  private Binding<PersistentStore> persistentStore;
  private Binding<MessageCountManager> messageCountManager;
  private Binding<ApiActions> supertype;

  public MsgChannelApiActions$$InjectAdapter() {
    super("com.Slack.api.wrappers.MsgChannelApiActions", "members/com.Slack.api.wrappers.MsgChannelApiActions", false, MsgChannelApiActions.class);
  }

  @Override
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", MsgChannelApiActions.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", MsgChannelApiActions.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", MsgChannelApiActions.class, getClass().getClassLoader());
    messageCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", MsgChannelApiActions.class, getClass().getClassLoader());
    // The members/ prefix selects ApiActions' members-injection binding; no ApiActions instance is
    // provided or created here.
    supertype = (Binding<ApiActions>) linker.requestBinding("members/com.Slack.api.wrappers.ApiActions", MsgChannelApiActions.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(slackApi);
    getBindings.add(bus);
    getBindings.add(persistentStore);
    getBindings.add(messageCountManager);
    // The supertype goes in injectMembersBindings rather than getBindings because only
    // injectMembers uses it, not construction.
    injectMembersBindings.add(supertype);
  }

  @Override
  public MsgChannelApiActions get() {
    // Each call builds a new object; attach must have run first, or the binding fields are still
    // null.
    MsgChannelApiActions result = new MsgChannelApiActions(slackApi.get(), bus.get(), persistentStore.get(), messageCountManager.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MsgChannelApiActions object) {
    // Through this delegation, the adapter injects exactly what the ApiActions members binding
    // injects.
    supertype.injectMembers(object);
  }

}
