/*
 * Hosts a user's profile. onCreate titles the toolbar and, on first creation only, shows a
 * ProfileFragment for the user id from the intent. The fragments call back here to open an editor
 * for that user, to report a missing user or the outcome of a save, and to tint menu icons through
 * the toolbar. Each error or save callback shows a toast and then goes back.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.fragments.EditProfileFragment;
import com.Slack.ui.fragments.ProfileFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

public class ProfileActivity extends BaseActivity
    implements ProfileFragment.ProfileFragmentListener, EditProfileFragment.EditProfileFragmentListener {

  @InjectView(R.id.toolbar) SlackToolbar toolbar;
  private static final String EXTRA_USER_ID = "user";

  public static Intent getStartingIntent(Context context, String userId) {
    Intent intent = new Intent(context, ProfileActivity.class);
    intent.putExtra(EXTRA_USER_ID, userId);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_generic);
    ButterKnife.inject(this);

    ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
    toolbar.setTitle(R.string.title_activity_profile);

    // Skipped on recreation, because the restored fragment manager already holds the fragment.
    if (savedInstanceState == null) {
      String userId = getIntent().getStringExtra(EXTRA_USER_ID);
      replaceAndCommitFragment(ProfileFragment.newInstance(userId), false);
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

  @Override public void onEditProfileClicked(String userId) {
    replaceAndCommitFragment(EditProfileFragment.newInstance(userId), true);
  }

  /**
   * Goes back from the fragment that cannot load: to the profile from the editor, or out of the
   * screen when it is the profile itself, so it is not left on screen.
   */
  @Override public void onNullUser() {
    Toast.makeText(this, "Error loading user", Toast.LENGTH_SHORT).show();
    if (getFragmentManager().getBackStackEntryCount() == 0) {
      finish();
    } else {
      getFragmentManager().popBackStack();
    }
  }

  @Override public void tintMenuIcons(Menu menu) {
    toolbar.tintMenuIcons(menu);
  }

  /**
   * A toast reports the result, then the back stack is popped on success and failure alike, so the
   * top fragment is dismissed whether or not the save worked.
   */
  @Override public void onSaveProfileChanges(String userId, boolean success, String errMsg) {
    if (success) {
      Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this, "Error: " + errMsg, Toast.LENGTH_SHORT).show();
    }
    getFragmentManager().popBackStack();
  }
}
