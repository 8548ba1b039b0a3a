package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.Slack.R;
import com.Slack.ui.controls.AutoCompleteTextViewExtended;
import com.Slack.ui.fragments.SearchFragment;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.ui.widgets.BaseToolbarModule;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.utils.ToolbarUtils;

/**
 * Message and file search. The search box sits in the toolbar and is handed to SearchFragment,
 * which drives the suggestions and the searches from it.
 */
public class SearchActivity extends BaseActivity implements SearchFragment.SearchFragmentListener {

    private static final String EXTRA_QUERY = "extra_query";

    private AutoCompleteTextViewExtended searchView;

    public static Intent getStartingIntent(Context context) {
        return getStartingIntent(context, null);
    }

    public static Intent getStartingIntent(Context context, @Nullable String query) {
        return new Intent(context, SearchActivity.class).putExtra(EXTRA_QUERY, query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        // Made before the fragment is added, because its onCreateView asks for the box.
        searchView = new AutoCompleteTextViewExtended(this, null);
        searchView.setSingleLine();
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setHint(android.R.string.search_go);
        ToolbarUtils.setupSlackToolBar(this, (SlackToolbar) findViewById(R.id.toolbar), new SearchToolbarModule(this, searchView), true);

        if (savedInstanceState == null) {
            replaceAndCommitFragment(SearchFragment.newInstance(getIntent().getStringExtra(EXTRA_QUERY)), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AutoCompleteTextViewExtended getSearchView() {
        return searchView;
    }

    /**
     * Toolbar content that is only the search box, stretched over the free width and coloured
     * like a title.
     */
    private static class SearchToolbarModule extends BaseToolbarModule {
        private final AutoCompleteTextViewExtended searchView;

        SearchToolbarModule(Context context, AutoCompleteTextViewExtended searchView) {
            super(context);
            this.searchView = searchView;
            setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(searchView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setTitle(CharSequence title) {
            // The box takes the title's place.
        }

        @Override
        public void applyTheme(SideBarTheme theme) {
            searchView.setTextColor(theme.getTextColor());
            searchView.setHintTextColor(theme.getTextColorForReadState());
        }

        @Override
        public void setSubtitle(String subtitle) {
        }
    }
}
