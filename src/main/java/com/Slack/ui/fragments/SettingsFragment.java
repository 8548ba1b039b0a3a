/*
 * Builds the settings screen from a preference XML, fills each entry from stored data and forwards
 * user actions. onCreate gets the PrefsManager from the hosting activity, reads the user id
 * argument, seeds the status, push, preview, version and sign-out entries, and wires three click
 * entries to the activity's listener. While the fragment is resumed it is registered with the
 * PrefsManager, and onPrefChanged routes each change by key: status and push changes go to the
 * server API, and preview toggles only update their checkboxes. getDisplayPushSetting and
 * getPushOptions convert between the three push flags and the list entry's display string.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.Slack.R;
import com.Slack.api.ApiCallback;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SlackPreferenceImplementer;
import com.Slack.ui.adapters.exceptions.MissingDataException;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

import timber.log.Timber;

public class SettingsFragment extends BasePreferenceFragment implements
        PrefsManager.OnPrefChangeListener {

    /**
     * Bundle key under which newInstance stores the user id that onCreate reads back.
     */
    private static final String ARG_USERID = "com.slack.ui.settings_frgmt.userid";
    /**
     * Looked up in persistentStore by updateStatusPreference; a null or unknown id there ends in
     * MissingDataException.
     */
    private String userId;
    /**
     * Set in onAttach and cleared in onDetach; the click handlers call it, so they rely on the
     * fragment being attached.
     */
    private SettingsFragmentListener listener;
    /**
     * Taken from the activity in onCreate; supplies the stored push and preview values and
     * delivers change events while resumed.
     */
    private PrefsManager prefManager;
    /**
     * These fields are package-visible so that SettingsFragment$$InjectAdapter.injectMembers can
     * assign them; onCreate uses accountManager and persistentStore, so injection must happen
     * before it.
     */
    @Inject PersistentStore persistentStore;
    @Inject SlackApi slackApi;
    @Inject AccountManager accountManager;

    /**
     * The host activity must implement this; onAttach enforces it with a ClassCastException.
     */
    public interface SettingsFragmentListener {
        public void onSignOutSelected();
        public void onResetLocalStoreSelected();
        public void onShowPrivacyPolicySelected();
    }

    public static SettingsFragment newInstance(String userId) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // checkNotNull rejects a null id here, at creation, rather than failing later in
        // persistentStore.getUser.
        args.putSerializable(ARG_USERID, Preconditions.checkNotNull(userId));
        fragment.setArguments(args);
        // A retained instance is kept across activity recreation, so onCreate and its preference
        // seeding are not rerun on a configuration change.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the update calls below, because they read prefManager; it throws
        // IllegalStateException if the activity cannot supply one.
        setPrefManager();
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USERID);
        }
        // The XML has to be loaded before any findPreference call, or the lookups below find
        // nothing.
        addPreferencesFromResource(R.xml.preferences);
        Account activeAccount = accountManager.getActiveAccount();
        // Fallback used in the sign-out title when no account is active.
        String teamName = "Unknown";
        if (activeAccount != null) {
            teamName = activeAccount.getTeamName();
        }
        updateStatusPreference();
        updatePushPreference();
        // The framework restores checkboxes only from the default prefs file, not from PrefsManager.
        updateImageInlinePreference(prefManager.getBoolean(getString(R.string.pref_key_image_link_preview), false));
        updateWebpageInlinePreference(prefManager.getBoolean(getString(R.string.pref_key_webpage_link_preview), false));
        // Shown as the summary of the version entry.
        updateVersionPreference("1.9.9-531");
        updateSignoutPreference(teamName);

        Preference signoutPref = findPreference(getString(R.string.pref_key_signout));
        // Returning true marks the click as handled; the actual sign-out is left to the activity.
        signoutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                listener.onSignOutSelected();
                return true;
            }
        });

        Preference resetLocalStorePref = findPreference(getString(R.string.pref_key_reset_local_store));
        resetLocalStorePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                listener.onResetLocalStoreSelected();
                return true;
            }
        });

        Preference privacyPolicyPref = findPreference(getString(R.string.pref_key_privacy_policy));
        privacyPolicyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                listener.onShowPrivacyPolicySelected();
                return true;
            }
        });
    }

    /** From OnPrefChangeListener **/
    @Override
    public void onPrefChanged(String key, Object newVal) {
        // Keys that match none of the branches are ignored; status and preview values are cast to
        // Boolean and the push value to String.
        if (key.equals(getString(R.string.pref_key_status))) {
            updateServerStatus((Boolean) newVal);
        } else if (key.equals(getString(R.string.pref_key_push_settings))) {
            updateAndSyncPushPreference((String) newVal);
        } else if (key.equals(getString(R.string.pref_key_image_link_preview))) {
            updateImageInlinePreference((Boolean) newVal);
        } else if (key.equals(getString(R.string.pref_key_webpage_link_preview))) {
            updateWebpageInlinePreference((Boolean) newVal);
        }
    }
    /** End From OnPrefChangeListener **/

    /**
     * Updates the status checkbox based on the presence field of the user.
     * Checked = away, unchecked=active
     */
    private void updateStatusPreference() {
        PersistedModelObj<User> persistedUserObj = persistentStore.getUser(userId);
        if (persistedUserObj == null) {
            throw new MissingDataException("No user object found for user id: " + userId);
        }
        // Only the exact presence value "away" checks the box; any other value leaves it
        // unchecked.
        boolean isAway = persistedUserObj.getModelObj().getPresence().equals("away");
        CheckBoxPreference statusPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_status));
        statusPref.setChecked(isAway);
    }

    private void updateSignoutPreference(String teamName) {
        Preference signoutPref = findPreference(getString(R.string.pref_key_signout));
        signoutPref.setTitle(getString(R.string.signout_of, teamName));
    }

    private void updatePushPreference() {
        // The three stored flags become one display string, for example dm true, mention true,
        // everything false gives the direct_messages_mentions string.
        boolean pushDmAlert = prefManager.getUserPrefs().isPushDmAlert();
        boolean pushMentionAlert = prefManager.getUserPrefs().isPushMentionAlert();
        boolean pushEverything = prefManager.getUserPrefs().isPushEverything();
        String pushPrefSelection = getDisplayPushSetting(pushDmAlert, pushMentionAlert, pushEverything);

        ListPreference pushPref = (ListPreference) findPreference(getString(R.string.pref_key_push_settings));
        pushPref.setSummary(pushPrefSelection);
        // setValue keeps the list's selected entry in step with the summary, so the dialog opens
        // on the current choice.
        pushPref.setValue(pushPrefSelection);
    }

    private void updateImageInlinePreference(boolean isEnabled) {
        CheckBoxPreference imageInlinePreviewPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_image_link_preview));
        imageInlinePreviewPref.setChecked(isEnabled);
    }

    private void updateWebpageInlinePreference(boolean isEnabled) {
        CheckBoxPreference webpageInlinePreviewPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_webpage_link_preview));
        webpageInlinePreviewPref.setChecked(isEnabled);
    }

    private void updateVersionPreference(String version) {
        Preference versionPref = findPreference(getString(R.string.pref_key_version));
        versionPref.setSummary(version);
    }

    private void updateServerStatus(boolean isAway) {
        // A response that arrives but is not ok is routed into onError, so both failure paths log
        // the same message; the local checkbox keeps the user's new state either way.
        slackApi.setPresence(isAway, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    Timber.d("Successfully updated status on the server.");
                } else {
                    onError(model.getError());
                }
            }
            @Override
            public void onError(String error) {
                Timber.e("Unable to update status on the server.");
            }
        });
    }

    /**
     * Update the push preference via the API as well as locally.
     */
    private void updateAndSyncPushPreference(String newVal) {
        ListPreference pushPref = (ListPreference) findPreference(getString(R.string.pref_key_push_settings));
        // The summary changes immediately, before the server answers.
        pushPref.setSummary(newVal);
        boolean[] pushOptions = getPushOptions(newVal);
        // Indexes follow getPushOptions' order: direct messages, mentions, everything.
        slackApi.pushSetOptions(pushOptions[0], pushOptions[1], pushOptions[2], new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                if (model.isOk()) {
                    Timber.d("Successfully updated push options on the server.");
                } else {
                    onError(model.getError());
                }
            }
            @Override
            public void onError(String error) {
                Timber.e("Unable to update push options on the server.");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails with ClassCastException if the activity does not implement the
            // listener; the rethrow adds the activity's name to the message.
            listener = (SettingsFragmentListener) activity;
        } catch(ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement SettingsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means changes made while paused are not dispatched to
        // onPrefChanged.
        prefManager.setOnPrefChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the registration made in onResume.
        prefManager.removeOnPrefChaneListener();
    }

    private void setPrefManager() {
        if (!(getActivity() instanceof SlackPreferenceImplementer)) {
            throw new IllegalStateException("Activity must provide a prefs manager");
        }
        prefManager = ((SlackPreferenceImplementer) getActivity()).getPrefsManager();
    }

    /**
     * Convert the push setting booleans into a readable summary.
     */
    private String getDisplayPushSetting(boolean pushDmAlert, boolean pushMentionAlert, boolean pushEverything) {
        // Starting value, kept for flag combinations no branch matches, for example dm false,
        // mention false, everything true also yields all_messages.
        String pushPrefSelection = getString(R.string.all_messages);
        if (pushDmAlert && pushMentionAlert && pushEverything) {
            pushPrefSelection = getString(R.string.all_messages);
        }
        else if (pushDmAlert && pushMentionAlert && !pushEverything) {
            pushPrefSelection = getString(R.string.direct_messages_mentions);
        }
        else if (!pushDmAlert && pushMentionAlert && !pushEverything) {
            pushPrefSelection = getString(R.string.mentions_highlights);
        }
        else if (pushDmAlert && !pushMentionAlert && !pushEverything) {
            pushPrefSelection = getString(R.string.direct_messages);
        }
        else if (!pushDmAlert && !pushMentionAlert && !pushEverything) {
            pushPrefSelection = getString(R.string.push_off);
        }
        return pushPrefSelection;
    }

    /**
     * Convert the readable summary into a push setting boolean[] that the server API expects:
     * @return The boolean[] in the order [pushDmAlert, pushMentionAlert, pushEverything]
     */
    private boolean[] getPushOptions(String desc) {
        // A string that matches none of the five display strings leaves all three flags true.
        boolean[] pushOptions = new boolean[]{true, true, true};
        if (desc.equals(getString(R.string.all_messages))) {
            pushOptions[0] = true;
            pushOptions[1] = true;
            pushOptions[2] = true;
        }
        else if (desc.equals(getString(R.string.direct_messages_mentions))) {
            pushOptions[0] = true;
            pushOptions[1] = true;
            pushOptions[2] = false;
        }
        else if (desc.equals(getString(R.string.mentions_highlights))) {
            pushOptions[0] = false;
            pushOptions[1] = true;
            pushOptions[2] = false;
        }
        else if (desc.equals(getString(R.string.direct_messages))) {
            pushOptions[0] = true;
            pushOptions[1] = false;
            pushOptions[2] = false;
        }
        else if (desc.equals(getString(R.string.push_off))) {
            pushOptions[0] = false;
            pushOptions[1] = false;
            pushOptions[2] = false;
        }
        return pushOptions;
    }
}
