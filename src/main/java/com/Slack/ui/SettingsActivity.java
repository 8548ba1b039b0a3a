/*
 * Shows the settings screen and carries out the actions its SettingsFragment asks for. onCreate
 * logs a settings-view event, titles the toolbar and, on first creation, hosts the fragment with
 * the active account's user id. Showing the privacy policy pushes a full-screen web view. Signing
 * out and resetting local storage each ask for confirmation in a dialog first. getPrefsManager
 * hands out the injected PrefsManager.
 */
package com.Slack.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.LogoutManager;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.Account;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SlackPreferenceImplementer;
import com.Slack.ui.fragments.FullScreenWebviewFragment;
import com.Slack.ui.fragments.SettingsFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity implements SettingsFragment.SettingsFragmentListener,
    SlackPreferenceImplementer {

  @InjectView(R.id.toolbar) SlackToolbar toolbar;

  @Inject LoggedInUser loggedInUser;
  @Inject LogoutManager logoutManager;
  @Inject PersistentStore persistentStore;
  @Inject PrefsManager prefsManager;

  public static Intent getStartingIntent(Context context) {
    return new Intent(context, SettingsActivity.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Tracked on every onCreate, including recreation after a configuration change.
    EventTracker.track(Beacon.VIEW_SETTINGS);

    setContentView(R.layout.activity_generic);
    ButterKnife.inject(this);
    ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
    toolbar.setTitle(R.string.title_activity_settings);

    if (savedInstanceState == null) {
      Account account = accountManager.getActiveAccount();
      // With no active account the fragment receives a null user id instead of failing here.
      replaceAndCommitFragment(SettingsFragment.newInstance(account == null ? null : account.getUserId()), false);
    }

  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onShowPrivacyPolicySelected() {
    replaceAndCommitFragment(FullScreenWebviewFragment.newInstance(getString(R.string.privacy_policy_url)), true);
  }

  /**
   * Only the Yes button acts; No has a null listener, so the dialog just dismisses.
   */
  @Override public void onSignOutSelected() {
    new AlertDialog.Builder(this)
        .setTitle(getString(R.string.sign_out))
        .setMessage(R.string.are_you_sure_sign_out)
        .setNegativeButton(R.string.no, null)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Logs out the user who is logged in at the moment of the tap, passing this activity
            // along.
            logoutManager.logout(loggedInUser.getUserId(), SettingsActivity.this);
          }
        })
        .show();
  }

  @Override public void onResetLocalStoreSelected() {
    new AlertDialog.Builder(this)
        .setTitle(getString(R.string.reset_local_store))
        .setMessage(R.string.are_you_sure_local_store)
        .setNegativeButton(R.string.no, null)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Clearing is refused while a connection is being set up. Otherwise the connection is
            // closed before the store is reset, and a new task rooted at HomeActivity replaces
            // this one.
            if (connectionManager.isConnecting()) {
              Toast.makeText(SettingsActivity.this, getString(R.string.err_cant_clear_while_connecting),
                  Toast.LENGTH_SHORT).show();
            } else {
              connectionManager.disconnect();
              persistentStore.reset();
              Toast.makeText(SettingsActivity.this, getString(R.string.local_storage_cleared),
                  Toast.LENGTH_SHORT).show();
              Intent  intent = HomeActivity.getStartingIntent(SettingsActivity.this);
              // NEW_TASK together with CLEAR_TASK discards every activity in the task, so no
              // screen built on the old store stays on the back stack; finish then closes this
              // activity.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(intent);
              finish();
            }
          }
        })
        .show();
  }

  @Override public PrefsManager getPrefsManager() {
    return prefsManager;
  }
}
