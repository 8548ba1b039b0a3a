/*
 * Takes content shared from another app and either posts it as a short text message or queues it
 * as a file upload to a chosen conversation on a chosen signed-in team. onCreate picks the mode
 * from the incoming intent. Short plain-text shares become an editable message; everything else is
 * checked off the main thread into a FileUploadJob.Builder. The pending Observable, either the
 * message post or the file check, is cached and kept in a RetainedFragment, so a recreated
 * activity reattaches to the same work instead of running it again. The team spinner, the channel
 * picker and the DM-opening callback all set msgChannelId, which the upload menu action reads when
 * it posts the message or enqueues the job with UploadIntentService.
 */
package com.Slack.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.Slack.R;
import com.Slack.SlackApp;
import com.Slack.api.OpenDmApiActionsCallback;
import com.Slack.api.wrappers.MessageApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.net.http.FileUploadJob;
import com.Slack.net.http.UploadIntentService;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.TeamSelectionSpinnerAdapter;
import com.Slack.ui.fragments.ChannelPickerDialogFragment;
import com.Slack.ui.fragments.RetainedFragment;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.ui.widgets.FloatLabelLayout;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.ui.widgets.TitleToolbarModule;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ToolbarUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Implements the picker listener so that onChannelSelected receives the conversation chosen in the
 * dialog opened from the channel field.
 */
public class UploadActivity extends CalligraphyBaseActivity implements ChannelPickerDialogFragment.OnChannelSelectedListener {
    /**
     * Intent extra key written by getStartingIntent and read back at the end of onCreate to
     * preselect the target conversation.
     */
    private static final String EXTRA_MSG_CHANNEL_ID = "msgChannelId";
    private static final String MIME_PLAIN_TEXT = "text/plain";
    /**
     * isTextMessage requires strictly fewer characters than this. A 499-character share becomes an
     * editable message, while a 500-character share takes the file path and is uploaded as
     * plain-text file content.
     */
    private static final int MESSAGE_LENGTH_LIMIT = 500; // characters

    private Uri shareUri;
    private String shareText;
    @Inject AccountManager accountManager;

    @InjectView(R.id.toolbar) SlackToolbar toolbar;
    @InjectView(R.id.team_spinner) Spinner teamSpinner;
    @InjectView(R.id.message_channel_edit_text) EditText msgChannelEditText;
    @InjectView(R.id.title_container) View titleContainer;
    @InjectView(R.id.title_edit_text) EditText titleEditText;
    @InjectView(R.id.comment_float_label) FloatLabelLayout commentFloatLabel;
    @InjectView(R.id.comment_edit_text) EditText commentEditText;
    private ProgressDialog progressDialog;
    private ProgressDialog openDmProgressDialog;

    /**
     * Target conversation: a channel, group or DM id. Null or empty means none is chosen, which
     * blocks posting a text message.
     */
    private String msgChannelId;
    /**
     * Set only for the length of the re-entrant onChannelSelected call in openDmWithUser, so a
     * user with no stored DM resolves to the DM that was just opened.
     */
    private String openedDmId;
    private RetainedFragment retainedFragment;
    /**
     * The first onItemSelected call comes from the setSelection made during setup; this flag lets
     * that call pass without clearing the chosen conversation.
     */
    private boolean spinnerInitialized = false;

    @Inject SideBarTheme sideBarTheme;
    @Inject MessageApiActions msgApiActions;
    @Inject MsgChannelApiActions msgChannelApiActions;
    @Inject PrefsManager prefsManager;
    @Inject PersistentStore persistentStore;
    @Inject UserPermissions userPermissions;

    /**
     * The new intent has no action or type of its own, so fillIn also carries over the share
     * intent's action and MIME type, which isTextMessage and validateFileData inspect.
     * msgChannelId may be null, in which case the user must pick a target.
     */
    public static Intent getStartingIntent(Context context,
                                           @Nullable String msgChannelId,
                                           Intent data) {
        Intent intent = new Intent(context, UploadActivity.class);
        intent.putExtra(EXTRA_MSG_CHANNEL_ID, msgChannelId);
        // Copy the data and extras of the received share intent.
        intent.fillIn(data, Intent.FILL_IN_DATA);
        return intent;
    }

