/*
 * Base row for list items that wrap a model object: it keeps the view type, the model and a layout
 * inflater for subclasses. Its constructor also asks the hosting activity to inject the row, so
 * subclass fields are filled before the subclass constructor body runs.
 */
package com.Slack.ui.adapters.rows;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Slack.ui.BaseActivity;
import com.google.common.base.Preconditions;

/**
 * Limited to show model objects.
 *
 * @param <T> Object type
 */
public abstract class ModelObjRow<T> implements Row {
    private final int viewType;
    private final T modelObject;
    private final LayoutInflater mLayoutInflater;

    protected ModelObjRow(Context context, int viewType, T modelObject) {
        Preconditions.checkNotNull(modelObject);
        Preconditions.checkNotNull(context);

        this.viewType = viewType;
        this.modelObject = modelObject;
        mLayoutInflater = LayoutInflater.from(context);

        // The context must be a BaseActivity, otherwise an IllegalStateException is thrown; by
        // then the model and inflater are already assigned, and the null checks have thrown
        // NullPointerException for a missing model or context.
        Preconditions.checkState(context instanceof BaseActivity);
        ((BaseActivity) context).injectUserScoped(this);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public T getModelObject() {
        return modelObject;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    @Nullable public abstract String getTs();

    @Override public abstract View getView(View convertView, ViewGroup parent);
}
