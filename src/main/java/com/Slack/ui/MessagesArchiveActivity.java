/*
 * Shows the archived messages of one messaging channel, opened by an intent that carries the
 * channel id and the timestamp of a selected message. onCreate binds the toolbar and titles it
 * from the stored channel, using the other user's display name for a direct message and an
 * archives subtitle. On first creation only, it hosts a MessagesArchiveFragment that receives both
 * extras. The join and file-picker callbacks required by its interfaces do nothing here.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.DM;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.fragments.JoinChannelFragment;
import com.Slack.ui.fragments.MessagesArchiveFragment;
import com.Slack.ui.fragments.MessagesFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ToolbarUtils;
import com.Slack.utils.UserUtils;

import javax.inject.Inject;

public class MessagesArchiveActivity extends BaseActivity implements MessagesFragment.FileUploadClickListener,
        JoinChannelFragment.JoinMsgChannelListener{

  public static final String EXTRA_MSG_CHANNEL_ID = "msg_channel_id";
  public static final String EXTRA_SELECTED_TIMESTAMP = "msg_selected_timestamp";

  @InjectView(R.id.toolbar) SlackToolbar toolbar;

  @Inject PersistentStore persistentStore;
  @Inject PrefsManager prefsManager;

  /**
   * Either argument may be null; onCreate reads it back as null and passes it on unchanged.
   */
  public static Intent getStartingIntent(Context context, String msgChannelId,
      String selectedMsgTimestamp) {
    Intent intent = new Intent(context, MessagesArchiveActivity.class);
    intent.putExtra(EXTRA_MSG_CHANNEL_ID, msgChannelId);
    intent.putExtra(EXTRA_SELECTED_TIMESTAMP, selectedMsgTimestamp);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_generic);
    ButterKnife.inject(this);
    // ButterKnife.inject above must run before this call and before setTitle, since both use the
    // toolbar field.
    ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);

    String msgChannelId = getIntent().getStringExtra(EXTRA_MSG_CHANNEL_ID);
    String selectedMsgTimestamp = getIntent().getStringExtra(EXTRA_SELECTED_TIMESTAMP);

    // Resolves to the private String overload below rather than Activity.setTitle(CharSequence),
    // because String is the more specific parameter type.
    setTitle(msgChannelId);

    // After a configuration change the fragment manager restores the existing fragment, so adding
    // it only on a fresh start avoids a second copy.
    if (savedInstanceState == null) {
      replaceAndCommitFragment(
          MessagesArchiveFragment.newInstance(msgChannelId, selectedMsgTimestamp), false);
    }
  }

  private void setTitle(String msgChannelId) {
    PersistedMsgChannelObj<? extends MessagingChannel> msgChannelObj =
        persistentStore.getMessagingChannel(msgChannelId);
    if (msgChannelObj != null) {
      // The type is derived from the id itself, and the casts below assume the stored model
      // matches it. Any type without a case here leaves the title unchanged.
      switch (ChannelUtils.getMessagingChannelType(msgChannelId)) {
        case PUBLIC_CHANNEL:
        case PRIVATE_GROUP:
          String multiPartyTitle = ((MultipartyChannel) msgChannelObj.getModelObj()).getDisplayName();
          toolbar.setTitle(multiPartyTitle);
          toolbar.setSubtitle(getString(R.string.archives));
          break;
        case DIRECT_MESSAGE:
          String userId = ((DM) msgChannelObj.getModelObj()).getUser();
          PersistedModelObj<User> userObj = persistentStore.getUser(userId);
          // If the user is not in the store, neither the title nor the subtitle is set.
          if (userObj != null) {
            String dmTitle = UserUtils.getDisplayName(prefsManager,
                userObj.getModelObj(), false);
            toolbar.setTitle(dmTitle);
            toolbar.setSubtitle(getString(R.string.archives));
          }
          break;
      }
    }
  }

  /**
   * The toolbar's up arrow behaves like the back button; other items go to the superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onMsgChannelJoined(String msgChannelId) {

  }

  @Override public void onMsgChannelJoinFailed(String msgChannelId, String message) {

  }

  @Override public void displayFilePicker() {}
}
