/*
 * Toolbar module that shows a Spinner inflated from spinner_nav_module and ignores titles and
 * subtitles. Theming is delegated to the spinner's adapter, which the constructor requires to
 * implement NavModuleSpinnerAdapter.
 */
package com.Slack.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.Slack.R;
import com.Slack.ui.theming.SideBarTheme;
import com.google.common.base.Preconditions;

/**
 * A navigation Toolbar Module implemented as a simple Spinner view
 */
public class SpinnerNavModule extends BaseToolbarModule {

    private Spinner spinner;

    public SpinnerNavModule(Context context, SpinnerAdapter adapter, AdapterView.OnItemSelectedListener listener) {
        super(context);
        init(context, adapter, listener);
    }

    @SuppressLint("NewApi")
    private void init(Context context, SpinnerAdapter adapter, AdapterView.OnItemSelectedListener listener) {
        // Inflating into this layout returns this view itself, so the lookup finds the spinner
        // among its children.
        View spinnerLayout = LayoutInflater.from(context).inflate(R.layout.spinner_nav_module, this);
        spinner = (Spinner) spinnerLayout.findViewById(R.id.team_spinner);

        // Checked before setAdapter so that the cast in applyTheme cannot fail; a plain
        // SpinnerAdapter makes this throw IllegalArgumentException.
        Preconditions.checkArgument(adapter instanceof NavModuleSpinnerAdapter, "Provided adapter must implement NavModuleSpinner to support themes");
        spinner.setAdapter(adapter);

        // setDropDownVerticalOffset exists only from API 16, which explains both the version check
        // and the suppressed lint warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinner.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(R.dimen.spinner_vertical_offset));
        }

        setOnItemSelectedListener(listener);
    }

    /**
     * The null check matters because spinner stays unset until init inflates it; the listener can
     * also be replaced later.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        if (spinner != null) {
            spinner.setOnItemSelectedListener(listener);
        }
    }

    public void resetSelectedItem() {
        spinner.setSelection(0);
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void applyTheme(SideBarTheme theme) {
        NavModuleSpinnerAdapter adapter = (NavModuleSpinnerAdapter) spinner.getAdapter();
        adapter.applyTheme(theme);
    }

    /**
     * Adapters passed to the constructor must implement this, so that applyTheme can pass the
     * theme on to them.
     */
    public interface NavModuleSpinnerAdapter {
        void applyTheme(SideBarTheme theme);
    }
}
