package com.Slack;

import com.Slack.api.SlackApi;
import com.Slack.legacy.account.LegacySlackAccountManager;
import com.Slack.persistence.AccountManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing members injection for SlackApp. This adapter is created by the Dagger
 * annotation processor and is never intended to be referenced directly by user code.
 */
public final class SlackApp$$InjectAdapter extends Binding<SlackApp> implements Provider<SlackApp>, MembersInjector<SlackApp> {
  /**
   * Bindings are resolved in attach and read once per injectMembers call.
   */
  private Binding<AccountManager> accountManager;
  private Binding<SlackApi> slackApi;
  private Binding<LegacySlackAccountManager> legacyAccountManager;

  public SlackApp$$InjectAdapter() {
    // The second key is the members-injection key; the last argument marks the binding as not
    // singleton, so each get() makes a new SlackApp.
    super("com.Slack.SlackApp", "members/com.Slack.SlackApp", false, SlackApp.class);
  }

  /**
   * Links to other adapters using this class's ClassLoader. Invoked prior to {@link
   * #getDependencies(Set,Set)}.
   */
  @Override
  public void attach(Linker linker) {
    // Link all fields annotated with @Inject to an instance.
    accountManager =
        (Binding<AccountManager>) linker.requestBinding(
            "com.Slack.persistence.AccountManager", SlackApp.class,
            getClass().getClassLoader());
    slackApi =
        (Binding<SlackApi>) linker.requestBinding(
            "com.Slack.api.SlackApi", SlackApp.class,
            getClass().getClassLoader());
    legacyAccountManager =
        (Binding<LegacySlackAccountManager>) linker.requestBinding(
            "com.Slack.legacy.account.LegacySlackAccountManager", SlackApp.class,
            getClass().getClassLoader());
  }

  /**
   * Specifies the dependencies of this binding. Invoked after {@link
   * #attach(Linker)}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every field is a members dependency, so the linker must resolve all three before
    // injectMembers runs.
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(legacyAccountManager);
  }

  /**
   * @see SlackApp#SlackApp()
   */
  @Override
  public SlackApp get() {
    // Builds with the no-argument constructor and then fills the three @Inject fields; onCreate is
    // not called here.
    SlackApp result = new SlackApp();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SlackApp object) {
    // Order matches none of the fields' use; each get() is independent and may build its own
    // instance.
    object.accountManager = accountManager.get();
    object.slackApi = slackApi.get();
    object.legacyAccountManager = legacyAccountManager.get();
  }

}
