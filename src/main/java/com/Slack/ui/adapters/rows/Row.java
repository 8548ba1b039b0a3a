/*
 * Contract for list rows: each one builds or recycles its own view and reports its view type.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.view.ViewGroup;

public interface Row {
    public View getView(View v, ViewGroup parent);

    public int getViewType();
}
