/*
 * Builds and fills NavigationFragment instances for Dagger. The linker first calls attach, which
 * looks up one binding per injected field plus the members binding of BaseFragment.
 * getDependencies then reports all five as members-injection dependencies so the graph can check
 * them. After that, get creates a fragment with the no-argument constructor and hands it to
 * injectMembers, which writes the four fields and lets the BaseFragment binding fill the inherited
 * ones. Calling get or injectMembers before attach fails, because the binding fields are still
 * null.
 */
package com.Slack.ui.fragments;

import com.Slack.api.SlackApi;
import com.Slack.persistence.AccountManager;
import com.Slack.ui.theming.SideBarTheme;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link NavigationFragment}'s members.
 */
public final class NavigationFragment$$InjectAdapter extends Binding<NavigationFragment> implements Provider<NavigationFragment>, MembersInjector<NavigationFragment> {
  private Binding<AccountManager> accountManager;
  private Binding<Bus> bus;
  private Binding<SlackApi> slackApi;
  private Binding<SideBarTheme> sideBarTheme;
  private Binding<BaseFragment> supertype;

  public NavigationFragment$$InjectAdapter() {
    // Registers both the provide key and the members key. false marks the binding as not a
    // singleton, so each get call returns a new fragment.
    super("com.Slack.ui.fragments.NavigationFragment", "members/com.Slack.ui.fragments.NavigationFragment", false, NavigationFragment.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", NavigationFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NavigationFragment.class, getClass().getClassLoader());
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", NavigationFragment.class, getClass().getClassLoader());
    sideBarTheme = (Binding<SideBarTheme>) linker.requestBinding("com.Slack.ui.theming.SideBarTheme", NavigationFragment.class, getClass().getClassLoader());
    // Requested by its members key with mustHaveInjections false, so a superclass with no
    // injectable fields still links. The final true flags it as a library binding.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.BaseFragment", NavigationFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(sideBarTheme);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public NavigationFragment get() {
    NavigationFragment result = new NavigationFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(NavigationFragment object) {
    object.accountManager = accountManager.get();
    object.bus = bus.get();
    object.slackApi = slackApi.get();
    object.sideBarTheme = sideBarTheme.get();
    supertype.injectMembers(object);
  }

}
