/*
 * Hosts the invite-members screen. The static factories build the launching intent, which carries
 * a multiparty channel id and optionally a set of user ids. onCreate inflates a generic layout,
 * binds and configures the toolbar, and on first creation adds an InviteUsersFragment built from
 * those extras. The fragment reports back through onSuccessfulInvite, which closes the activity.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.fragments.InviteUsersFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

import java.util.HashSet;

public class InviteUsersActivity extends BaseActivity implements InviteUsersFragment.InviteUsersFragmentListener {

    @InjectView(R.id.toolbar)   SlackToolbar    toolbar;

    private static final String EXTRA_MULTIPARTYCHANNEL_ID = "multipartychannelId";
    private static final String EXTRA_USER_LIST = "userList";

    /**
     * The HashSet goes in as a Serializable extra, which onCreate reads back with
     * getSerializableExtra and casts.
     */
    public static Intent getStartingIntent(Context context, HashSet<String> userListIds, String multiPartyChannelId) {
        Intent i = new Intent(context, InviteUsersActivity.class);
        i.putExtra(EXTRA_USER_LIST, userListIds);
        i.putExtra(EXTRA_MULTIPARTYCHANNEL_ID, multiPartyChannelId);
        return i;
    }

    /**
     * No user list is stored here, so onCreate reads null for it and passes null to the fragment.
     */
    public static Intent getStartingIntent(Context context, String multiPartyChannelId) {
        Intent i = new Intent(context, InviteUsersActivity.class);
        i.putExtra(EXTRA_MULTIPARTYCHANNEL_ID, multiPartyChannelId);
        return i;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // Must follow setContentView so the injector can find the toolbar view in the inflated
        // layout.
        ButterKnife.inject(this);

        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
        toolbar.setTitle(R.string.title_activity_invite_members);

        // On recreation the framework restores the fragment already added, so adding it only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            HashSet<String> userListIds = (HashSet<String>)
                    getIntent().getSerializableExtra(EXTRA_USER_LIST);
            String multipartychannelId = getIntent().getStringExtra(EXTRA_MULTIPARTYCHANNEL_ID);
            replaceAndCommitFragment(
                    InviteUsersFragment.newInstance(userListIds, multipartychannelId),
                    false
            );
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up button acts the same as pressing back.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onSuccessfulInvite() {
        finish();
    }
}
