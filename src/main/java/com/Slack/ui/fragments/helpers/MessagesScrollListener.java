/*
 * Tracks which message timestamps have appeared on screen while a message list scrolls. onScroll
 * finds the first and last ModelObjRow among the visible positions, skipping other Row kinds such
 * as loading rows. It reports a new oldest or newest ts, reaching the top and reaching the bottom
 * to the MessagesScrollHandler. onScrollStateChanged separately pauses image loads tagged
 * tag_ui_image during a fling and resumes them otherwise.
 */
package com.Slack.ui.fragments.helpers;

import android.content.Context;
import android.widget.AbsListView;

import com.Slack.ui.adapters.rows.ModelObjRow;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.utils.TimeUtils;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

/**
 * Listens to scroll events for a message history list view and notifies a MessagesScrollHandler
 * of interesting events. Events relate to when we've passed interesting ts values.
 */
public class MessagesScrollListener implements AbsListView.OnScrollListener {

    private static final String END_OF_TIME = "2147483647";
    /**
     * Starts later than any real ts, so the first top row seen counts as older and is reported.
     */
    private String oldestTsSeen = END_OF_TIME;
    /**
     * Starts at zero so any later bottom ts counts as newer, unless the constructor restores a
     * saved value.
     */
    private String newestTsSeen = "0.0";
    /**
     * Set when onTopItemSeen fires at position 0 and cleared once the first visible position moves
     * away, so the top callback fires once per arrival at the top.
     */
    private boolean onTopCalled;
    private final Context appContext;
    private final MessagesScrollHandler messagesScrollHandler;

    public interface MessagesScrollHandler {
        void onOldestTsSeen(String ts);

        void onNewestTsSeen(String ts);

        void onTopItemSeen(String ts);

        void onBottomItemSeen(String ts);

    }

    public MessagesScrollListener(Context context, String restoreNewest,
            MessagesScrollHandler messagesScrollHandler) {
        this.messagesScrollHandler = messagesScrollHandler;
        // if we've adapted before, we may already have a saved newest.
        if (restoreNewest != null) {
            // Only the newest ts is restored; the oldest always starts from END_OF_TIME.
            this.newestTsSeen = restoreNewest;
        }
        // The application context is kept so that the listener does not hold on to an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * This is necessary to allow onOldestTsSeen to be called again with same value.
     */
    public void resetOldestTsSeen() {
        this.oldestTsSeen = END_OF_TIME;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Timber.v("Scroll State: %s", scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            Picasso.with(appContext).resumeTag("tag_ui_image");
        } else {
            // for any other scroll state (fling), pause tag
            Picasso.with(appContext).pauseTag("tag_ui_image");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // don't do anything if there are no items displayed yet
        if (visibleItemCount <= 0 || totalItemCount <= 0) {
            return;
        }

        // find the first ModelObjRow (LoadingMore rows are also children of Row)
        // in the first visible position on screen
        int i;
        int visibleEnd = firstVisibleItem + visibleItemCount;
        Row topTempRow = null;
        // Scans forward from the first visible position and stops at the first ModelObjRow; if
        // none is visible, the top-side checks are skipped.
        for (i = firstVisibleItem; i < visibleEnd; i++) {
            Row item = (Row)view.getItemAtPosition(i);
            if (item instanceof ModelObjRow) {
                topTempRow = item;
                break;
            }
        }

        if (topTempRow != null) {
            String topTs = ((ModelObjRow)topTempRow).getTs();
            Timber.v("top index: %s, ts: %s", firstVisibleItem, topTs);

            // keep track of the oldest ts we've seen on screen
            if (!Strings.isNullOrEmpty(topTs) && TimeUtils.tsIsAfter(oldestTsSeen, topTs)) {
                oldestTsSeen = topTs;
                messagesScrollHandler.onOldestTsSeen(oldestTsSeen);
            }

            // handle the onScrolledToTop case, timing for load more old messages etc
            if (firstVisibleItem == 0) {
                if (!onTopCalled) {
                    onTopCalled = true;
                    if (!Strings.isNullOrEmpty(topTs)) {
                        messagesScrollHandler.onTopItemSeen(topTs);
                    } else { // just use the oldest, this is the best we can do.
                        // If no non-empty ts has been seen yet, this passes END_OF_TIME.
                        messagesScrollHandler.onTopItemSeen(oldestTsSeen);
                    }
                }
            } else { // we're not the top anymore, reset
                onTopCalled = false;
            }
        }

        // find the last ModelObject in the last visible position on screen,
        // skipping any "loading more" rows
        int lastIdx = visibleEnd - 1;
        Row bottomTempRow = null;
        int bottomIdx = lastIdx;
        // Scans backward from the last visible position, so a trailing loading row is passed over.
        for (; bottomIdx >= firstVisibleItem; bottomIdx--) {
            Row item = (Row)view.getItemAtPosition(bottomIdx);
            if (item instanceof ModelObjRow) {
                bottomTempRow = item;
                break;
            }
        }

        if (bottomTempRow != null) {
            String bottomTs = ((ModelObjRow)bottomTempRow).getTs();
            Timber.v("bottom index: %s, ts: %s", lastIdx, bottomTs);

            // do we have a newer ts ?
            if (!Strings.isNullOrEmpty(bottomTs) && (TimeUtils.tsIsAfter(bottomTs, newestTsSeen))) {
                newestTsSeen = bottomTs;
                messagesScrollHandler.onNewestTsSeen(newestTsSeen);
            }

            // handle the scrolledToBottom case here and return.
            if (visibleEnd == totalItemCount) {
                if (!Strings.isNullOrEmpty(bottomTs)) {
                    messagesScrollHandler.onBottomItemSeen(bottomTs);
                } else { // just use the newest, this is the best we can do.
                    messagesScrollHandler.onBottomItemSeen(newestTsSeen);
                }
            }
        }
    }
}
