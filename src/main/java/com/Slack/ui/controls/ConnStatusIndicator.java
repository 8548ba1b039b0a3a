/*
 * Shows connection status either as a no-connection bar with a message and optional retry text, or
 * as a progress indicator. The progress is either a horizontal bar or a SwipeRefreshLayout
 * spinner, picked by one of the init methods. Both setConnState and setSyncing store their value
 * and redraw through updateState, which decides what is visible from the current state and the
 * syncing flag together. Progress changes go through showProgressBar and hideProgressBar, which
 * route to whichever style init chose.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.mgr.ConnectionManager;
import com.Slack.ui.widgets.DelayedContentLoadingProgressBar;
import com.Slack.utils.UiUtils;

/**
 * Displays the connection status to the user at the top of the screen
 * to control this from a different place, call setSyncing, and setConnState
 */
public class ConnStatusIndicator extends RelativeLayout {

    // Bars
    private ViewGroup cantConnectBar;
    private DelayedContentLoadingProgressBar horizontalProgress;

    // Strings
    private TextView connText;
    private TextView actionText;

    // Params
    private boolean isHorizontal;
    /**
     * Only matters in CONNECTED, where it keeps the progress visible while syncing continues.
     */
    private boolean isSyncing;
    /**
     * Stays null until setConnState is first called; updateState switches on it, so it must not
     * run while this is null.
     */
    private ConnectionManager.ConnState connState;

    // Refreshlayout
    private SwipeRefreshLayout circularProgress;

    public ConnStatusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and the view fields stay null.
        if (isInEditMode()) { return; }

        View view = LayoutInflater.from(context).inflate(R.layout.conn_status_ind, this, true);
        cantConnectBar = (ViewGroup) view.findViewById(R.id.no_connection_bar);
        horizontalProgress = (DelayedContentLoadingProgressBar) view.findViewById(R.id.horizontal_progress_bar);

        connText = (TextView) view.findViewById(R.id.no_connection_text);
        actionText = (TextView) view.findViewById(R.id.no_connection_retry_text);
    }

    // Set up the secondary color needed to initialize the circular progress
    public void initWithCircularProgress(int loadingIconColor, int retryTextColor, SwipeRefreshLayout circularProgress) {

        // Must run before any state that shows or hides progress, because isHorizontal defaults to
        // false and circularProgress is only set here.
        this.isHorizontal = false;
        this.circularProgress = circularProgress;

        // Disabling it stops the user from pulling to refresh, so the layout acts only as a
        // spinner driven by setRefreshing.
        circularProgress.setEnabled(false);
        circularProgress.setColorSchemeColors(loadingIconColor);
        int offset = getResources().getDimensionPixelOffset(R.dimen.loading_icon_offset);
        // Passing true lets the spinner scale as it appears, and offset is the pixel distance from
        // the top where it comes to rest.
        circularProgress.setProgressViewEndTarget(true, offset);

        actionText.setTextColor(retryTextColor);
    }

    public void initWithHorizontalProgress(int loadingIconColor, int retryTextColor) {

        isHorizontal = true;
        actionText.setTextColor(retryTextColor);

        Drawable drawable = horizontalProgress.getIndeterminateDrawable();
        // Tints the indeterminate drawable in place, then sets that same drawable back on the bar.
        UiUtils.tintDrawable(horizontalProgress.getIndeterminateDrawable(), loadingIconColor);
        horizontalProgress.setIndeterminateDrawable(drawable);
    }

    public void setSyncing(boolean isSyncing) {
        this.isSyncing = isSyncing;
        // Before any connection state exists, only the flag is stored, and the next setConnState
        // applies it.
        if (connState != null) {
            updateState();
        }
    }

    /*
     * STARTED -- show the progress indicator
     * CONNECTED -- hide everything, unless still syncing
     * USER_RETRY_REQUIRED -- show the no-connection bar with the retry action
     * NETWORK_UNAVAILABLE -- show the no-connection bar without the retry action
     * INVALID_AUTH -- show nothing
     * UPGRADE_REQUIRED -- show nothing
     */
    public void setConnState(ConnectionManager.ConnState connState) {
        this.connState = connState;

        updateState();
    }

    private void updateState() {
        switch (connState) {
            case STARTED:
                setVisibility(VISIBLE);
                cantConnectBar.setVisibility(GONE);
                showProgressBar();
                break;
            case CONNECTED:
                // A connected state still shows progress while syncing, so the view hides only
                // once both are done. For example, setConnState(CONNECTED) while syncing shows the
                // progress, and a later setSyncing(false) hides everything.
                if (!isSyncing) {
                    setVisibility(GONE);
                    cantConnectBar.setVisibility(GONE);
                    hideProgressBar();
                } else {
                    setVisibility(VISIBLE);
                    cantConnectBar.setVisibility(GONE);
                    showProgressBar();
                }
                break;
            case USER_RETRY_REQUIRED:
                setVisibility(VISIBLE);
                connText.setText(R.string.conn_status_no_connection);
                actionText.setVisibility(VISIBLE);
                cantConnectBar.setVisibility(VISIBLE);
                hideProgressBar();
                break;
            case NETWORK_UNAVAILABLE:
                setVisibility(VISIBLE);
                connText.setText(R.string.conn_status_network_unavailable);
                actionText.setVisibility(GONE);
                cantConnectBar.setVisibility(VISIBLE);
                hideProgressBar();
                break;
            case INVALID_AUTH:
                // Only the outer view is hidden here; the children keep whatever visibility the
                // last state gave them.
                setVisibility(GONE);
                break;
            case UPGRADE_REQUIRED:
                setVisibility(GONE);
                break;
        }
    }

    public void setActionTextClickListener(View.OnClickListener listener) {
        actionText.setOnClickListener(listener);
    }


    private void showProgressBar() {
        if (isHorizontal) {
            horizontalProgress.show();
        } else {

            // Queued on the view's message queue, like the hide, so a show followed by a hide take
            // effect in call order.
            circularProgress.post(new Runnable() {
                @Override
                public void run() {
                    circularProgress.setRefreshing(true);
                }
            });
        }
    }

    private void hideProgressBar() {
        if (isHorizontal) {
            horizontalProgress.hide();
        } else {
            // Posted like the show, so a quick show then hide runs in the same order.
            circularProgress.post(new Runnable() {
                @Override
                public void run() {
                    circularProgress.setRefreshing(false);
                }
            });
        }
    }

}
