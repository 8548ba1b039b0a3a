/*
 * Supplies TeamDataStore to Dagger's object graph. attach asks the Linker for the Context and
 * GsonInflater bindings, and getDependencies reports both. get then builds a store from their
 * current values, so attach must run before get.
 */
package com.Slack.persistence;

import android.content.Context;

import com.Slack.utils.GsonInflater;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TeamDataStore$$InjectAdapter extends Binding<TeamDataStore> implements Provider<TeamDataStore> {
  private Binding<Context> context;
  private Binding<GsonInflater> gsonInflater;

  public TeamDataStore$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so every get call constructs a
    // fresh store.
    super("com.Slack.persistence.TeamDataStore", "members/com.Slack.persistence.TeamDataStore", false, TeamDataStore.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TeamDataStore.class, getClass().getClassLoader());
    gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", TeamDataStore.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(gsonInflater);
  }

  @Override
  public TeamDataStore get() {
    TeamDataStore result = new TeamDataStore(context.get(), gsonInflater.get());
    return result;
  }

}
