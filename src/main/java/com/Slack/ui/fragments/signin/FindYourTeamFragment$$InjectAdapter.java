/*
 * Dagger binding for FindYourTeamFragment. It can build a new fragment or fill in an existing one.
 * It fills the injected slackApi field itself, then passes the same object to the
 * SigninBaseFragment members binding so that inherited fields are injected too. attach must run
 * before get or injectMembers, because that is where both bindings are resolved.
 */
package com.Slack.ui.fragments.signin;

import com.Slack.api.SlackApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link FindYourTeamFragment}
 */
public final class FindYourTeamFragment$$InjectAdapter extends Binding<FindYourTeamFragment> implements Provider<FindYourTeamFragment>, MembersInjector<FindYourTeamFragment> {
  private Binding<SlackApi> slackApi;
  private Binding<SigninBaseFragment> supertype;

  public FindYourTeamFragment$$InjectAdapter() {
    // The provide key is the class name and the members key adds a "members/" prefix; false means
    // the binding is not a singleton.
    super("com.Slack.ui.fragments.signin.FindYourTeamFragment", "members/com.Slack.ui.fragments.signin.FindYourTeamFragment", false, FindYourTeamFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", FindYourTeamFragment.class, getClass().getClassLoader());
    // Asks for the parent class's members binding so that inherited injections run after this
    // class's own.
    supertype = (Binding<SigninBaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.signin.SigninBaseFragment", FindYourTeamFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed as member-injection dependencies, so the linker resolves them
    // before use.
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FindYourTeamFragment get() {
    // Uses the no-argument constructor, then injects, so a fragment from get is never returned
    // with unset fields.
    FindYourTeamFragment result = new FindYourTeamFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FindYourTeamFragment object) {
    object.slackApi = slackApi.get();
    supertype.injectMembers(object);
  }

}
