package com.Slack.ui.fragments;

import com.Slack.api.SlackApi;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding that provides and injects SettingsFragment.
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment> implements Provider<SettingsFragment>, MembersInjector<SettingsFragment> {
  private Binding<PersistentStore> persistentStore;
  private Binding<SlackApi> slackApi;
  private Binding<AccountManager> accountManager;
  private Binding<BasePreferenceFragment> supertype;

  public SettingsFragment$$InjectAdapter() {
    // The members key matches the one used for the supertype in attach. The false flag marks this
    // binding as not a singleton.
    super("com.Slack.ui.fragments.SettingsFragment", "members/com.Slack.ui.fragments.SettingsFragment", false, SettingsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", SettingsFragment.class, getClass().getClassLoader());
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", SettingsFragment.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", SettingsFragment.class, getClass().getClassLoader());
    // The last two flags ask for a members-only binding that is not required to be a singleton
    // entry point.
    supertype = (Binding<BasePreferenceFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BasePreferenceFragment", SettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the member-injection set and none into getBindings, because the fragment is
    // built with its no-argument constructor.
    injectMembersBindings.add(persistentStore);
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of SettingsFragment.
   */
  @Override public SettingsFragment get() {
    // The fragment is constructed directly and then filled by field injection.
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any @Inject annotated fields in the given instance, then
   * injects the members of its superclass.
   */
  @Override public void injectMembers(SettingsFragment object) {
    object.persistentStore = persistentStore.get();
    object.slackApi = slackApi.get();
    object.accountManager = accountManager.get();
    // The subclass fields are set before the superclass members are injected.
    supertype.injectMembers(object);
  }
}
