package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.FrameLayout;

import com.Slack.R;
import com.Slack.ui.fragments.JumpToFragment;

/**
 * Hosts the jump-to search. The search box arrives as a shared element named by the caller, so the
 * enter transition waits until the fragment has laid it out. A pick opens that conversation.
 */
public class JumpToActivity extends BaseActivity implements JumpToFragment.JumpToSelectionListener {

    private static final String EXTRA_TRANSITION_NAME = "extra_transition_name";

    public static Intent getStartingIntent(Context context, String transitionName) {
        return new Intent(context, JumpToActivity.class).putExtra(EXTRA_TRANSITION_NAME, transitionName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment brings its own search bar, so the screen is just the fragment container.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // JumpToFragment restarts it through scheduleStartPostponedTransition.
        ActivityCompat.postponeEnterTransition(this);

        if (savedInstanceState == null) {
            replaceAndCommitFragment(JumpToFragment.newInstance(getIntent().getStringExtra(EXTRA_TRANSITION_NAME)), false);
        }
    }

    @Override
    public void jumpToSelectedChannel(String id) {
        // The id may be a channel, group, DM or user id; the messages screen resolves each.
        startActivity(MessagesActivity.getStartingIntent(this, id));
        finish();
    }
}
