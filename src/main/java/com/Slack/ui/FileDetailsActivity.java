/*
 * Activity that shows the details of one File, passed in as an extra. It hosts a
 * FileDetailsFragment and acts as its listener. Through this activity the fragment sets the
 * toolbar title, tints menu icons and opens a thumbnail in the full-size image viewer.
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
import com.Slack.model.File;
import com.Slack.ui.fragments.FileDetailsFragment;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ToolbarUtils;

public class FileDetailsActivity extends BaseActivity implements FileDetailsFragment.FileDetailsFragmentListener {

    private static final String EXTRA_FILE = "file";

    @InjectView(R.id.toolbar) SlackToolbar toolbar;

    /**
     * The File is stored as an extra here, and onCreate reads it back with getSerializableExtra
     * and casts it to File.
     */
    public static Intent getStartingIntent(Context context, File file) {
        Intent i = new Intent(context, FileDetailsActivity.class);
        i.putExtra(EXTRA_FILE, file);
        return i;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        ButterKnife.inject(this);
        ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), true);

        // This runs only on a fresh start; a recreated activity keeps its restored fragment, so
        // the extra is not read again.
        if (savedInstanceState == null) {
            File file = (File) getIntent().getSerializableExtra(EXTRA_FILE);
            FileDetailsFragment frag = FileDetailsFragment.newInstance(file);
            replaceAndCommitFragment(frag, false);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /********************
     * "FileDetailsFragmentListener" methods
     ********************/

    @Override public void onThumbnailClicked(String imageUrl, String thumbUrl) {
        // Both URLs are passed on, because the viewer falls back to the thumbnail when the full
        // image fails to load.
        startActivity(FullSizeImageActivity.getStartingIntent(this, imageUrl, thumbUrl));
    }

    @Override public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override public void tintMenuIcons(Menu menu) {
        toolbar.tintMenuIcons(menu);
    }

}
