/*
 * Dagger binding for JoinTeamFragment. It creates the fragment with its no-argument constructor,
 * or injects an existing one, setting slackApi and then running SigninBaseFragment's members
 * injection on the same object. attach must run first, since it resolves both bindings.
 */
package com.Slack.ui.fragments.signin;

import com.Slack.api.SlackApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link JoinTeamFragment}
 */
public final class JoinTeamFragment$$InjectAdapter extends Binding<JoinTeamFragment> implements Provider<JoinTeamFragment>, MembersInjector<JoinTeamFragment> {
  private Binding<SlackApi> slackApi;
  private Binding<SigninBaseFragment> supertype;

  public JoinTeamFragment$$InjectAdapter() {
    // The provide key and the "members/"-prefixed key identify this class; false means the binding
    // is not a singleton.
    super("com.Slack.ui.fragments.signin.JoinTeamFragment", "members/com.Slack.ui.fragments.signin.JoinTeamFragment", false, JoinTeamFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", JoinTeamFragment.class, getClass().getClassLoader());
    // The parent's members binding, so that inherited fields are injected as well.
    supertype = (Binding<SigninBaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.signin.SigninBaseFragment", JoinTeamFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are member-injection dependencies, so the linker prepares them before use.
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public JoinTeamFragment get() {
    // A fragment built this way has been fully injected before it is returned.
    JoinTeamFragment result = new JoinTeamFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(JoinTeamFragment object) {
    object.slackApi = slackApi.get();
    supertype.injectMembers(object);
  }

}
