package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.Slack.R;
import com.Slack.ui.fragments.MentionsFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

/**
 * Shows the recent mentions list under a titled toolbar, with a search action in the menu.
 */
public class MentionsActivity extends BaseActivity {

    private SlackToolbar toolbar;

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, MentionsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        toolbar = (SlackToolbar) findViewById(R.id.toolbar);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
        toolbar.setTitle(R.string.mentions);

        // A recreated activity keeps the restored fragment.
        if (savedInstanceState == null) {
            replaceAndCommitFragment(MentionsFragment.newInstance(), false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_overflow_menu_items, menu);
        toolbar.tintMenuIcons(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(SearchActivity.getStartingIntent(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
