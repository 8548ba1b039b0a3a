/*
 * Describes SigninActivityModule to Dagger's runtime. It lists the member-injection keys for the
 * sign-in activities and fragments, declares no static injections or includes, and supplies a
 * factory for the module. Unlike the app module's adapter, it contributes no bindings and does not
 * override getBindings.
 */
package com.Slack;

import dagger.internal.ModuleAdapter;

public final class SigninActivityModule$$ModuleAdapter extends ModuleAdapter<SigninActivityModule> {

    //region Injects
    private static final String[] INJECTS = {
        "members/com.Slack.ui.SigninFlowActivity",
        "members/com.Slack.ui.fragments.signin.EnterPasswordFragment",
        "members/com.Slack.ui.fragments.signin.EnterTeamDomainFragment",
        "members/com.Slack.ui.fragments.signin.EnterYourEmailFragment",
        "members/com.Slack.ui.fragments.signin.FindYourTeamFragment",
        "members/com.Slack.ui.fragments.signin.JoinTeamFragment",
        "members/com.Slack.ui.fragments.signin.GetStartedSigninFragment",
        "members/com.Slack.ui.fragments.signin.SsoSigninFragment",
        "members/com.Slack.ui.fragments.signin.UserNotificationFragment",
        "members/com.Slack.ui.fragments.signin.AuthInfoFragment",
        "members/com.Slack.ui.ExternalLoginActivity",
    };
    //endregion

    //region StaticInjections
    private static final Class<?>[] STATIC_INJECTIONS = {
    };
    //endregion

    //region Includes
    private static final Class<?>[] INCLUDES = {
    };
    //endregion

    public SigninActivityModule$$ModuleAdapter() {
        // complete is false, so these injected types may depend on bindings this module does not
        // supply, and the graph it joins must provide them. library is false, so unused bindings
        // would be reported, though this module has none.
        super(SigninActivityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
    }

    /**
     * The module has no constructor arguments, so the runtime can build it itself through this
     * method.
     */
    @Override public SigninActivityModule newModule() {
        return new SigninActivityModule();
    }

}
