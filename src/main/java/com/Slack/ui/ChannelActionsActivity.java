/*
 * Shows the actions screen for one message channel by hosting a ChannelActionsFragment in the
 * generic activity layout under a titled toolbar. Callers build the launch intent with
 * getStartingIntent, which stores the channel id as an extra; onCreate reads it back to create the
 * fragment.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.fragments.ChannelActionsFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;
import com.google.common.base.Preconditions;

public class ChannelActionsActivity extends BaseActivity {

    private static final String EXTRA_MSGCHANNELID = "msgchannelid";

    @InjectView(R.id.toolbar)
    SlackToolbar toolbar;

    public static Intent getStartingIntent(Context context, String msgChannelId) {
        Intent intent = new Intent(context, ChannelActionsActivity.class);
        // A null id fails here with NullPointerException, so the intent never carries a missing
        // channel id.
        intent.putExtra(EXTRA_MSGCHANNELID, Preconditions.checkNotNull(msgChannelId));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // Must follow setContentView, because the toolbar is looked up in the inflated layout and
        // is used right after.
        ButterKnife.inject(this);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
        toolbar.setTitle(R.string.title_activity_channel_actions);

        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would duplicate it.
        if (savedInstanceState == null) {
            String msgChannelId = getIntent().getStringExtra(EXTRA_MSGCHANNELID);
            replaceAndCommitFragment(ChannelActionsFragment.newInstance(msgChannelId), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar's up button acts like back and closes this screen.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
