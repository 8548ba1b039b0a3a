/*
 * Dagger binding that builds AuthInfoFragment and fills its injected SlackApi field, then hands
 * the remaining injection to the SigninBaseFragment members binding.
 */
package com.Slack.ui.fragments.signin;

import com.Slack.api.SlackApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AuthInfoFragment$$InjectAdapter extends Binding<AuthInfoFragment> implements Provider<AuthInfoFragment>, MembersInjector<AuthInfoFragment> {
    private Binding<SlackApi> slackApi;
    private Binding<SigninBaseFragment> supertype;

    public AuthInfoFragment$$InjectAdapter() {
        // Passes the provide key, the members key prefixed with members/, a non-singleton flag and
        // the class that requires it.
        super("com.Slack.ui.fragments.signin.AuthInfoFragment", "members/com.Slack.ui.fragments.signin.AuthInfoFragment", false, AuthInfoFragment.class);
    }

    public void attach(Linker linker) {
        // Both bindings are looked up by string key; the supertype uses its members key because
        // only its field injection is needed, not a new instance.
        this.slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", AuthInfoFragment.class, getClass().getClassLoader());
        this.supertype = (Binding<SigninBaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.signin.SigninBaseFragment", AuthInfoFragment.class, getClass().getClassLoader(), false, true);
    }

    public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
        // Both go into the members set since they fill fields, not constructor arguments.
        injectMembersBindings.add(this.slackApi);
        injectMembersBindings.add(this.supertype);
    }

    public AuthInfoFragment get() {
        AuthInfoFragment result = new AuthInfoFragment();
        injectMembers(result);
        return result;
    }

    public void injectMembers(AuthInfoFragment object) {
        // Own field first, then the supertype's fields, on the same object.
        object.slackApi = this.slackApi.get();
        this.supertype.injectMembers(object);
    }
}