    @Override
    @TargetApi(16)
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        ButterKnife.inject(this);
        // Taken straight from the app scope, because user-scoped injection needs an active
        // account's user id, which is known only after this check.
        accountManager = ((SlackApp) getApplication()).getAppScope(AccountManager.class);
        // Without a valid account the activity hands off to sign-in and finishes, and none of the
        // setup below runs, so the injected fields stay unset.
        if (!accountManager.hasValidActiveAccount()) {
            startActivity(SigninFlowActivity.getStartingIntent(this));
            finish();
        } else {
            ((SlackApp) getApplication()).injectUserScoped(this, accountManager.getActiveAccount().getUserId());
            ToolbarUtils.setupSlackToolBar(this, toolbar, new TitleToolbarModule(this), false);
            toolbar.setTitle(getString(R.string.title_activity_upload));
            toolbar.setNavigationIcon(R.drawable.ic_cancel_24dp);
            toolbar.setNavigationContentDescription(R.string.accss_cancel_upload);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UploadActivity.this.finish();
                }
            });
            updateTheme();
            // The retained fragment outlives configuration changes and holds the cached Observable
            // of whichever operation is in progress.
            retainedFragment = RetainedFragment.attach(this);
            // Text mode hides the title field and prefills the comment with the shared text, which
            // the user may edit before posting.
            if (isTextMessage(getIntent())) {
                titleContainer.setVisibility(View.GONE);
                commentEditText.setHint(R.string.edit_text_hint_text);
                commentEditText.setText(getText(getIntent()));
                commentFloatLabel.setHint(getString(R.string.edit_text_hint_text));
                // If a post was started before the activity was recreated, resubscribing to the
                // retained cached observable shows the spinner again and delivers the same result
                // without posting a second time.
                if (retainedFragment.getData() != null) {
                    postMessageAndDisplaySpinner((Observable<Boolean>) retainedFragment.getData());
                }
            } else if (!retainedFragment.hasData()) {
                // validateFileData is deferred, so the intent and the content resolver are touched
                // only on subscription, on an io thread. cache replays the single builder to the
                // later subscriber in onOptionsItemSelected.
                Observable<FileUploadJob.Builder> uploadObservable = validateFileData(getIntent(), this)
                        .subscribeOn(Schedulers.io())
                        .cache(); // cache ensures we don't run any side effects more than once
                retainedFragment.setData(uploadObservable);
                // This subscription starts the check at once and surfaces failures early. The
                // emitted builder is ignored here and taken again from the cache when the user
                // taps upload.
                bind(uploadObservable)
                        .subscribe(new Action1<FileUploadJob.Builder>() {
                            @Override
                            public void call(FileUploadJob.Builder fileUploadJob) {
                                return;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures include a file: URI inside the app's own data directory
                                // and a URI that cannot be opened. Pressing OK closes the
                                // activity, because nothing can be uploaded.
                                Timber.e(throwable, throwable.getMessage());
                                new AlertDialog.Builder(UploadActivity.this)
                                        .setMessage(R.string.dialog_message_unable_to_share_file)
                                        .setPositiveButton(android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                })
                                        .show();
                            }
                        });
            }
            // Lists the signed-in accounts and starts on the active one.
            final TeamSelectionSpinnerAdapter adapter = new TeamSelectionSpinnerAdapter(accountManager, sideBarTheme, false, null);
            teamSpinner.setAdapter(adapter);
            int startingAccount = adapter.getPositionForAccount(accountManager.getActiveAccount());
            teamSpinner.setSelection(startingAccount);
            // Returns false so the touch still reaches the spinner and opens it; closing the
            // keyboard first keeps it from covering the dropdown.
            teamSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.closeKeyboard(v.getContext(), v.getWindowToken());
                    return false; //we don't want to consume the event it should open a spinner
                }
            });
            teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TeamSelectionSpinnerAdapter adapter = ((TeamSelectionSpinnerAdapter) parent.getAdapter());
                    Account selectedAccount = adapter.getItem(position);
                    adapter.promoteAccountAtPosition(position);
                    // Only a real change after setup to a position other than 0 clears the chosen
                    // conversation, since its id belongs to the previous team. It then re-injects
                    // user-scoped fields for the selected account's user and refreshes the theme
                    // to match.
                    if (spinnerInitialized && position != 0) { // Don't do anything for active account
                        msgChannelEditText.setText(null);
                        msgChannelId = null;
                        ((SlackApp) getApplicationContext()).injectUserScoped(UploadActivity.this, selectedAccount.getUserId());
                        updateTheme();
                    }
                    spinnerInitialized = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // setDropDownVerticalOffset exists only from API 16, hence this check and the
            // TargetApi annotation on onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                teamSpinner.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(R.dimen.spinner_vertical_offset));
            }
            // Returning false from onCreateActionMode suppresses the selection action mode, so the
            // channel name cannot be cut or pasted; the field is filled only through the picker.
            msgChannelEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
            // Preselects the conversation passed by the launching intent. setShareToButtonText
            // ignores null or empty ids, leaving the field blank.
            if (savedInstanceState != null) {
                msgChannelId = savedInstanceState.getString(EXTRA_MSG_CHANNEL_ID);
            } else {
                msgChannelId = getIntent().getStringExtra(EXTRA_MSG_CHANNEL_ID);
                setShareToButtonText(msgChannelId);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_MSG_CHANNEL_ID, msgChannelId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed and the field cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (openDmProgressDialog != null && openDmProgressDialog.isShowing()) {
            openDmProgressDialog.dismiss();
        }
        openDmProgressDialog = null;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_upload, menu);
        toolbar.tintMenuIcons(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_upload:
                // Text mode needs a target before posting. Without one, the user gets a toast and
                // a red hint on the channel field, and nothing is sent.
                if (isTextMessage(getIntent())) {
                    if (Strings.isNullOrEmpty(msgChannelId)) {
                        Toast.makeText(UploadActivity.this, R.string.toast_channel_or_member_is_required, Toast.LENGTH_SHORT).show();
                        msgChannelEditText.setHintTextColor(UploadActivity.super.getResources().getColor(android.R.color.holo_red_dark));
                    } else {
                        // The same cached observable is stored in the retained fragment and
                        // subscribed here, so a recreation mid-post reattaches instead of posting
                        // again.
                        Observable<Boolean> postMsgObservable = msgApiActions.postMessage(msgChannelId, commentEditText.getText().toString()).cache(); // cache ensures we don't run any side effects more than once
                        retainedFragment.setData(postMsgObservable);
                        postMessageAndDisplaySpinner(postMsgObservable);
                    }
                } else {
                    // Resubscribes to the cached file check. The builder arrives at once if the
                    // check has finished, or when it does. The job takes the account selected in
                    // the spinner rather than the active account, and an empty title falls back to
                    // the default string.
                    bind((Observable<FileUploadJob.Builder>) retainedFragment.getData())
                            .subscribe(new Action1<FileUploadJob.Builder>() {
                                @Override
                                public void call(FileUploadJob.Builder fileUploadJob) {
                                    String title = (Strings.isNullOrEmpty(titleEditText.getText().toString())) ? UploadActivity.this.getResources().getString(R.string.upload_default_title)
                                            : titleEditText.getText().toString();
                                    fileUploadJob.setAccount(((TeamSelectionSpinnerAdapter) teamSpinner.getAdapter()).getItem(teamSpinner.getSelectedItemPosition()))
                                                 .setChannelIds(msgChannelId)
                                                 .setTitle(title)
                                                 .setComment(commentEditText.getText().toString());
                                    // Enqueues the built job so the service performs the upload,
                                    // then finishes the activity.
                                    UploadIntentService.enqueue(UploadActivity.this, fileUploadJob.build());
                                    Toast.makeText(UploadActivity.this, R.string.upload_started, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // The error is only reported; the activity stays open so the
                                    // user can try again.
                                    Timber.e(throwable, throwable.getMessage());
                                    Toast.makeText(UploadActivity.this, R.string.error_sending_message_try_again, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                return true;
        }

        return true;
    }

    /**
     * Stores the DM id but labels the field from the user id, since this id came from
     * openOrCreateDm rather than from a stored DM.
     */
    private void setCurrentMessageChannelWithUserId(String dmId, String userId) {
        msgChannelId = dmId;
        setShareToButtonText(userId);
    }

    private void setCurrentMessageChannel(@Nullable String msgChannelId) {
        this.msgChannelId = msgChannelId;
        setShareToButtonText(msgChannelId);
    }

    /**
     * Resolves a display name in one of three ways. A user id names that user. A channel or group
     * id uses the stored channel's display name. Any other id is taken as a DM: the stored DM
     * gives its user id, then that user's display name.
     */
    private void setShareToButtonText(@Nullable String msgChannelIdOrUserId) {
        if (Strings.isNullOrEmpty(msgChannelIdOrUserId)) return;
        String channelName;
        if (UserUtils.isUserId(msgChannelIdOrUserId)) {
            User user = persistentStore.getUser(msgChannelIdOrUserId).getModelObj();
            channelName = UserUtils.getDisplayName(prefsManager, user, true);
        } else {
            MessagingChannel msgChannel = persistentStore.getMessagingChannel(msgChannelIdOrUserId).getModelObj();
            if (ChannelUtils.isChannelOrGroup(msgChannelIdOrUserId)) {
                channelName = ChannelUtils.makeChannelOrGroup(msgChannel).getDisplayName();
            } else {
                String userId = ChannelUtils.makeDm(msgChannel).getUser();
                User user = persistentStore.getUser(userId).getModelObj();
                channelName = UserUtils.getDisplayName(prefsManager, user, true);
            }
        }
        msgChannelEditText.setText(channelName);
    }

    @OnClick(R.id.message_channel_edit_text)
    void onMessageChannelEditClick() {
        // The picker is built for the user of the account currently selected in the spinner, so it
        // lists that team's conversations.
        Account account = (Account) teamSpinner.getSelectedItem();
        FragmentManager fragmentManager = getFragmentManager();
        ChannelPickerDialogFragment pickerFragment = ChannelPickerDialogFragment.newInstance(R.string.share_in,
                3,
                account.getUserId());
        pickerFragment.show(fragmentManager);
    }

    @Override
    public void onChannelSelected(Object selectedItem, int action) {
        if (selectedItem instanceof Channel) {
            Channel ch = (Channel) selectedItem;
            // Posting to the general channel is refused when the user lacks that permission. The
            // target is reset, which leaves the earlier field text unchanged but blocks a text
            // post.
            if (ch.isGeneral() && !userPermissions.canPostInGeneral()) {
                 String msg = getString(R.string.upload_not_allowed_to_channel, ch.getDisplayName());
                 Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                 setCurrentMessageChannel(null);

            } else {
                setCurrentMessageChannel(ch.getId());
            }
        } else if (selectedItem instanceof Group) {
            Group g = (Group) selectedItem;
            setCurrentMessageChannel(g.getId());
        } else if (selectedItem instanceof User) {
            User user = (User)selectedItem;
            // A user maps to a DM in three ways: an existing stored DM is used directly,
            // openedDmId is used during the re-entrant call from openDmWithUser, and otherwise a
            // DM is opened over the network.
            PersistedMsgChannelObj<DM> dmPmo = persistentStore.getDMByUserId(user.getId());
            if (dmPmo != null) {
                setCurrentMessageChannel((dmPmo.getModelObj()).getId());
            } else if (!Strings.isNullOrEmpty(openedDmId)) {
                setCurrentMessageChannelWithUserId(openedDmId, user.getId());
            } else {
                openDmWithUser(user);
            }
        } else {
            // This should never happen
            throw new IllegalArgumentException("Found unexpected type in channel selection dialog: " + selectedItem.getClass().getCanonicalName());
        }
    }

    /**
     * Shows a non-cancellable progress dialog while the DM is opened. On success the callback sets
     * openedDmId and runs onChannelSelected again for the same user, so the User branch takes the
     * openedDmId path. It then clears openedDmId so later selections do not reuse it. This dialog
     * is kept in its own field, separate from the field used for message posting.
     */
    private void openDmWithUser(final User user) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        openDmProgressDialog = progressDialog;
        final String userDisplayName = UserUtils.getDisplayName(prefsManager, user, true);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.open_dm, userDisplayName));
        progressDialog.setCancelable(false);
        progressDialog.show();

        msgChannelApiActions.openOrCreateDm(user.getId(), new OpenDmApiActionsCallback() {
            @Override
            public void onCompleted(boolean success, String imId, String errorMsg) {
                progressDialog.dismiss();
                // If the activity is already finishing, the result is dropped so no field or toast
                // is touched.
                if (UploadActivity.this.isFinishing()) return;
                if (success) {
                    openedDmId = imId;
                    // Run the selection again now that the DM id for this user is known.
                    onChannelSelected(user, 3);
                    openedDmId = null;
                } else {
                    Toast.makeText(UploadActivity.this, UploadActivity.this.getString(R.string.unable_to_open_dm, userDisplayName),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only for ACTION_SEND with a type of exactly text/plain and EXTRA_TEXT present
     * and shorter than MESSAGE_LENGTH_LIMIT. Missing text also returns false, which sends the
     * intent down the file path.
     */
    private boolean isTextMessage(Intent intent) {
        boolean isTextMessage = false;
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals((intent.getAction()))
                && type != null
                && MIME_PLAIN_TEXT.equals(type)) {
            String shareText = getText(intent);
            if (shareText != null && shareText.length() < MESSAGE_LENGTH_LIMIT) isTextMessage = true;
        }
        return isTextMessage;
    }

    private String getText(Intent intent) {
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The dialog is created only when none exists, so a second call in the same instance does not
     * stack dialogs. Both outcomes dismiss and clear it. A true result finishes the activity; a
     * false result or an error keeps it open for another try.
     */
    private void postMessageAndDisplaySpinner(Observable<Boolean> postMsgObservable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(UploadActivity.this);
            progressDialog.setMessage(getString(R.string.sending_message));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        bind(postMsgObservable)
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean isOk) {
                                   if (progressDialog != null && progressDialog.isShowing()) {
                                       progressDialog.dismiss();
                                       progressDialog = null;
                                   }
                                   if (isOk) {
                                       Toast.makeText(UploadActivity.this, R.string.message_sent, Toast.LENGTH_SHORT).show();
                                       finish();
                                   } else {
                                       Toast.makeText(UploadActivity.this, R.string.unable_to_send_message, Toast.LENGTH_SHORT).show();
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   if (progressDialog != null && progressDialog.isShowing()) {
                                       progressDialog.dismiss();
                                       progressDialog = null;
                                   }
                                   // Errors with no network get their own message; any other error
                                   // gets the generic one.
                                   if (!ConnectionManager.hasNetwork(UploadActivity.this)) {
                                       Toast.makeText(UploadActivity.this, R.string.unable_to_send_message_no_network, Toast.LENGTH_SHORT).show();
                                   } else {
                                       Toast.makeText(UploadActivity.this, R.string.unable_to_send_message, Toast.LENGTH_SHORT).show();
                                   }
                               }
                           }); // onError
    }


    /**
     * Builds the upload description lazily. Plain-text ACTION_SEND shares that reach this point,
     * those at or over the length limit, are stored as file content. Other ACTION_SEND types read
     * EXTRA_STREAM, and any other action uses the intent's data URI.
     */
    private static Observable<FileUploadJob.Builder> validateFileData(final Intent intent, final Context context) {
        // The builder and content resolver get the application context because this work runs on
        // an io thread and may outlive the activity.
        final Context appContext = context.getApplicationContext(); // Get a application context so we don't leak any UI components.
        return Observable.defer(new Func0<Observable<FileUploadJob.Builder>>() {
            @Override
            public Observable<FileUploadJob.Builder> call() {
                FileUploadJob.Builder builder = new FileUploadJob.Builder(appContext);
                try {
                    String type = intent.getType();
                    if (Intent.ACTION_SEND.equals(intent.getAction()) && type != null) {
                        if (MIME_PLAIN_TEXT.equals(type)) {
                            // Handle sharing of text.
                            String shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
                            Timber.v("Got shareText: " + shareText);
                            builder.setFileContent(shareText).setMimeType(MIME_PLAIN_TEXT);
                        } else {
                            // Handle single images being sent or single media.
                            Uri shareUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                            Timber.v("Got shareUri: " + shareUri);
                            // We'll ignore the given filename if any and determine it ourselves
                            processUri(shareUri, builder, intent.getType(), appContext);
                        }
                    } else {
                        // Handle intents that carry the file as their data.
                        Uri uri = intent.getData();
                        Timber.v("Got uri: " + uri);
                        processUri(uri, builder, intent.getType(), appContext);
                    }
                } catch (FileNotFoundException e) {
                    // Rethrowing unchecked inside defer turns the failure into an onError
                    // delivered to subscribers.
                    throw new RuntimeException(e);
                }
                return Observable.just(builder);
            }
        });
    }

    private static void processUri(Uri uri, FileUploadJob.Builder builder, String intentMimeType, Context appContext)
            throws FileNotFoundException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path != null && isInAppDataDir(new File(path), appContext)) {
                throw new FileNotFoundException("Cannot share file: " + path);
            }
        }
        ContentResolver contentResolver = appContext.getContentResolver();
        String[] columns = {OpenableColumns.DISPLAY_NAME};
        String filename = null;
        // The query may return null or an empty cursor; either leaves filename null for the
        // fallback. The cursor is always closed.
        Cursor c = contentResolver.query(uri, columns, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                filename = c.getString(c.getColumnIndex(columns[0]));
            }
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
            }
        }
        if (Strings.isNullOrEmpty(filename)) {
            filename = uri.getLastPathSegment();
        }

        String mimeType = intentMimeType;

        if (Strings.isNullOrEmpty(mimeType)) {
            mimeType = contentResolver.getType(uri);
        }
        if (Strings.isNullOrEmpty(mimeType)) {
            final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (fileExtension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            }
        }

        // openAssetFileDescriptor can throw FileNotFoundException, which propagates to
        // validateFileData and becomes an error. The URI is kept as well so the service can use
        // it.
        builder.setFilename(filename)
        .setMimeType(mimeType)
        .setUri(uri) // For sending over to the service.
        .setFileDescriptor(contentResolver.openAssetFileDescriptor(uri, "r"));
    }

    /**
     * Canonical paths resolve symlinks and "..", so a path that climbs back into the data
     * directory is still caught. The separator suffix keeps a sibling such as
     * /data/data/com.example2 from matching /data/data/com.example. If a path cannot be resolved,
     * it counts as inside and is rejected.
     */
    private static boolean isInAppDataDir(File file, Context appContext) {
        try {
            String dataDir = new File(appContext.getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu re-tint the icons. After a team switch,
     * sideBarTheme is the re-injected one for the selected account.
     */
    private void updateTheme() {
        invalidateOptionsMenu();
        UiUtils.tintStatusBar(this, sideBarTheme.getMenuBgColor());
        toolbar.updateTheme(sideBarTheme);
    }
}
