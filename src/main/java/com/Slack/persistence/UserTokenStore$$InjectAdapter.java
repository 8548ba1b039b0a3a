/*
 * Lets Dagger build UserTokenStore. attach resolves the Context binding through the Linker,
 * getDependencies lists it, and get passes its value to the constructor, so get needs attach to
 * have run first.
 */
package com.Slack.persistence;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UserTokenStore$$InjectAdapter extends Binding<UserTokenStore> implements Provider<UserTokenStore> {
  private Binding<Context> context;

  public UserTokenStore$$InjectAdapter() {
    // Not a singleton binding, so each get makes a new store.
    super("com.Slack.persistence.UserTokenStore", "members/com.Slack.persistence.UserTokenStore", false, UserTokenStore.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", UserTokenStore.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public UserTokenStore get() {
    UserTokenStore result = new UserTokenStore(context.get());
    return result;
  }

}
