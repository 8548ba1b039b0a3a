/*
 * Dagger binding that builds EmojiApiActions: attach looks up the EmojiManager and SlackApi
 * bindings by class-name key, getDependencies reports them, and get passes their instances to the
 * constructor. attach must run before get, since get dereferences the fields it sets.
 */
package com.Slack.api.wrappers;

import com.Slack.api.SlackApi;
import com.Slack.mgr.emoji.EmojiManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EmojiApiActions$$InjectAdapter extends Binding<EmojiApiActions>
    implements Provider<EmojiApiActions> {
  private Binding<EmojiManager> emojiManager;
  private Binding<SlackApi> slackApi;

  public EmojiApiActions$$InjectAdapter() {
    super("com.Slack.api.wrappers.EmojiApiActions", "members/com.Slack.api.wrappers.EmojiApiActions", false, EmojiApiActions.class);
  }

  @Override
  public void attach(Linker linker) {
    emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", EmojiApiActions.class, getClass().getClassLoader());
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", EmojiApiActions.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(emojiManager);
    getBindings.add(slackApi);
  }

  @Override
  public EmojiApiActions get() {
    // A new object is built on each call, and no members injection follows, since EmojiApiActions
    // has only constructor injection.
    EmojiApiActions result = new EmojiApiActions(emojiManager.get(), slackApi.get());
    return result;
  }

}
