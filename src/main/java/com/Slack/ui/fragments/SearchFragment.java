/*
 * Runs a combined message and file search against SlackApi and shows the results in two pager tabs
 * under a search field that the host activity owns. Text typed into that field goes through a
 * debounced RxJava stream to fetch autocomplete suggestions. Submitting a query resets both search
 * states, then starts both paged searches and saves the query. Each results list asks for its next
 * page when scrolled to the bottom, and a loading footer stays on the list while more pages exist.
 * Menu items switch between clear and sort modes as focus, text and results change, and list
 * scroll positions survive recreation through saved state.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.response.SearchAutocomplete;
import com.Slack.api.response.SearchFileApiResponse;
import com.Slack.api.response.SearchMsgApiResponse;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.ui.adapters.SearchAutoCompleteAdapter;
import com.Slack.ui.adapters.SearchFileResultsAdapter;
import com.Slack.ui.adapters.SearchMsgResultsAdapter;
import com.Slack.ui.controls.AutoCompleteTextViewExtended;
import com.Slack.ui.controls.SlidingTabLayout;
import com.Slack.ui.fragments.helpers.FilesSearchState;
import com.Slack.ui.fragments.helpers.MsgsSearchState;
import com.Slack.ui.fragments.helpers.SearchState;
import com.Slack.utils.Observers;
import com.Slack.utils.UiUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class SearchFragment extends BaseFragment implements SearchAutoCompleteAdapter.OnRemoveSearchClickListener {

    /**
     * Argument key under which newInstance stores the initial query and onCreate reads it back.
     */
    private static final String QUERY = "query";

    @Inject PersistentStore persistentStore;

    /**
     * Spinner views and result lists are only assigned in SearchPagerAdapter.instantiateItem, so
     * they stay null until the pager builds each page.
     */
    private ImageView msgLoading;
    private ImageView filesLoading;
    private ListView msgListView;
    private ListView filesListView;
    private String query;
    private SearchPagerAdapter searchPagerAdapter;
    private MenuItem sortSearchMenuItem;
    private MenuItem clearSearchMenuItem;
    private SearchMsgResultsAdapter msgsSearchResultsAdapter;
    private SearchFileResultsAdapter filesSearchResultsAdapter;
    /**
     * Scroll state saved for each list, held here until the matching pager page exists to restore
     * it.
     */
    private Parcelable msgsListState, filesListState;
    private final String MSGS_LIST_STATE = "msgs_list_state", FILES_LIST_STATE = "files_list_state";
    private MsgsSearchState msgsSearchState = new MsgsSearchState();
    private FilesSearchState filesSearchState = new FilesSearchState();
    private ImageView msgsFooterView;
    private ImageView filesFooterView;
    private SearchAutoCompleteAdapter adapter;
    private AutoCompleteTextViewExtended searchView;
    /**
     * Carries every text change from the search field into the autocomplete pipeline built in
     * onViewCreated.
     */
    private BehaviorSubject<String> userInputSubject;
    /**
     * Host activity cast in onAttach and cleared in onDetach; it supplies the search field.
     */
    private SearchFragmentListener listener;

    @InjectView(R.id.search_sliding_tabs) SlidingTabLayout tabLayout;
    @InjectView(R.id.search_viewpager) ViewPager viewPager;
    @Inject SlackApi slackApi;
    @Inject Bus bus;

    /**
     * Stores the query as an argument so onCreate can pick it up and start searching right away.
     */
    public static SearchFragment newInstance(String query) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(QUERY, query);
        searchFragment.setArguments(args);
        return searchFragment;
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapters, search states and query across configuration
        // changes, so onCreate and its initial search run only once.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) query = getArguments().getString(QUERY);

        Map<String, PersistedModelObj<User>> usersMap = persistentStore.getUsersMap();
        msgsSearchResultsAdapter = new SearchMsgResultsAdapter(getActivity(), usersMap, persistentStore.getBotsMap());
        filesSearchResultsAdapter = new SearchFileResultsAdapter();

        // Starts searching before any view exists, so no spinner is shown here; instantiateItem
        // later shows the spinner from each state's isLoading flag.
        if (!Strings.isNullOrEmpty(query)) doSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.inject(this, rootView);
        // onAttach has already set the listener by this point, so the field can be fetched from
        // the host.
        searchView = getSearchView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchPagerAdapter = new SearchPagerAdapter();
        viewPager.setAdapter(searchPagerAdapter);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);

        if (searchView != null) {
            adapter = new SearchAutoCompleteAdapter(getActivity(), this);
            searchView.setAdapter(adapter);
            // -1 is the MATCH_PARENT value, so the suggestion drop-down is as wide as its anchor
            // allows.
            searchView.setDropDownWidth(-1);
            // Seeded with the field's current text, so a non-empty field triggers a suggestion
            // fetch without waiting for a keystroke.
            userInputSubject = BehaviorSubject.create(searchView.getText().toString());

            // debounce waits for 750 ms of no new input and passes on only the latest text, so
            // typing "a", "ab", "abc" quickly sends one request for "abc"; empty text is dropped
            // before any request.
            bind(userInputSubject
                    .debounce(750, TimeUnit.MILLISECONDS)
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String input){
                            return !Strings.isNullOrEmpty(input);
                        }
                    })
                    .flatMap(new Func1<String, Observable<SearchAutocomplete>>() {
                        @Override
                        public Observable<SearchAutocomplete> call(String searchTerm) {
                            // A failed request is logged and turned into an empty result, so one
                            // error ends only that lookup and the stream keeps serving later
                            // input.
                            return slackApi.searchAutocomplete(searchTerm)
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends SearchAutocomplete>>() {
                                        @Override
                                        public Observable<? extends SearchAutocomplete> call(Throwable throwable) {
                                            Timber.e(throwable, "Error retrieving search autocomplete suggestions. %s", throwable.getMessage());
                                            return Observable.empty();
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<SearchAutocomplete>() {
                        @Override
                        public void call(SearchAutocomplete searchAutocomplete) {
                            final List<String> autoCompleteSuggestions = searchAutocomplete.getSuggestions();
                            // A response with no suggestion list leaves the drop-down as it was.
                            if (autoCompleteSuggestions != null) {
                                adapter.updateItems(autoCompleteSuggestions);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "Error retrieving search autocomplete suggestions. %s", throwable.getMessage());
                        }
                    });

            searchView.addTextChangedListener(searchTextWatcher);
            searchView.setOnEditorActionListener(searchEditorActionListener);
            searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a suggestion has already put its text in the field, so search()
                    // picks it up from there.
                    search();
                }
            });

            // Shift the drop-down so it starts at the left edge of the screen
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout through post, because the screen position is only known
                    // once the view is measured and placed; a view at x = 40 gets an offset of
                    // -40.
                    final int[] location = new int[2];
                    searchView.getLocationOnScreen(location);
                    searchView.setDropDownHorizontalOffset(-location[0]);
                }
            });

            searchView.setOnEditTextImeBackListener(new AutoCompleteTextViewExtended.EditTextImeBackListener() {
                @Override
                public void onImeBack(AutoCompleteTextViewExtended view, String text) {
                    // The back key that hides the keyboard also removes focus, which sends the
                    // focus listener to its no-focus case.
                    searchView.clearFocus();
                }
            });

            searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // With focus, the clear action shows if a query exists and nothing is offered
                    // otherwise; losing focus shows sort only when either tab holds results.
                    if (hasFocus && !Strings.isNullOrEmpty(query)) {
                        updateActionBarActions(ActionBarActionState.CLEAR);
                    }
                    else if (hasFocus && Strings.isNullOrEmpty(query)) {
                        updateActionBarActions(ActionBarActionState.NONE);
                    }
                    else if (!hasFocus && (msgsSearchState.getItems().size() > 0 || filesSearchState.getItems().size() > 0)) {
                        updateActionBarActions(ActionBarActionState.SORT);
                    }
                }
            });

            // A query passed in shows as settled text with the keyboard and drop-down closed; an
            // empty field takes focus instead, ready for typing.
            if (!Strings.isNullOrEmpty(query)) {
                searchView.setText(query);
                searchView.dismissDropDown();
                UiUtils.closeKeyboard(getActivity(), searchView.getWindowToken());
                searchView.clearFocus();
            }
            else {
                searchView.requestFocus();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Reads the live list positions, which requires both pager pages to have been built.
        msgsListState = msgListView.onSaveInstanceState();
        filesListState = filesListView.onSaveInstanceState();
        state.putParcelable(MSGS_LIST_STATE, msgsListState);
        state.putParcelable(FILES_LIST_STATE, filesListState);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // State is null on first creation; otherwise the saved list positions wait here until
        // instantiateItem applies them.
        if (state != null) {
            msgsListState = state.getParcelable(MSGS_LIST_STATE);
            filesListState = state.getParcelable(FILES_LIST_STATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events reach this fragment only between onResume and onPause.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onPrefChanged(UserPrefChangedBusEvent event) {
        // A change to the "time24" preference redraws both lists in place without a new search.
        if (event.getChangedPrefKey().equals("time24")) {
            msgsSearchResultsAdapter.notifyDataSetChanged();
            filesSearchResultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the query from the field and clears the old results first, so the new request starts
     * from the page number the reset states hold.
     */
    private void search() {
        query = searchView.getText().toString();
        clearCurrentSearch();
        UiUtils.closeKeyboard(getActivity(), searchView.getWindowToken());
        searchView.dismissDropDown();
        showLoadingSpinner(SearchType.BOTH, true);
        doSearch();
    }

    /**
     * Both searches run at the same time and finish on their own; the query is then saved on the
     * server.
     */
    private void doSearch() {
        EventTracker.track(Beacon.SEARCH);
        searchMessages();
        searchFiles();
        saveSearchQuery();
    }

    private void searchMessages() {
        // Set before the request so the scroll listener does not ask for the same page again while
        // this one is running.
        msgsSearchState.setIsLoading(true);
        final Observable<SearchMsgApiResponse> searchMsgsObs = slackApi
                .searchMessages(
                        query,
                        msgsSearchState.getSortType() == SearchState.SortType.RELEVANT,
                        msgsSearchState.getCurrentPageNum() + 1
                )
                .subscribeOn(Schedulers.io());
        bind(searchMsgsObs)
                .subscribe(
                        new Action1<SearchMsgApiResponse>() {
                            @Override
                            public void call(SearchMsgApiResponse searchMsgApiResponse) {
                                msgsSearchState.onSuccessfulSearch(searchMsgApiResponse.getMessages());
                                // An empty result leaves the adapter, tab titles and menu
                                // unchanged, so the empty view stays on screen.
                                if (msgsSearchState.getItems().size() > 0){
                                    msgsSearchResultsAdapter.setData(msgsSearchState.getItems());
                                    updateTabs();
                                    updateActionBarActions(ActionBarActionState.SORT);
                                }
                                // The footer stays only while the state reports more pages; that
                                // footer is what a user scrolls onto to trigger the next load.
                                if (msgsSearchState.hasMorePages()) {
                                    createLoadingFooter(msgListView);
                                } else {
                                    removeLoadingFooter(msgListView);
                                }
                                showLoadingSpinner(SearchType.MESSAGES, false);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The error path clears the loading flag itself, so a later scroll
                                // to the bottom can retry the page.
                                msgsSearchState.setIsLoading(false);
                                showLoadingSpinner(SearchType.MESSAGES, false);
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.search_error),
                                        Toast.LENGTH_SHORT
                                )
                                        .show();
                            }
                        }
                );
    }

    private void searchFiles() {
        // Same flow as searchMessages, using the files state, list, adapter and footer.
        filesSearchState.setIsLoading(true);
        final Observable<SearchFileApiResponse> searchFilesObs = slackApi
                .searchFiles(
                        query,
                        filesSearchState.getSortType() == SearchState.SortType.RELEVANT,
                        filesSearchState.getCurrentPageNum() + 1
                )
                .subscribeOn(Schedulers.io());
        bind(searchFilesObs)
                .subscribe(
                        new Action1<SearchFileApiResponse>() {
                            @Override
                            public void call(SearchFileApiResponse searchFileApiResponse) {
                                // Unlike the messages state, the files state also takes the
                                // activity when it records a page.
                                filesSearchState.onSuccessfulSearch(
                                        searchFileApiResponse.getFiles(),
                                        getActivity()
                                );
                                if (filesSearchState.getItems().size() > 0){
                                    filesSearchResultsAdapter.setData(filesSearchState.getItems());
                                    updateTabs();
                                    updateActionBarActions(ActionBarActionState.SORT);
                                }

                                if (filesSearchState.hasMorePages()) {
                                    createLoadingFooter(filesListView);
                                } else {
                                    removeLoadingFooter(filesListView);
                                }
                                showLoadingSpinner(SearchType.FILES, false);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                filesSearchState.setIsLoading(false);
                                showLoadingSpinner(SearchType.FILES, false);
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.search_error),
                                        Toast.LENGTH_SHORT
                                )
                                        .show();
                            }
                        }
                );
    }

    private void updateTabs() {
        // Skipped when the fragment is detached; runOnUiThread runs at once on the UI thread and
        // posts from any other thread, so network callbacks can call this.
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabLayout.updateTabTitles();
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.activity_search_menu, menu);
        // updateActionBarActions does nothing until both menu items have been found here.
        clearSearchMenuItem = menu.findItem(R.id.action_clear_search);
        sortSearchMenuItem = menu.findItem(R.id.action_sort_search);

        if (Strings.isNullOrEmpty(query)) updateActionBarActions(ActionBarActionState.NONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_sort_relevant:
                // The non-short-circuit | makes both states take the new sort type, and search()
                // reruns if either call returned true.
                final boolean relevantSortType =
                        (msgsSearchState.setSortType(SearchState.SortType.RELEVANT) | filesSearchState.setSortType(SearchState.SortType.RELEVANT));
                if (relevantSortType) search();
                break;
            case R.id.action_sort_recent:
                final boolean recentSortType =
                        (msgsSearchState.setSortType(SearchState.SortType.RECENT) | filesSearchState.setSortType(SearchState.SortType.RECENT));
                if (recentSortType) search();
                break;
            case R.id.action_clear_search:
                // Emptying the field also makes afterTextChanged request NONE; it is set here
                // directly as well.
                searchView.setText("");
                UiUtils.showKeyboard(getActivity(), searchView);
                updateActionBarActions(ActionBarActionState.NONE);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private AutoCompleteTextViewExtended getSearchView() {
        // Requires the listener from onAttach; it is null after onDetach.
        return listener.getSearchView();
    }

    private void updateActionBarActions(final ActionBarActionState actionsState) {
        // Requests made before the options menu exists are dropped; onCreateOptionsMenu then
        // applies NONE if there is no query.
        if (clearSearchMenuItem != null && sortSearchMenuItem != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (actionsState) {
                        case CLEAR:
                            clearSearchMenuItem.setVisible(true);
                            sortSearchMenuItem.setVisible(false);
                            break;
                        // Showing sort also removes focus from the field, which hides the cursor
                        // once results are present.
                        case SORT:
                            sortSearchMenuItem.setVisible(true);
                            clearSearchMenuItem.setVisible(false);
                            searchView.clearFocus();
                            break;
                        // NONE hides only the clear action and leaves the sort action as it was.
                        case NONE:
                            clearSearchMenuItem.setVisible(false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Resets both paging states and empties the adapters and footers, leaving the tab titles
     * without counts.
     */
    private void clearCurrentSearch() {
        msgsSearchState.reset();
        filesSearchState.reset();
        updateTabs();
        msgsSearchResultsAdapter.clearData();
        filesSearchResultsAdapter.clearData();
        removeLoadingFooter(msgListView);
        removeLoadingFooter(filesListView);
    }

    /**
     * BOTH is used when a new search starts; each search's callback then stops only its own
     * spinner.
     */
    private void showLoadingSpinner(SearchType searchType, boolean show) {
        switch (searchType) {
            case MESSAGES:
                showMsgsLoading(show);
                break;
            case FILES:
                showFilesLoading(show);
                break;
            case BOTH:
                showMsgsLoading(show);
                showFilesLoading(show);
                break;
        }
    }

    private void showMsgsLoading(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers calls made before the messages page exists;
                // instantiateItem calls this again to match the current loading flag.
                if (msgLoading != null) {
                    if (show) {
                        ((AnimationDrawable) msgLoading.getDrawable()).start();
                        msgLoading.setVisibility(View.VISIBLE);
                        msgListView.setVisibility(View.GONE);
                    } else {
                        ((AnimationDrawable) msgLoading.getDrawable()).stop();
                        msgLoading.setVisibility(View.GONE);
                        msgListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void showFilesLoading(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filesLoading != null) {
                    if (show) {
                        ((AnimationDrawable) filesLoading.getDrawable()).start();
                        filesLoading.setVisibility(View.VISIBLE);
                        filesListView.setVisibility(View.GONE);
                    } else {
                        ((AnimationDrawable) filesLoading.getDrawable()).stop();
                        filesLoading.setVisibility(View.GONE);
                        filesListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void saveSearchQuery() {
        // Fire-and-forget request on the io scheduler, with failures passed to
        // Observers.errorLogger().
        slackApi.searchSave(query).subscribeOn(Schedulers.io()).subscribe(Observers.errorLogger());
    }

    @Override
    public void onRemoveSearchClick(View view, String suggestionToRemove) {
        // Sends the delete request only; the suggestion list in the adapter is not changed here.
        slackApi.searchDelete(suggestionToRemove).subscribeOn(Schedulers.io()).subscribe(Observers.errorLogger());
    }

    private void createLoadingFooter(final ListView listView) {
        // Checking the footer count stops a second footer being added on later pages; the footer
        // is created on the UI thread.
        if (listView != null && listView.getFooterViewsCount() == 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ImageView listFooter = new ImageView(getActivity());
                    listFooter.setImageResource(R.drawable.icon_anim_load);
                    ((AnimationDrawable) listFooter.getDrawable()).start();
                    listView.addFooterView(listFooter);
                    // The footer is stored by list identity so removeLoadingFooter can later
                    // remove this exact view.
                    if (listView == msgListView) {
                        msgsFooterView = listFooter;
                    } else {
                        filesFooterView = listFooter;
                    }
                }
            });
        }
    }

    private void removeLoadingFooter(ListView listView) {
        // Any list other than msgListView is treated as the files list.
        if (listView == null) return;
        if (listView == msgListView) {
            msgListView.removeFooterView(msgsFooterView);
        } else {
            filesListView.removeFooterView(filesFooterView);
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The field going from empty to non-empty brings up the clear action.
            if (s.length() == 0 && after > 0){
                updateActionBarActions(ActionBarActionState.CLEAR);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length check is always true, so every change, including to empty text, goes into
            // the subject, and the filter later drops the empty ones.
            if (s.length() >= 0) userInputSubject.onNext(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An emptied field hides the clear action.
            if (s.length() == 0) {
                updateActionBarActions(ActionBarActionState.NONE);
            }
        }
    };

    private TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the keyboard's search action starts a search; returning true consumes it and
            // other actions go on to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                handled = true;
            }
            return handled;
        }
    };

    private AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Compares the index after the last visible row with the row count: with
            // firstVisibleItem 15, 5 visible and 20 total, 15 + 5 = 20, so the bottom has been
            // reached and the next page is asked for.
            int lastItemOnScreen = firstVisibleItem + visibleItemCount;
            if (totalItemCount > 0 && lastItemOnScreen == totalItemCount) {
                if (listView == msgListView) {
                    // onScroll fires repeatedly at the bottom, so the loading check keeps to one
                    // request per page.
                    if (!msgsSearchState.isLoading() && msgsSearchState.hasMorePages()) {
                       searchMessages();
                    }
                } else {
                    if (!filesSearchState.isLoading() && filesSearchState.hasMorePages()) {
                        searchFiles();
                    }
                }
            }
        }
    };

    /**
     * Builds two fixed pages, messages at position 0 and files at position 1, each using the same
     * layout.
     */
    class SearchPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the key and the view are compared
            // by identity.
            return o == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    // With 12 total messages the title uses messages_with_size formatted with 12;
                    // with zero it falls back to the plain label.
                    title = msgsSearchState.getTotalItems() > 0
                            ? getString(R.string.messages_with_size, msgsSearchState.getTotalItems())
                            : getString(R.string.messages);
                    break;
                case 1:
                    title = filesSearchState.getTotalItems() > 0
                            ? getString(R.string.files_with_size, filesSearchState.getTotalItems())
                            : getString(R.string.files);
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container by hand, so the view can be
            // returned as the page key.
            final View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.search_pager_item, container, false);
            container.addView(view);
            switch (position) {
                case 0:
                    msgLoading = (ImageView) view.findViewById(R.id.search_loading);
                    msgListView = (ListView) view.findViewById(R.id.search_listview);

                    // The no-results view appears whenever the adapter holds no rows.
                    msgListView.setEmptyView(view.findViewById(R.id.search_no_results));
                    msgListView.setAdapter(msgsSearchResultsAdapter);
                    msgListView.setOnScrollListener(listOnScrollListener);

                    // Saved scroll state is applied once and then cleared, so a page rebuilt later
                    // starts from its current position.
                    if (msgsListState != null) {
                        msgListView.onRestoreInstanceState(msgsListState);
                        searchView.dismissDropDown();
                    }
                    // Syncs the spinner with the loading flag, covering a search started in
                    // onCreate before this page existed.
                    showLoadingSpinner(SearchType.MESSAGES, msgsSearchState.isLoading());
                    msgsListState = null;
                    break;
                case 1:
                    filesLoading = (ImageView) view.findViewById(R.id.search_loading);
                    filesListView = (ListView) view.findViewById(R.id.search_listview);

                    filesListView.setEmptyView(view.findViewById(R.id.search_no_results));
                    filesListView.setAdapter(filesSearchResultsAdapter);
                    filesListView.setOnScrollListener(listOnScrollListener);

                    if (filesListState != null) {
                        filesListView.onRestoreInstanceState(filesListState);
                        searchView.dismissDropDown();
                    }
                    showLoadingSpinner(SearchType.FILES, filesSearchState.isLoading());
                    filesListState = null;
                    break;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view but leaves the list and spinner fields pointing at it.
            container.removeView((View) object);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Fails with a clear message if the host activity does not implement
        // SearchFragmentListener, because the search field comes from it.
        super.onAttach(activity);
        try {
            listener = (SearchFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SearchFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference here means getSearchView must not be called after
        // detach.
        listener = null;
    }

    /**
     * Chooses which spinner showLoadingSpinner changes.
     */
    private enum SearchType {
        MESSAGES,
        FILES,
        BOTH
    }

    /**
     * Menu modes: CLEAR shows only clear, SORT shows only sort, NONE hides clear.
     */
    private enum ActionBarActionState {
        CLEAR,
        SORT,
        NONE
    }

    /**
     * The search field belongs to the host activity rather than to this fragment's layout, and is
     * fetched through this method.
     */
    public interface SearchFragmentListener {
        public AutoCompleteTextViewExtended getSearchView();
    }
}
