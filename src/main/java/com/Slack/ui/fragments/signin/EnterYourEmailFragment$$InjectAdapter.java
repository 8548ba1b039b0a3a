/*
 * Supplies the fragment's injected members. attach asks the linker for the API client binding and
 * the members binding of SigninBaseFragment, and getDependencies reports both as members
 * dependencies. injectMembers sets slackApi and then lets the superclass binding fill the fields
 * it declares. get builds a fragment with the no-argument constructor and injects it.
 */
package com.Slack.ui.fragments.signin;

import com.Slack.api.SlackApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of {@link com.Slack.ui.fragments.signin.EnterYourEmailFragment}.
 * <p>
 * Note that this binder does not implement {@code @Provides} methods.
 */
public final class EnterYourEmailFragment$$InjectAdapter extends Binding<EnterYourEmailFragment>
    implements Provider<EnterYourEmailFragment>, MembersInjector<EnterYourEmailFragment> {
  private Binding<SlackApi> slackApi;
  private Binding<SigninBaseFragment> supertype;

  public EnterYourEmailFragment$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so get builds a new fragment each
    // time.
    super("com.Slack.ui.fragments.signin.EnterYourEmailFragment", "members/com.Slack.ui.fragments.signin.EnterYourEmailFragment", false, EnterYourEmailFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", EnterYourEmailFragment.class, getClass().getClassLoader());
    supertype = (Binding<SigninBaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.signin.SigninBaseFragment", EnterYourEmailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(supertype);
  }

  @Override public EnterYourEmailFragment get() {
    EnterYourEmailFragment result = new EnterYourEmailFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(EnterYourEmailFragment object) {
    object.slackApi = slackApi.get();
    // The fragment's own field is set first, then the superclass binding injects the inherited
    // members.
    supertype.injectMembers(object);
  }

}
