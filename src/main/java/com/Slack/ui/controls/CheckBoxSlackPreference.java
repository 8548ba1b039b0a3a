/*
 * A checkbox preference that stores its value through the app's PrefsManager instead of the
 * framework's default storage. The manager is looked up from the hosting Context in every
 * constructor, before the preference can read or write.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SlackPreferenceImplementer;

public class CheckBoxSlackPreference extends CheckBoxPreference{
    PrefsManager prefsManager;

    public CheckBoxSlackPreference(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        setPrefManager(context);
    }

    public CheckBoxSlackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrefManager(context);
    }

    public CheckBoxSlackPreference(Context context) {
        super(context);
        setPrefManager(context);
    }

    @Override
    protected boolean persistBoolean(boolean value) {
        // Writes the value under this preference's key and always reports success to the
        // framework.
        prefsManager.putBoolean(getKey(), value);
        return true;
    }

    @Override
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        // Reads through PrefsManager, with false as the fallback for an unset key.
        return prefsManager.getBoolean(getKey(), false);
    }

    private void setPrefManager(Context context) {
        // The Context must implement SlackPreferenceImplementer; otherwise construction fails with
        // IllegalStateException.
        if (!(context instanceof SlackPreferenceImplementer)) {
            throw new IllegalStateException("Activity must provide a prefs manager");
        }
        prefsManager = ((SlackPreferenceImplementer)context).getPrefsManager();
    }
}
