/*
 * Loads the team's files through filesList page by page, into a rows list that the adapter shows.
 * onCreate retains the instance and requests page 1, and the scroll listener calls loadNextPage
 * when the list nears its end. The loading flag blocks overlapping requests, and pagesLoaded
 * against totalPages stops at the last page. setTypes restarts from page 1 and bumps
 * loadGeneration, so replies for the earlier filter are ignored. View fields are nulled in
 * onDestroyView, and updateViews skips work when there is no view.
 */
package com.Slack.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.ApiCallException;
import com.Slack.api.SlackApi;
import com.Slack.api.response.FilesList;
import com.Slack.model.File;
import com.Slack.ui.adapters.SearchFileResultsAdapter;
import com.Slack.ui.adapters.helpers.MessageRowsHelper;
import com.Slack.ui.adapters.rows.FileInfoRow;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The team's files, newest first, one page at a time: the next page loads when the list is
 * scrolled near its end.
 */
public class FilesFragment extends BaseFragment {

    /**
     * Passed as the per-page count to filesList.
     */
    private static final int PAGE_SIZE = 20;

    @Inject SlackApi slackApi;

    private final List<FileInfoRow> rows = new ArrayList<FileInfoRow>();
    private SearchFileResultsAdapter adapter;
    private int pagesLoaded = 0;
    /**
     * Starts at 1 so the first request is allowed; after each reply it holds the server's page
     * count.
     */
    private int totalPages = 1;
    /**
     * True while a request is in flight; loadNextPage returns early until a reply or error clears
     * it.
     */
    private boolean loading = false;
    /**
     * A reply carries the generation it was requested under and is ignored if setTypes has changed
     * this since.
     */
    private int loadGeneration = 0;
    private String types;
    private View loadingView;
    private ListView listView;

    public static FilesFragment newInstance() {
        return new FilesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the loaded pages survive rotation.
        setRetainInstance(true);
        adapter = new SearchFileResultsAdapter();
        // The first page is requested before any view exists; updateViews handles the null view if
        // the reply arrives first.
        loadNextPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_pager_item, container, false);
        loadingView = view.findViewById(R.id.search_loading);
        listView = (ListView) view.findViewById(R.id.search_listview);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible row is within 5 of the end: with 40 rows, 30 first
                // visible and 6 visible, 36 >= 35 triggers a load. An empty list never triggers
                // one.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    loadNextPage();
                }
            }
        });
        updateViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingView = null;
        listView = null;
    }

    /**
     * Lists only the files of these files.list types (e.g. "images"; null for all), from page 1.
     */
    public void setTypes(String types) {
        this.types = types;
        // The generation is bumped and loading cleared before anything else, so a reply still in
        // flight for the old types is dropped and the new request can start at once.
        loadGeneration++;
        loading = false;
        rows.clear();
        adapter.setData(rows);
        pagesLoaded = 0;
        totalPages = 1;
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || pagesLoaded >= totalPages) {
            return;
        }
        loading = true;
        // The page number and generation are captured now, because both fields may change before
        // the reply arrives.
        final int page = pagesLoaded + 1;
        final int generation = loadGeneration;
        // Wraps the blocking filesList call in an Observable run on the io scheduler, and hands it
        // to RxFragment's bind before subscribing.
        bind(Observable.create(new Observable.OnSubscribe<FilesList>() {
            @Override
            public void call(Subscriber<? super FilesList> subscriber) {
                // Only ApiCallException is routed to onError here.
                try {
                    subscriber.onNext(slackApi.filesList(null, types, null, null, page, PAGE_SIZE));
                    subscriber.onCompleted();
                } catch (ApiCallException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())).subscribe(new Action1<FilesList>() {
            @Override
            public void call(FilesList filesList) {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                if (filesList.isOk()) {
                    pagesLoaded = page;
                    // With 3 pages reported, pages 1 to 3 load in turn, then pagesLoaded equals
                    // totalPages and loading stops.
                    totalPages = filesList.getPaging().getPages();
                    for (File file : filesList.getFiles()) {
                        rows.add(new FileInfoRow(getActivity(), MessageRowsHelper.RowType.FILE_INFO_ROW.ordinal(), file));
                    }
                    adapter.setData(rows);
                } else {
                    showError(filesList.getError());
                }
                updateViews(getView());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                showError(throwable.getMessage());
                updateViews(getView());
            }
        });
    }

    private void showError(String error) {
        Timber.e("Unable to list files: %s", error);
        // Stops paging; reopening the screen tries again.
        totalPages = pagesLoaded;
        Toast.makeText(getActivity(), R.string.error_generic_retry, Toast.LENGTH_SHORT).show();
    }

    /**
     * The spinner shows while a page loads; "no results" only once the first answer is in.
     */
    private void updateViews(View view) {
        if (view != null) {
            // loadingView and listView are set together with the view in onCreateView, so they are
            // non-null whenever view is.
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            View noResults = view.findViewById(R.id.search_no_results);
            noResults.setVisibility(View.GONE);
            // While loading, no empty view is set, so an empty list shows only the spinner and not
            // "no results".
            listView.setEmptyView(loading ? null : noResults);
        }
    }
}
