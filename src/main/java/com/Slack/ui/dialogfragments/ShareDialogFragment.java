/*
 * Shows a searchable list of channels, users and groups where a file can be shared. onCreateDialog
 * merges those stored entries into one list for FilterableMsgChannelAdapter, hooks the search box
 * to the adapter's filter and hooks list clicks to shareInMsgChannel. It also builds the logged-in
 * user's permissions. shareInMsgChannel stops a share into a general channel when those
 * permissions forbid posting there. Otherwise it sends the request through FileApiActions and
 * closes the dialog on success.
 */
package com.Slack.ui.dialogfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.OpenDmApiActionsCallback;
import com.Slack.api.wrappers.FileApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.FilterableMsgChannelAdapter;
import com.Slack.utils.ChannelUtils;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShareDialogFragment extends BaseDialogFragment {
    public static final String TAG = ShareDialogFragment.class.getName();

    private static final String ARG_FILE_ID = "com.slack.ui.share_dialog_frgmt.fileid";

    @Inject FileApiActions fileApiActions;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject LoggedInUser loggedInUser;
    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;
    /**
     * Built at the end of onCreateDialog and read on each list click; it stays null when the
     * logged-in user is not found in the store.
     */
    private UserPermissions userPermissions;

    /**
     * checkNotNull fails at creation on a null file id.
     */
    public static ShareDialogFragment newInstance(String fileId) {
        Bundle args = new Bundle();
        args.putString(ARG_FILE_ID, Preconditions.checkNotNull(fileId));
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String fileId = getArguments().getString(ARG_FILE_ID);
        // The list is ordered as channels first, then users, then groups; the adapter receives it
        // in that order.
        List<PersistedModelObj<?>> msgChannelList = new ArrayList<>(persistentStore.getAllChannels());
        msgChannelList.addAll(persistentStore.getUsersMap().values());
        msgChannelList.addAll(persistentStore.getAllGroups());

        final FilterableMsgChannelAdapter adapter = new FilterableMsgChannelAdapter(msgChannelList, prefsManager);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.filterable_msg_channel_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share_in)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .setView(dialogView);

        // The dialog is created before the list and search box are wired. This works because
        // dialogView is the same view object the dialog will display.
        final AlertDialog dialog = dialogBuilder.create();

        final ListView listView = (ListView) dialogView.findViewById(R.id.filterable_dialog_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list's own adapter at the clicked position, so the
                // position is matched against the rows that are currently shown.
                Object selectedItem = ((PersistedModelObj) parent.getAdapter().getItem(position)).getModelObj();
                if (selectedItem instanceof User) {
                    shareWithUser(((User) selectedItem).getId(), fileId);
                } else {
                    shareInMsgChannel(((MessagingChannel) selectedItem).getId(), fileId);
                }
            }
        });


        EditText searchEditText = (EditText) dialogView.findViewById(R.id.filterable_dialog_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the search text refilters the adapter with the whole current
                // text, not just the characters that changed.
                adapter.filter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no_op
            }
        });

        // Permissions are built only when the store holds the logged-in user.
        PersistedModelObj<User> userObj = persistentStore.getUser(loggedInUser.getUserId());
        if (userObj != null) {
            User user = userObj.getModelObj();
            userPermissions = new UserPermissions(user, prefsManager.getTeamPrefs());
        }

        return dialog;
    }

    /**
     * A person is shared with in the DM with them, which is opened first when there is none yet.
     */
    private void shareWithUser(String userId, final String fileId) {
        PersistedMsgChannelObj<DM> dm = persistentStore.getDMByUserId(userId);
        if (dm != null) {
            shareInMsgChannel(dm.getModelObj().getId(), fileId);
            return;
        }
        msgChannelApiActions.openOrCreateDm(userId, new OpenDmApiActionsCallback() {
            @Override
            public void onCompleted(boolean success, String imId, String errorMsg) {
                if (success) {
                    shareInMsgChannel(imId, fileId);
                } else if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.file_share_error, errorMsg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareInMsgChannel(String msgChannelId, final String fileId) {

        // Only public channel ids go through the general-channel check; direct messages and groups
        // are shared without it.
        if (ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL == ChannelUtils.getMessagingChannelType(msgChannelId)) {
            PersistedMsgChannelObj<Channel> channel = persistentStore.getChannel(msgChannelId);
            // When the target is the general channel and the user may not post there, a toast
            // names the channel and no request is sent.
            if (channel != null && channel.getModelObj().isGeneral() && userPermissions != null
                    && !userPermissions.canPostInGeneral()) {
                Toast.makeText(getActivity(), getString(R.string.certain_ppl_can_post, channel.getModelObj().getName()), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        fileApiActions.shareFile(fileId, msgChannelId, new ApiActionsCallback() {
            @Override
            public void onCompleted(boolean isSuccessful, String errorMsg) {
                // Nothing happens once the fragment is detached, because getDialog and getActivity
                // need it attached. On success the dialog closes and a confirmation shows; on
                // failure the error is shown and the dialog stays open for another choice.
                if (isAdded()) {
                    if (isSuccessful) {
                        getDialog().dismiss();
                        Toast.makeText(getActivity(), R.string.file_shared, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.file_share_error, errorMsg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
