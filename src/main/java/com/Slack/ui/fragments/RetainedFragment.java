package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * A view-less fragment kept across configuration changes, so an activity can hand one object (for
 * example a cached Observable) to its recreated self.
 */
public class RetainedFragment extends Fragment {

    private static final String TAG = RetainedFragment.class.getName();

    private Object data;

    /**
     * Returns the activity's retained fragment, adding a new empty one on first use.
     */
    public static RetainedFragment attach(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        RetainedFragment fragment = (RetainedFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainedFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean hasData() {
        return data != null;
    }
}
