/*
 * Supplies RtmApiActions objects to a Dagger 1 object graph through constructor injection. The
 * linker first calls attach to resolve one binding for each of the seven constructor arguments.
 * The graph then reads them back through getDependencies to link and validate them. Each get call
 * builds a new RtmApiActions from those bindings' current values. The fields stay null until
 * attach has run, so get can only work after linking.
 */
package com.Slack.api.wrappers;

import com.Slack.api.SlackApi;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object that can be injected.
 */
public final class RtmApiActions$$InjectAdapter extends Binding<RtmApiActions> implements Provider<RtmApiActions> {
  /**
   * Each field holds the binding for one constructor parameter of RtmApiActions and is filled only
   * in attach.
   */
  private Binding<SlackApi> slackApi;
  private Binding<Bus> bus;
  private Binding<PersistentStore> persistentStore;
  private Binding<PrefsManager> prefsManager;
  private Binding<EmojiManager> emojiManager;
  private Binding<AccountManager> accountManager;
  private Binding<MsgFormatter> msgFormatter;

  public RtmApiActions$$InjectAdapter() {
    // Passes the provider key, the members key, the singleton flag (false here) and the class that
    // requires the binding, which Dagger names in its error messages.
    super("com.Slack.api.wrappers.RtmApiActions", "members/com.Slack.api.wrappers.RtmApiActions", false, com.Slack.api.wrappers.RtmApiActions.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request uses the dependency's fully qualified type name as its key and passes this
    // adapter's class loader so the binding for that type can be found.
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", com.Slack.api.wrappers.RtmApiActions.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.Slack.api.wrappers.RtmApiActions.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", com.Slack.api.wrappers.RtmApiActions.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", com.Slack.api.wrappers.RtmApiActions.class, getClass().getClassLoader());
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", com.Slack.api.wrappers.RtmApiActions.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", com.Slack.api.wrappers.RtmApiActions.class, getClass().getClassLoader());
    msgFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", com.Slack.api.wrappers.RtmApiActions.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(slackApi);
    getBindings.add(bus);
    getBindings.add(persistentStore);
    getBindings.add(prefsManager);
    getBindings.add(emojiManager);
    getBindings.add(accountManager);
    getBindings.add(msgFormatter);
  }

  @Override
  public com.Slack.api.wrappers.RtmApiActions get() {
    // The arguments follow the constructor's parameter order.
    com.Slack.api.wrappers.RtmApiActions result = new com.Slack.api.wrappers.RtmApiActions(slackApi.get(), bus.get(), persistentStore.get(), prefsManager.get(), emojiManager.get(), accountManager.get(), msgFormatter.get());
    return result;
  }

}
