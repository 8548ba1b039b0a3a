/*
 * Shows a picker of one team's items in a dialog. onAttach keeps the host as the listener and
 * injects members for the team of the user id in the arguments, and onCreateDialog gathers items
 * according to the mode bits. The items feed a FilterableMsgChannelAdapter that is re-filtered on
 * each change to the search box. A tap passes the unwrapped model object and the mode to the
 * listener, then dismisses. Detaching clears the listener, so a tap that arrives later is dropped.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.Slack.R;
import com.Slack.SlackApp;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.FilterableMsgChannelAdapter;
import com.Slack.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A searchable list of one team's channels, groups and members. The picked Channel, Group or User
 * goes to the host activity's OnChannelSelectedListener together with the mode the picker was
 * opened with. The team is given by user id, so the host need not be signed in to that team's
 * screens.
 */
public class ChannelPickerDialogFragment extends DialogFragment {
    /**
     * Default tag used by show(FragmentManager).
     */
    public static final String TAG = ChannelPickerDialogFragment.class.getName();

    /** Mode bits: list the channels and groups the user is in, list the team members, or both (3). */
    private static final int MODE_CHANNELS = 1;
    private static final int MODE_USERS = 2;

    private static final String ARG_TITLE = "title";
    private static final String ARG_MODE = "mode";
    private static final String ARG_USER_ID = "user_id";

    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;

    private OnChannelSelectedListener listener;

    public interface OnChannelSelectedListener {
        /**
         * action receives the mode value given to newInstance, unchanged, e.g. 1 for a
         * channels-only picker.
         */
        void onChannelSelected(Object selectedItem, int action);
    }

    public static ChannelPickerDialogFragment newInstance(int titleResId, int mode, String userId) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_MODE, mode);
        args.putString(ARG_USER_ID, userId);
        ChannelPickerDialogFragment fragment = new ChannelPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // OnChannelSelectedListener.
        listener = (OnChannelSelectedListener) activity;
        ((SlackApp) activity.getApplication()).injectUserScoped(this, getArguments().getString(ARG_USER_ID));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a selection made after detach is not delivered to a finished activity.
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int mode = getArguments().getInt(ARG_MODE);
        List<PersistedModelObj> items = new ArrayList<PersistedModelObj>();
        // Mode 3 lists channels, then groups, then users; mode 2 skips straight to the users.
        if ((mode & MODE_CHANNELS) != 0) {
            addOpenMsgChannels(items, persistentStore.getAllChannels());
            addOpenMsgChannels(items, persistentStore.getAllGroups());
        }
        if ((mode & MODE_USERS) != 0) {
            items.addAll(persistentStore.getVisibleUsersMap().values());
        }

        final FilterableMsgChannelAdapter adapter = new FilterableMsgChannelAdapter(items, prefsManager);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.filterable_msg_channel_dialog, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.filterable_dialog_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the adapter rather than from items, so the position matches the row
                // the list shows.
                Object selected = ((PersistedModelObj) parent.getAdapter().getItem(position)).getModelObj();
                if (listener != null) {
                    listener.onChannelSelected(selected, mode);
                }
                // Dismisses even when no listener is attached.
                dismiss();
            }
        });
        ((EditText) dialogView.findViewById(R.id.filterable_dialog_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-filters with the whole current text of the box.
                adapter.filter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setNegativeButton(android.R.string.cancel, null)
                .setView(dialogView)
                .create();
    }

    private static void addOpenMsgChannels(List<PersistedModelObj> items, List<? extends PersistedModelObj<? extends MessagingChannel>> msgChannels) {
        for (PersistedModelObj<? extends MessagingChannel> msgChannel : msgChannels) {
            // Only channels and groups that pass msgChannelisMemberAndOpen are listed; the rest
            // are skipped.
            if (ChannelUtils.msgChannelisMemberAndOpen(msgChannel.getModelObj())) {
                items.add(msgChannel);
            }
        }
    }
}
