/*
 * Hosts an AddUsersFragment in the generic container layout under a toolbar titled for adding
 * members. Callers build the launch Intent with one of the static factories, passing a channel id
 * and optionally a set of user ids. onCreate reads those extras back and hands them to the
 * fragment, creating it only on a fresh start. The activity closes itself when the fragment
 * reports a successful add through its listener callback.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.fragments.AddUsersFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

import java.util.HashSet;

public class AddUsersActivity extends BaseActivity implements AddUsersFragment.AddUsersFragmentListener {
    private static final String EXTRA_USER_LIST = "userList";
    private static final String EXTRA_MULTIPARTYCHANNEL_ID = "multipartychannelId";

    @InjectView(R.id.toolbar) SlackToolbar toolbar;

    /**
     * The HashSet goes in as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent getStartingIntent(final Context context, HashSet<String> userListIds, String multiPartyChannelId) {
        Intent intent = new Intent(context, AddUsersActivity.class);
        intent.putExtra(EXTRA_USER_LIST, userListIds);
        intent.putExtra(EXTRA_MULTIPARTYCHANNEL_ID, multiPartyChannelId);
        return intent;
    }

    /**
     * Leaves out the user list extra, so onCreate passes null user ids to the fragment.
     */
    public static Intent getStartingIntent(final Context context, String multiPartyChannelId) {
        Intent intent = new Intent(context, AddUsersActivity.class);
        intent.putExtra(EXTRA_MULTIPARTYCHANNEL_ID, multiPartyChannelId);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // Must follow setContentView so the toolbar view exists to be bound.
        ButterKnife.inject(this);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
        toolbar.setTitle(R.string.title_activity_add_members);

        // Skipped on recreation because the fragment manager restores the earlier fragment, and
        // replacing it again would rebuild it from the intent.
        if (savedInstanceState == null) {
            HashSet<String> userListIds = (HashSet<String>) getIntent().getSerializableExtra(EXTRA_USER_LIST);
            String multipartychannelId = getIntent().getStringExtra(EXTRA_MULTIPARTYCHANNEL_ID);
            replaceAndCommitFragment(AddUsersFragment.newInstance(userListIds, multipartychannelId), false);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onSuccessfulAdd() {
        finish();
    }
}
