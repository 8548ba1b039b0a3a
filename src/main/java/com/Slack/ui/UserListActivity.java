package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.MenuItem;
import android.view.View;

import com.Slack.R;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.fragments.UserListFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ToolbarUtils;

import javax.inject.Inject;

/**
 * Lists the members of a channel or group, or the whole team when no channel id is given. A tap on
 * a member opens the profile.
 */
public class UserListActivity extends BaseActivity implements UserListFragment.UserListFragmentListener {

    private static final String EXTRA_CHANNEL_ID = "extra_channel_id";

    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;

    public static Intent getStartingIntent(Context context) {
        return getStartingIntent(context, null);
    }

    public static Intent getStartingIntent(Context context, @Nullable String channelId) {
        return new Intent(context, UserListActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        SlackToolbar toolbar = (SlackToolbar) findViewById(R.id.toolbar);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);

        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        PersistedMsgChannelObj<? extends MessagingChannel> channel =
                channelId == null ? null : persistentStore.getMessagingChannel(channelId);
        if (channel != null) {
            toolbar.setTitle(ChannelUtils.getChannelDisplayName(channel.getModelObj(), persistentStore, prefsManager));
        } else {
            toolbar.setTitle(R.string.team_directory);
        }

        if (savedInstanceState == null) {
            replaceAndCommitFragment(UserListFragment.newInstance(channelId), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowProfile(User user, @Nullable View photo) {
        Intent intent = ProfileActivity.getStartingIntent(this, user.getId());
        if (photo == null) {
            startActivity(intent);
        } else {
            // The avatar moves into the profile screen as a shared element.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this, photo, getString(R.string.transition_profile));
            ActivityCompat.startActivity(this, intent, options.toBundle());
        }
    }
}
