/*
 * Activity that hosts the push notification settings for one channel. It reads the channel id from
 * its starting intent and passes it to a ChannelPushSettingsFragment. It also exposes its injected
 * PrefsManager through SlackPreferenceImplementer.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SlackPreferenceImplementer;
import com.Slack.ui.fragments.ChannelPushSettingsFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

import javax.inject.Inject;

public class ChannelPushSettingsActivity extends BaseActivity implements SlackPreferenceImplementer {

    private final static String EXTRA_MSGCHANNELID = "msgchannelid";

    @Inject PrefsManager prefsManager;
    @InjectView(R.id.toolbar) SlackToolbar toolbar;

    /**
     * Build launch intents here so the channel id is stored under the same extra key that onCreate
     * reads back.
     */
    public static Intent getStartingIntent(Context context, String msgChannelId) {
        Intent i = new Intent(context, ChannelPushSettingsActivity.class);
        i.putExtra(EXTRA_MSGCHANNELID, msgChannelId);
        return i;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // Views must be bound after setContentView, because the toolbar lookup searches the layout
        // that was just inflated.
        ButterKnife.inject(this);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
        toolbar.setTitle(R.string.title_activity_channel_push_notif);

        String msgChannelId = getIntent().getStringExtra(EXTRA_MSGCHANNELID);

        // The fragment is added only on a fresh start; after recreation Android restores the
        // existing fragment, so adding one here would create a second copy.
        if (savedInstanceState == null) {
            ChannelPushSettingsFragment pushSettingsFragment = ChannelPushSettingsFragment.newInstance(msgChannelId);
            replaceAndCommitFragment(pushSettingsFragment, false);
        }
    }

    @Override public void onBackPressed() { super.onBackPressed(); }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button is treated the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public PrefsManager getPrefsManager() {
        return prefsManager;
    }

}
