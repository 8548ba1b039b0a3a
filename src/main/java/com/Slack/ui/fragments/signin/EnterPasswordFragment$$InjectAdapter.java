/*
 * Lets the Dagger object graph create and fill an EnterPasswordFragment. attach resolves the
 * SlackApi binding and the base class's members binding. injectMembers assigns the field, then
 * lets the base binding fill inherited fields. getDependencies reports both as member
 * dependencies, so the linker prepares them before any injection.
 */
package com.Slack.ui.fragments.signin;

import com.Slack.api.SlackApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EnterPasswordFragment$$InjectAdapter extends Binding<EnterPasswordFragment> implements Provider<EnterPasswordFragment>, MembersInjector<EnterPasswordFragment> {

  private Binding<SlackApi> slackApi;

  private Binding<SigninBaseFragment> supertype;

  public EnterPasswordFragment$$InjectAdapter() {
    // Passes the provide key and the members key; false marks the binding as not a singleton.
    super("com.Slack.ui.fragments.signin.EnterPasswordFragment", "members/com.Slack.ui.fragments.signin.EnterPasswordFragment", false, EnterPasswordFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", EnterPasswordFragment.class, getClass().getClassLoader());
    // The base members binding is requested as not required to have injections and as a library
    // binding, so a base class without injected fields does not fail linking.
    supertype = (Binding<SigninBaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.signin.SigninBaseFragment", EnterPasswordFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(slackApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EnterPasswordFragment get() {
    EnterPasswordFragment result = new EnterPasswordFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EnterPasswordFragment object) {
    object.slackApi = slackApi.get();
    supertype.injectMembers(object);
  }

}
