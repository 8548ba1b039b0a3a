/*
 * Supplies SsoSigninFragment instances to the dependency graph and fills their @Inject fields.
 * attach must run first: it asks the linker for the SlackApi binding and for the members binding
 * of SigninBaseFragment, and getDependencies reports both as member-injection dependencies. get
 * builds a new fragment and injects it. injectMembers sets slackApi and then lets the superclass
 * binding fill the inherited fields.
 */
package com.Slack.ui.fragments.signin;

import com.Slack.api.SlackApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SsoSigninFragment>} implementation which provides instances of that class
 * and injects their members (members annotated with {@code javax.inject.Inject}).
 */
public final class SsoSigninFragment$$InjectAdapter extends Binding<SsoSigninFragment>
        implements Provider<SsoSigninFragment>, MembersInjector<SsoSigninFragment> {
    private Binding<SlackApi> slackApi;
    private Binding<SigninBaseFragment> supertype;

    public SsoSigninFragment$$InjectAdapter() {
        // The first key names the provided type and the second names its members binding.
        super("com.Slack.ui.fragments.signin.SsoSigninFragment", "members/com.Slack.ui.fragments.signin.SsoSigninFragment", false, SsoSigninFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", SsoSigninFragment.class, getClass().getClassLoader());
        supertype = (Binding<SigninBaseFragment>) linker.requestBinding("members/com.Slack.ui.fragments.signin.SigninBaseFragment", SsoSigninFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to obtain dependency information.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(slackApi);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SsoSigninFragment get() {
        SsoSigninFragment result = new SsoSigninFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SsoSigninFragment object) {
        // Both bindings are set only in attach; calling this before attach fails on a null field.
        object.slackApi = slackApi.get();
        supertype.injectMembers(object);
    }

}
