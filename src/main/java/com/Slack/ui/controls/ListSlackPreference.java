/*
 * A list preference that reads and writes its string value through the PrefsManager provided by
 * the hosting Context, which each constructor fetches.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SlackPreferenceImplementer;

public class ListSlackPreference extends ListPreference {
    PrefsManager prefsManager;

    public ListSlackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrefManager(context);
    }

    public ListSlackPreference(Context context) {
        super(context);
        setPrefManager(context);
    }

    @Override
    protected boolean persistString(String value) {
        // Stores the value under this preference's key and always reports success.
        prefsManager.putString(getKey(), value);
        return true;
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // An unset key comes back as the empty string.
        return prefsManager.getString(getKey(), "");
    }

    private void setPrefManager(Context context) {
        // Construction throws IllegalStateException unless the Context implements
        // SlackPreferenceImplementer.
        if (!(context instanceof SlackPreferenceImplementer)) {
            throw new IllegalStateException("Activity must provide a prefs manager");
        }
        prefsManager = ((SlackPreferenceImplementer)context).getPrefsManager();
    }
}
