/*
 * Marks the sign-in activities and fragments as injection targets for Dagger without providing any
 * bindings; their dependencies must come from the graph this module is added to.
 */
package com.Slack;

import com.Slack.ui.ExternalLoginActivity;
import com.Slack.ui.SigninFlowActivity;
import com.Slack.ui.fragments.signin.AuthInfoFragment;
import com.Slack.ui.fragments.signin.EnterPasswordFragment;
import com.Slack.ui.fragments.signin.EnterTeamDomainFragment;
import com.Slack.ui.fragments.signin.EnterYourEmailFragment;
import com.Slack.ui.fragments.signin.FindYourTeamFragment;
import com.Slack.ui.fragments.signin.GetStartedSigninFragment;
import com.Slack.ui.fragments.signin.JoinTeamFragment;
import com.Slack.ui.fragments.signin.SsoSigninFragment;
import com.Slack.ui.fragments.signin.UserNotificationFragment;

/**
 * complete = false stops Dagger from requiring that every dependency of the listed types be
 * provided by this module, which provides none.
 */
@dagger.Module(injects = {
    SigninFlowActivity.class,
    EnterPasswordFragment.class,
    EnterTeamDomainFragment.class,
    EnterYourEmailFragment.class,
    FindYourTeamFragment.class,
    JoinTeamFragment.class,
    GetStartedSigninFragment.class,
    SsoSigninFragment.class,
    UserNotificationFragment.class,
    AuthInfoFragment.class,
    ExternalLoginActivity.class},
        complete = false
)
public class SigninActivityModule {
}
