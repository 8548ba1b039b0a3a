/*
 * Base for adapters that receive user-scoped injection: the constructor requires a BaseActivity
 * context (otherwise checkState throws IllegalStateException) and asks that activity to inject
 * into this instance.
 */
package com.Slack.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.Slack.ui.BaseActivity;
import com.google.common.base.Preconditions;

public abstract class UserScopeBaseAdapter extends BaseAdapter {
    public UserScopeBaseAdapter(Context context) {
        Preconditions.checkState(context instanceof BaseActivity);
        BaseActivity activity = (BaseActivity) context;
        activity.injectUserScoped(this);
    }
}
