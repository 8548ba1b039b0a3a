/*
 * Launches the app with no one signed in, against the local chat server, and checks that the
 * screen shown is the sign-in flow's first one with both its sign-in and create-team buttons.
 */
package com.Slack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.Slack.ui.SigninFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestBase {

    @Test
    public void launcherWithNoAccountShowsTheSigninFlowsFirstScreen() {
        Activity activity = AppBoot.launch();
        assertEquals(SigninFlowActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.signin_button));
        assertNotNull(activity.findViewById(R.id.create_team_button));
    }
}
