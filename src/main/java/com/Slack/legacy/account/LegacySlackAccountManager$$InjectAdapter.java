package com.Slack.legacy.account;

import android.content.Context;

import com.Slack.utils.GsonInflater;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LegacySlackAccountManager>} implementation which creates the manager
 * through its injectable constructor.
 */
public final class LegacySlackAccountManager$$InjectAdapter extends Binding<LegacySlackAccountManager> implements Provider<LegacySlackAccountManager> {
  /**
   * Resolved in attach; get would fail if it ran before attach.
   */
  private Binding<Context> ctx;
  private Binding<GsonInflater> gsonInflater;

  public LegacySlackAccountManager$$InjectAdapter() {
    // The last two arguments mark the binding as a singleton and tie it to the manager class for
    // loading.
    super("com.Slack.legacy.account.LegacySlackAccountManager", "members/com.Slack.legacy.account.LegacySlackAccountManager", true, LegacySlackAccountManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to the constructor's dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The class loader passed here is the one used to find the binding class.
    ctx = (Binding<Context>) linker.requestBinding("android.content.Context", LegacySlackAccountManager.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", LegacySlackAccountManager.class, getClass().getClassLoader());
  }

  /**
   * Reports the bindings needed to construct the manager.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both constructor dependencies go in getBindings; no member bindings are added because the
    // manager uses only constructor injection.
    getBindings.add(ctx);
    getBindings.add(gsonInflater);
  }

  /**
   * Returns a new instance created by invoking the constructor.
   */
  @Override public LegacySlackAccountManager get() {
    // A new instance is built on every call; the singleton flag passed to super controls reuse.
    LegacySlackAccountManager result = new LegacySlackAccountManager(ctx.get(), gsonInflater.get());
    return result;
  }

}
