/*
 * Dagger binding that supplies DefaultEventHandler through its seven-argument injecting
 * constructor. attach must be called before get: it requests the Bus, PersistentStore,
 * GsonInflater, PrefsManager, MsgFormatter, LoggedInUser and EmojiApiActions bindings from the
 * linker, each keyed by its fully qualified class name. getDependencies lists all seven as
 * get-bindings, so the graph links them before any handler is constructed.
 */
package com.Slack.ms.handlers;

import com.Slack.api.wrappers.EmojiApiActions;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DefaultEventHandler$$InjectAdapter extends Binding<DefaultEventHandler> implements Provider<DefaultEventHandler> {
  private Binding<Bus> bus;
  private Binding<PersistentStore> persistentStore;
  private Binding<GsonInflater> gsonInflater;
  private Binding<PrefsManager> prefsManager;
  private Binding<MsgFormatter> msgFormatter;
  private Binding<LoggedInUser> loggedInUser;
  private Binding<EmojiApiActions> emojiApiActions;

  public DefaultEventHandler$$InjectAdapter() {
    super("com.Slack.ms.handlers.DefaultEventHandler", "members/com.Slack.ms.handlers.DefaultEventHandler", false, DefaultEventHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each requested key must match the dependency's fully qualified class name exactly, since the
    // linker resolves bindings by that string and a different string names a different binding.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", DefaultEventHandler.class, getClass().getClassLoader());
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", DefaultEventHandler.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", DefaultEventHandler.class, getClass().getClassLoader());
    prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", DefaultEventHandler.class, getClass().getClassLoader());
    msgFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", DefaultEventHandler.class, getClass().getClassLoader());
    loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", DefaultEventHandler.class, getClass().getClassLoader());
    emojiApiActions = (Binding<EmojiApiActions>) linker.requestBinding("com.Slack.api.wrappers.EmojiApiActions", DefaultEventHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only get-bindings are reported because the handler takes every dependency through its
    // constructor. The members-injection set stays empty.
    getBindings.add(bus);
    getBindings.add(persistentStore);
    getBindings.add(gsonInflater);
    getBindings.add(prefsManager);
    getBindings.add(msgFormatter);
    getBindings.add(loggedInUser);
    getBindings.add(emojiApiActions);
  }

  @Override
  public DefaultEventHandler get() {
    // The arguments are passed by position, so their order must match DefaultEventHandler's
    // constructor parameters exactly. Swapping two would not compile only where the types differ.
    // Every get call creates a new handler instance.
    DefaultEventHandler result = new DefaultEventHandler(bus.get(), persistentStore.get(), gsonInflater.get(), prefsManager.get(), msgFormatter.get(), loggedInUser.get(), emojiApiActions.get());
    return result;
  }
}
