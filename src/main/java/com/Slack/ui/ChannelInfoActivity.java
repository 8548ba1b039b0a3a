/*
 * Shows a ChannelInfoFragment for one messaging channel under a toolbar. The launch Intent carries
 * the channel id, which is checked non-null when built and non-empty in onCreate. The toolbar
 * title depends on whether the id's type is a public channel, and the fragment is added only on a
 * fresh start.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.fragments.ChannelInfoFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ToolbarUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class ChannelInfoActivity extends BaseActivity {

    private static final String EXTRA_MSGCHANNELID = "msgchannelid";

    @InjectView(R.id.toolbar) SlackToolbar toolbar;

    public static Intent getStartingIntent(final Context context,
            String msgChannelid) {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        // Fails fast with NullPointerException here rather than later when the activity starts.
        intent.putExtra(EXTRA_MSGCHANNELID, Preconditions.checkNotNull(msgChannelid));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generic);
        ButterKnife.inject(this);
        final String msgChannelId = getIntent().getStringExtra(EXTRA_MSGCHANNELID);
        // Throws IllegalArgumentException if the activity was launched without the extra, for
        // example by an Intent not built through getStartingIntent.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(msgChannelId));
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);

        // Every type other than PUBLIC_CHANNEL gets the group info title.
        if (ChannelUtils.getMessagingChannelType(msgChannelId).equals(
                ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL)) {
            toolbar.setTitle(R.string.title_activity_channel_info);
        } else {
            toolbar.setTitle(R.string.title_activity_group_info);
        }

        // On recreation the fragment manager restores the fragment, so it is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            replaceAndCommitFragment(ChannelInfoFragment.newInstance(msgChannelId), false);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button acts like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
