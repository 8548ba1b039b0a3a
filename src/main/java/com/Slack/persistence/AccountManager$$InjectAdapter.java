/*
 * Supplies AccountManager instances to Dagger's object graph. The linker first calls attach to
 * resolve bindings for TeamDataStore and UserTokenStore. get then builds an AccountManager from
 * the two constructor bindings and hands it to injectMembers, which assigns the two @Inject fields
 * from their own bindings. Because constructor and field bindings use the same keys, the fields
 * receive values for the same keys the constructor already stored.
 */
package com.Slack.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects AccountManagers
 */
public final class AccountManager$$InjectAdapter extends Binding<AccountManager> implements Provider<AccountManager>, MembersInjector<AccountManager> {
  private Binding<TeamDataStore> parameter_teamDataStore;
  private Binding<UserTokenStore> parameter_userTokenStore;
  private Binding<TeamDataStore> field_teamDataStore;
  private Binding<UserTokenStore> field_userTokenStore;

  public AccountManager$$InjectAdapter() {
    // The false argument marks the binding as not singleton, so each get call constructs a new
    // AccountManager.
    super("com.Slack.persistence.AccountManager", "members/com.Slack.persistence.AccountManager", false, AccountManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    parameter_teamDataStore = (Binding<TeamDataStore>) linker.requestBinding("com.Slack.persistence.TeamDataStore", AccountManager.class, getClass().getClassLoader());
    parameter_userTokenStore = (Binding<UserTokenStore>) linker.requestBinding("com.Slack.persistence.UserTokenStore", AccountManager.class, getClass().getClassLoader());
    field_teamDataStore = (Binding<TeamDataStore>) linker.requestBinding("com.Slack.persistence.TeamDataStore", AccountManager.class, getClass().getClassLoader());
    field_userTokenStore = (Binding<UserTokenStore>) linker.requestBinding("com.Slack.persistence.UserTokenStore", AccountManager.class, getClass().getClassLoader());
  }

  /**
   * Constructor bindings go in the first set and field bindings in the second, telling the graph
   * what must be ready before get and before injectMembers.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_teamDataStore);
    getBindings.add(parameter_userTokenStore);
    injectMembersBindings.add(field_teamDataStore);
    injectMembersBindings.add(field_userTokenStore);
  }

  @Override
  public AccountManager get() {
    AccountManager result = new AccountManager(parameter_teamDataStore.get(), parameter_userTokenStore.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountManager object) {
    object.teamDataStore = field_teamDataStore.get();
    object.userTokenStore = field_userTokenStore.get();
  }
}
