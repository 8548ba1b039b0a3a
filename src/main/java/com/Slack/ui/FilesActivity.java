/*
 * Activity that lists files in a FilesFragment and opens search from its toolbar menu. A popup
 * menu anchored on the filter action lets the user narrow the list by type. Each popup choice sets
 * the toolbar title and passes a type string to the fragment in the container; the all-files
 * choice passes null.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.fragments.FilesFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

public class FilesActivity extends BaseActivity {

    @InjectView(R.id.toolbar) SlackToolbar toolbar;

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, FilesActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        ButterKnife.inject(this);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);
        toolbar.setTitle(R.string.all_files);

        // Added only on a fresh start. filter later looks the fragment up by R.id.container, so it
        // depends on this fragment sitting in that container.
        if (savedInstanceState == null) {
            FilesFragment filesFragment = FilesFragment.newInstance();
            replaceAndCommitFragment(filesFragment, false);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_files, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(SearchActivity.getStartingIntent(this));
                return true;
            case R.id.action_upload:

                return true;
            case R.id.action_filter:
                // The action's view is looked up by its item id so the popup can be anchored to
                // it.
                View menuItemView = findViewById(R.id.action_filter);
                createPopupMenu(menuItemView);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * title is a string resource id, and types goes straight to FilesFragment.setTypes. The
     * container must hold a FilesFragment whenever this runs, because the lookup result is cast
     * and called directly.
     */
    private void filter(int title, String types) {
        toolbar.setTitle(title);
        ((FilesFragment) getFragmentManager().findFragmentById(R.id.container)).setTypes(types);
    }

    private void createPopupMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Ids not listed below leave consumed false, so the click is reported as
                // unhandled. For example, choosing images sets the images title string and passes
                // "images" to the fragment.
                boolean consumed = false;
                switch (item.getItemId()) {
                    case R.id.filetype_allfiles:
                        consumed = true;
                        // All files passes null instead of a type string.
                        filter(R.string.all_files, null);
                        break;
                    case R.id.filetype_posts:
                        consumed = true;
                        filter(R.string.posts, "posts");
                        break;
                    case R.id.filetype_snippets:
                        consumed = true;
                        filter(R.string.snippets, "snippets");
                        break;
                    case R.id.filetype_images:
                        consumed = true;
                        filter(R.string.images, "images");
                        break;
                    case R.id.filetype_pdf:
                        consumed = true;
                        filter(R.string.pdf_files, "pdfs");
                        break;
                    case R.id.filetype_googledocs:
                        consumed = true;
                        filter(R.string.google_docs, "gdocs");
                        break;
                }
                return consumed;
            }
        });
        // A new PopupMenu is built on every filter tap; its menu is inflated after the listener is
        // set and shown immediately.
        popup.inflate(R.menu.actions_filesactivity);
        popup.show();
    }
}
