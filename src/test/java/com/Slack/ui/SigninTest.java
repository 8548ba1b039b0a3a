/*
 * Robolectric tests that walk the sign-in flow: the launcher activity, the fragment screens
 * swapped into R.id.container, error and PIN dialogs, and the hand-off to HomeActivity or
 * ExternalLoginActivity. The helpers wait for a given fragment type to be current and resumed,
 * click only enabled buttons, close AlertDialogs and return their titles, and chain the domain and
 * email steps so each test starts at the screen it needs. Results are checked against string
 * resources and server.state, including the list of mails the server recorded. The single sign-on
 * test acts as the browser itself, posting to the server's page over HTTP and resolving the
 * redirect through the manifest.
 */
package com.Slack.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.Slack.AppBoot;
import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.AccountManager;
import com.Slack.ui.controls.ExpandingEditTextWithTextView;
import com.Slack.ui.fragments.signin.*;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SigninTest extends ServerTestBase {

    /**
     * The fragment now shown in the container, or null before one is added.
     */
    static Fragment screen(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits for the right fragment class and for it to be resumed, so that its views are attached
     * before the test types into them.
     */
    static void await(Activity a, Class<?> screen) throws Exception {
        waitFor(() -> screen.isInstance(screen(a)) && screen(a).isResumed());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) throws Exception {
        // performClick runs the listener even on a disabled view, so this assertion is what shows
        // that the button was really usable.
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Clicks the link inside a text view, as a tap on it does. */
    static void clickLink(Activity a, int id) {
        // Calls onClick of the first ClickableSpan found in the whole text. This throws if the
        // text is not Spanned or holds no such span.
        TextView view = (TextView) a.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    static AlertDialog awaitDialog() throws Exception {
        // Robolectric remembers the latest dialog even after it is dismissed, so the dialog must
        // also be showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** Waits for an error dialog, closes it and returns its title. */
    static String errorDialog() throws Exception {
        AlertDialog dialog = awaitDialog();
        // Pressing the positive button closes the dialog, so a later awaitDialog does not pick it
        // up again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return title(dialog);
    }

    static String str(int id) {
        return app().getString(id);
    }

    /** From the launcher: sign in → team domain; returns the activity on the step after it. */
    static Activity enterDomain(String domain, Class<?> next) throws Exception {
        return enterDomain(AppBoot.launch(), domain, next);
    }

    static Activity enterDomain(Activity a, String domain, Class<?> next) throws Exception {
        // The flow must start on the sign-in activity, whether it came from a fresh launch or was
        // passed in.
        assertEquals(SigninFlowActivity.class, a.getClass());
        await(a, GetStartedSigninFragment.class);
        click(a, R.id.signin_button);
        await(a, EnterTeamDomainFragment.class);
        ((ExpandingEditTextWithTextView) a.findViewById(R.id.signin_domain)).editText.setText(domain);
        click(a, R.id.signin_button);
        await(a, next);
        return a;
    }

    static Activity enterEmail(String domain, String email, Class<?> next) throws Exception {
        return enterEmail(AppBoot.launch(), domain, email, next);
    }

    static Activity enterEmail(Activity a, String domain, String email, Class<?> next) throws Exception {
        // The domain step must end on the email screen; what comes after the email depends on the
        // account, such as the password, join-team or notification screen.
        enterDomain(a, domain, EnterYourEmailFragment.class);
        type(a, R.id.signin_edit_text, email);
        click(a, R.id.signin_button);
        await(a, next);
        return a;
    }

    /** Follows the started HomeActivity and waits until it has connected. */
    static HomeActivity awaitHome(Activity a, String userId) throws Exception {
        // The activity is only recorded, not started, so the test reads the intent, checks where
        // it goes, checks that the sign-in activity is finishing and checks the active account,
        // then builds HomeActivity from that intent itself.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(userId, app().getAppScope(AccountManager.class).getActiveAccount().getUserId());
        HomeActivity home;
        // the screen is up before the server answers rtm.start, as on a device
        synchronized (server.state) {
            home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            waitFor(() -> true);
        }
        // Returns only after this user's ConnectionManager reports a connection.
        waitFor(() -> app().getUserScope(userId, ConnectionManager.class).isConnected());
        return home;
    }

    static void assertCheckEmail(Activity a, String email, String mail) {
        assertEquals(str(R.string.signin_check_email_text), ((TextView) a.findViewById(R.id.signin_header)).getText().toString());
        assertEquals(email, ((TextView) a.findViewById(R.id.signin_subheader)).getText().toString());
        // Passes if any recorded mail starts with the given prefix; on failure the message lists
        // all mails.
        assertTrue(server.state.mails.toString(), server.state.mails.stream().anyMatch(m -> m.startsWith(mail)));
    }

    @Test
    public void signInWithPassword() throws Exception {
        Activity a = AppBoot.launch();
        click(a, R.id.signin_button);
        await(a, EnterTeamDomainFragment.class);
        // an empty domain (spaces are stripped) is refused: the button stays off, Next does nothing
        EditText domain = ((ExpandingEditTextWithTextView) a.findViewById(R.id.signin_domain)).editText;
        domain.setText("  ");
        assertEquals("", domain.getText().toString());
        assertFalse(a.findViewById(R.id.signin_button).isEnabled());
        // With an empty domain, the keyboard's Next action must also leave the domain screen in
        // place.
        domain.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        waitFor(() -> true);
        assertTrue(screen(a) instanceof EnterTeamDomainFragment);
        // an unknown team
        domain.setText("nosuchteam");
        click(a, R.id.signin_button);
        // After the error dialog is closed, the same field is reused for a known domain.
        assertEquals(str(R.string.login_cant_find_team_alert_title), errorDialog());
        domain.setText("acme");
        click(a, R.id.signin_button);
        await(a, EnterYourEmailFragment.class);
        // an empty email can't be sent, one not in the form a@b.c is refused
        assertFalse(a.findViewById(R.id.signin_button).isEnabled());
        // Text with no @ sign gets past the disabled-button check but is refused with the
        // invalid-email dialog.
        type(a, R.id.signin_edit_text, "alice");
        click(a, R.id.signin_button);
        assertEquals(str(R.string.login_invalid_email_alert_title), errorDialog());
        type(a, R.id.signin_edit_text, "alice@acme.test");
        click(a, R.id.signin_button);
        await(a, EnterPasswordFragment.class);
        type(a, R.id.signin_edit_text, "wrong");
        click(a, R.id.signin_button);
        assertEquals(str(R.string.login_wrong_password_alert_title), errorDialog());
        // After a wrong password the field is enabled again so that the user can type a new one.
        assertTrue(a.findViewById(R.id.signin_edit_text).isEnabled());
        type(a, R.id.signin_edit_text, "alice-pass");
        click(a, R.id.signin_button);
        HomeActivity home = awaitHome(a, "U01ALICE");
        // the channel list shows the team's channels, the toolbar's team spinner names the team
        StringBuilder texts = new StringBuilder();
        // The builder is cleared on each poll so that texts collected on an earlier pass cannot
        // satisfy the check.
        waitFor(() -> {
            texts.setLength(0);
            AppBoot.collectTexts(home.getWindow().getDecorView(), texts);
            return texts.toString().contains("general");
        });
        waitFor(() -> true);
        TextView team = (TextView) home.findViewById(R.id.team_spinner).findViewById(R.id.team_name);
        assertEquals("Acme", team.getText().toString());
    }

    @Test
    public void signInWithPin() throws Exception {
        // This account asks for a PIN after the password. A wrong PIN gives an error dialog, and
        // clicking sign in again opens a new PIN dialog.
        Activity a = enterEmail("acme", "bob@acme.test", EnterPasswordFragment.class);
        type(a, R.id.signin_edit_text, "bob-pass");
        click(a, R.id.signin_button);
        AlertDialog pin = awaitDialog();
        assertEquals(str(R.string.login_enter_pin_title), title(pin));
        ((EditText) shadowOf(pin).getView()).setText("999999");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(str(R.string.login_wrong_or_expired_pin), errorDialog());
        click(a, R.id.signin_button);
        pin = awaitDialog();
        assertEquals(str(R.string.login_enter_pin_title), title(pin));
        ((EditText) shadowOf(pin).getView()).setText("123456");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitHome(a, "U02BOB");
    }

    @Test
    public void findYourTeam() throws Exception {
        Activity a = AppBoot.launch();
        click(a, R.id.signin_button);
        await(a, EnterTeamDomainFragment.class);
        // The link in the bottom text of the domain screen leads to the find-your-team screen.
        clickLink(a, R.id.signin_text_bottom);
        await(a, FindYourTeamFragment.class);
        type(a, R.id.signin_edit_text, "nobody@nowhere.test");
        click(a, R.id.signin_button);
        assertEquals(str(R.string.login_no_matching_account), errorDialog());
        type(a, R.id.signin_edit_text, "alice@acme.test");
        click(a, R.id.signin_button);
        await(a, UserNotificationFragment.class);
        // A known email makes the server mail that address a list of its teams.
        assertCheckEmail(a, "alice@acme.test", "email_teams to=alice@acme.test teams=[acme, globex]");
    }

    @Test
    public void createTeam() throws Exception {
        Activity a = AppBoot.launch();
        // Creating a team goes straight to the email screen, with no domain step.
        click(a, R.id.create_team_button);
        await(a, EnterYourEmailFragment.class);
        type(a, R.id.signin_edit_text, "founder@new.test");
        click(a, R.id.signin_button);
        await(a, UserNotificationFragment.class);
        assertCheckEmail(a, "founder@new.test", "create_team to=founder@new.test");
    }

    @Test
    public void joinTeam() throws Exception {
        // An email the team does not know, but whose address it accepts, lands on the join screen,
        // and its action button sends an invite mail.
        Activity a = enterEmail("acme", "newbie@acme.test", JoinTeamFragment.class);
        click(a, R.id.signin_action_button);
        await(a, UserNotificationFragment.class);
        assertCheckEmail(a, "newbie@acme.test", "join_team to=newbie@acme.test team=T01ACME");
        // an email the team doesn't know and doesn't accept: contact the admin
        a = enterEmail("acme", "stranger@else.test", UserNotificationFragment.class);
        assertEquals(str(R.string.signin_contact_admin), ((TextView) a.findViewById(R.id.signin_header)).getText().toString());
    }

    @Test
    public void emailSigninLink() throws Exception {
        Activity a = enterEmail("acme", "carol@acme.test", EnterPasswordFragment.class);
        click(a, R.id.signin_email_link_button);
        await(a, UserNotificationFragment.class);
        // The prefix ends at "token=", so any token value passes.
        assertCheckEmail(a, "carol@acme.test", "email_token to=carol@acme.test team=T01ACME token=");
    }

    /** The browser's part: posts the server's SSO page and returns where it redirects. */
    static Intent browserSignin(String url, String email, String password) throws Exception {
        // Redirects are turned off so that the 302 status and the Location header can be read. The
        // form body is written without URL-encoding, so the email and password must contain no
        // reserved characters.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(("email=" + email + "&password=" + password).getBytes("UTF-8"));
        assertEquals(302, c.getResponseCode());
        // The redirect target is wrapped as a browsable VIEW intent, as a browser would send it,
        // so that the app's intent filters decide which activity opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location")));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // the manifest's filter picks the activity
        String cls = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(ExternalLoginActivity.class.getName(), cls);
        // Setting the resolved class makes the intent explicit, so buildActivity can start that
        // activity from it.
        return intent.setClassName(app(), cls);
    }

    @Test
    public void singleSignOn() throws Exception {
        Activity a = enterDomain("initech", SsoSigninFragment.class);
        click(a, R.id.sso_signin_sso_button);
        // The SSO button hands off to the browser through a VIEW intent whose URL points at this
        // team's SSO page on the test server.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        assertTrue(url, url.startsWith(server.state.base + "/sso/T03INITECH?redir="));

        // A wrong password makes the redirect open the notification screen with the SSO auth
        // error; the right password signs the user in.
        Activity denied = Robolectric.buildActivity(ExternalLoginActivity.class,
                browserSignin(url, "erin@initech.test", "wrong")).setup().get();
        await(denied, UserNotificationFragment.class);
        assertEquals(str(R.string.signin_sso_auth_error_text), ((TextView) denied.findViewById(R.id.signin_body)).getText().toString());

        Activity login = Robolectric.buildActivity(ExternalLoginActivity.class,
                browserSignin(url, "erin@initech.test", "erin-pass")).setup().get();
        awaitHome(login, "U06ERIN");
    }
}
