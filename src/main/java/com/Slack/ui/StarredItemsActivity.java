/*
 * Shows the starred items list in a generic layout under a titled toolbar. ButterKnife fills the
 * toolbar field before it is set up. The options menu offers search, and the home button acts as
 * back.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.fragments.StarredItemsFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

public class StarredItemsActivity extends BaseActivity {

    @InjectView(R.id.toolbar) SlackToolbar toolbar;

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, StarredItemsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        ButterKnife.inject(this);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
        toolbar.setTitle(R.string.title_activity_starred_items);

        // After recreation the fragment manager restores StarredItemsFragment itself, so it is
        // added only on a fresh create.
        if (savedInstanceState == null) {
            replaceAndCommitFragment(StarredItemsFragment.newInstance(), false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_overflow_menu_items, menu);
        // Applies the toolbar's tint to the menu icons just inflated, so this must run after
        // inflate.
        toolbar.tintMenuIcons(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so both handled cases report consumption; only the default case takes its
        // result from the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home/up button behaves the same as the system back button.
                onBackPressed();
                break;
            case R.id.action_search:
                startActivity(SearchActivity.getStartingIntent(this));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
