/*
 * A ListView whose smoothScrollToPosition ends by snapping the target row to the top once
 * scrolling goes idle. An internal SmoothScrollListener stays installed as the real scroll
 * listener. setOnScrollListener only stores the caller's listener inside it, and it forwards every
 * event to that listener. smoothScrollToPosition records the target and marks a snap as pending.
 * The next idle state posts setSelectionFromTop(target, 0), while a touch-scroll by the user drops
 * the pending snap.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class MessagesListView extends ListView {
    /**
     * Created in every constructor. The overrides below dereference it.
     */
    private SmoothScrollListener onScrollListener;

    public MessagesListView(Context context) {
        super(context);
        initSmoothScrollListener();
    }

    public MessagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSmoothScrollListener();
    }

    public MessagesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSmoothScrollListener();
    }

    private void initSmoothScrollListener() {
        onScrollListener = new SmoothScrollListener();
        // Calls super directly, because the override would store the wrapper as its own user
        // listener and make it forward events to itself.
        super.setOnScrollListener(onScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener.setUserProvidedListener(listener);
        // Re-installs the wrapper so it remains the registered listener, with the caller's
        // listener behind it.
        super.setOnScrollListener(onScrollListener);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // The target is recorded before scrolling starts, so the idle event that ends this scroll
        // finds the snap pending.
        onScrollListener.setScrollPosition(position);
        super.smoothScrollToPosition(position);
    }

    private static class SmoothScrollListener implements OnScrollListener {

        /**
         * True means no snap is pending.
         */
        private boolean isSmoothScrollFinished = true;
        private int scrollPosition = 0;
        private OnScrollListener userProvidedListener;

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            // A user touch drops any pending target that no idle event has consumed.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                isSmoothScrollFinished = true;
            }
            if (!isSmoothScrollFinished && scrollState == SCROLL_STATE_IDLE) {
                // Posting runs the snap after the current scroll callback returns. Offset 0 puts
                // the target row's top at the list's top; target 12, for example, ends with row 12
                // flush at the top.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view instanceof ListView) {
                            ListView listView = (ListView) view;
                            listView.setSelectionFromTop(scrollPosition, 0);
                        } else {
                            view.setSelection(scrollPosition);
                        }
                        // Cleared only once the snap has run, so an extra idle event before then
                        // posts another snap to the same target.
                        isSmoothScrollFinished = true;
                    }
                });
            }

            // The caller's listener sees every state change, after the snap handling above.
            if (userProvidedListener != null) {
                userProvidedListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userProvidedListener != null) {
                userProvidedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void setUserProvidedListener(OnScrollListener userProvidedListener) {
            this.userProvidedListener = userProvidedListener;
        }

        public void setScrollPosition(int scrollPosition) {
            isSmoothScrollFinished = false;
            this.scrollPosition = scrollPosition;
        }
    }
}
