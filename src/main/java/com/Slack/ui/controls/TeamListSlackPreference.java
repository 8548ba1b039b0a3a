/*
 * Shows a list preference whose value is read and written through the PrefsManager of the hosting
 * context. When the dialog is prepared, it finds the stored value among the entry values and hands
 * the entries, the unread counts and that index to a custom adapter. Counts given later reach the
 * adapter once it exists.
 */
package com.Slack.ui.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SlackPreferenceImplementer;
import com.Slack.ui.adapters.TeamListPreferenceAdapter;

import java.util.Map;

public class TeamListSlackPreference extends ListPreference {
    PrefsManager prefsManager;
    TeamListPreferenceAdapter listAdapter;
    private Map<CharSequence, Integer> unreadValuesMap;

    public TeamListSlackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrefManager(context);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Update the adapter
        final CharSequence[] entryValues = getEntryValues();
        // Stays -1 when the stored value matches no entry value.
        int selectedIndex = -1;
        for (int i = 0; i < entryValues.length; i++) {
            if (getPersistedString("").equals(entryValues[i])) {
                selectedIndex = i;
                break;
            }
        }
        listAdapter = new TeamListPreferenceAdapter(getEntries(), unreadValuesMap, selectedIndex);
        // Prepare the dialog adapter
        builder.setAdapter(listAdapter, this);
        // The custom adapter is set first, with this preference as its click listener, and then
        // ListPreference prepares the same builder.
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Before the first dialog is prepared only the map is kept, and onPrepareDialogBuilder passes
     * it to the adapter it builds.
     */
    public void setUnreadValuesMap(Map<CharSequence, Integer> unreadValuesMap) {
        this.unreadValuesMap = unreadValuesMap;
        if (listAdapter != null) {
            listAdapter.setMentionValuesMap(this.unreadValuesMap);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedIdString(String idString) {
        persistString(idString);
    }

    @Override
    protected boolean persistString(String value) {
        prefsManager.putString(this.getKey(), value);
        return true;
    }

    /**
     * The caller's default is ignored, and the manager is always asked with an empty default.
     */
    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return prefsManager.getString(this.getKey(), "");
    }

    /**
     * Only contexts implementing SlackPreferenceImplementer are accepted; any other context makes
     * construction fail with IllegalStateException.
     */
    private void setPrefManager(Context context) {
        if (context instanceof SlackPreferenceImplementer) {
            prefsManager = ((SlackPreferenceImplementer) context).getPrefsManager();
        } else {
            throw new IllegalStateException("Activity must provide a prefs manager");
        }
    }

}
