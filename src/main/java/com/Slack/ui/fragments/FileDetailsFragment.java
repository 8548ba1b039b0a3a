/*
 * Shows one shared file's details and comment thread, and lets the user comment on, star, share,
 * copy, delete, download or open the file. The File passed through newInstance fills the list
 * header at once, and requestFullFileInfoData then fetches the full file info together with the
 * user map to fill in content and comments. getCachedFilesInfo keeps the first successful
 * files.info result, and the comment handlers edit that cached object in place before redrawing
 * through updateUIWithFileInfo. Bus events about stars, comment changes and the time format arrive
 * only between onResume and onPause. DownloadFileTask downloads the file for viewing or sharing
 * through a FileProvider URI.
 */
package com.Slack.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiActionsCallback;
import com.Slack.api.SlackApi;
import com.Slack.api.response.FilesCommentsAddResponse;
import com.Slack.api.response.FilesInfo;
import com.Slack.api.wrappers.FileApiActions;
import com.Slack.mgr.msgformatting.MessageTokenizer;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Comment;
import com.Slack.model.File;
import com.Slack.model.FileMode;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.ms.bus.FileCommentAddedChangedBusEvent;
import com.Slack.ms.bus.FileCommentDeletedBusEvent;
import com.Slack.ms.bus.FileCommentStarredBusEvent;
import com.Slack.ms.bus.FileStarredBusEvent;
import com.Slack.net.http.HttpClient;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.ui.adapters.FileDetailsAdapter;
import com.Slack.ui.controls.MessageSendBar;
import com.Slack.ui.dialogfragments.MessageContextDialogFragment;
import com.Slack.ui.dialogfragments.ShareDialogFragment;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.FileUtils;
import com.Slack.utils.TimeUtils;
import com.Slack.utils.UiTextUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;
import com.Slack.utils.Utils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class FileDetailsFragment extends BaseFragment {
    /**
     * Label given to the clipboard entry that copyLink creates.
     */
    public static final String COPIED_TEXT = "copied_text";
    public static final int AVATAR_PLACEHOLDER = R.drawable.avatar_placeholder;
    public static final int AVATAR_THUMBNAIL_CORNER_RADIUS = 4;
    // the delay number after which it's worthwhile showing a dialog.
    private static final int DIALOG_DELAY_MS = 800;

    @InjectView(R.id.file_info_container)
    RelativeLayout fileInfoContainer;
    @InjectView(R.id.file_user_thumb)
    ImageView userThumb;
    @InjectView(R.id.file_user_name)
    TextView userName;
    @InjectView(R.id.file_time)
    TextView time;
    @InjectView(R.id.file_name)
    TextView fileName;
    @InjectView(R.id.file_shared_in)
    TextView sharedIn;
    @InjectView(R.id.file_icon)
    ImageView fileIcon;
    @InjectView(R.id.file_type)
    TextView fileType;
    @InjectView(R.id.file_more_content)
    ImageView fileMoreContent;
    @InjectView(R.id.file_word_count)
    TextView wordCount;
    @InjectView(R.id.file_content_holder)
    View fileContentHolder;
    @InjectView(R.id.file_content_text)
    TextView fileContentText;
    @InjectView(R.id.file_content_image)
    ImageView fileContentImage;
    @InjectView(R.id.file_content_webview)
    WebView fileContentWebview;
    @InjectView(R.id.msg_send_bar)
    MessageSendBar messageSendBar;

    /**
     * Page number sent with every files.info request; nothing in this class ever changes it from
     * 1.
     */
    private int page = 1;
    private ListView listview;

    /**
     * The attached activity, set in onAttach and cleared in onDetach, so callbacks that use it
     * expect the fragment to be attached.
     */
    private FileDetailsFragmentListener listener;
    @Inject
    FileApiActions fileApiActions;
    @Inject HttpClient httpClient;
    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;
    @Inject MsgFormatter messageFormatter;
    @Inject SlackApi slackApi;
    @Inject Bus bus;
    @Inject SideBarTheme sideBarTheme;
    private int tintColor;

    /**
     * Null when the persistent store has no record of the file's owner, and then the avatar and
     * name are left unset.
     */
    private User fileOwner;
    /**
     * Found in onCreateOptionsMenu; it stays null until the menu exists, which is why
     * updateStarMenuItem checks it.
     */
    private MenuItem starMenuItem;
    private boolean starRequestPending;

    // file associated with this screen; updated after each API call
    private File file;

    // map of userid <--> user data
    private Map<String, PersistedModelObj<User>> userMap;
    /**
     * Holds the cached files.info observable after its first value arrives, so later reads replay
     * that same FilesInfo instead of making a new request.
     */
    private Observable<FilesInfo> completedFilesInfo;

    /**
     * Null until the first file info arrives; because the instance is retained, a recreated view
     * can find it already built.
     */
    private FileDetailsAdapter fileDetailsAdapter;

    private static final String FILE = "file";
    /**
     * Authority passed to FileProvider.getUriForFile; it has to match a provider declared for the
     * app, or building the content URI fails.
     */
    private static final String FILE_PROVIDER = "com.Slack.ng.fileprovider";

    /**
     * Stores the file as a serializable argument, which onCreate requires and reads back.
     */
    public static FileDetailsFragment newInstance(File file) {
        FileDetailsFragment f = new FileDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(FILE, file);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps the file, the cached info and
        // the adapter too, so a rotation does not repeat the files.info request.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // get the file object with all the info so far
        file = (File) Preconditions.checkNotNull(getArguments(), "Arguments required, use newInstance()").getSerializable(FILE);
        // The owner is looked up only in local storage, by the file's user id.
        PersistedModelObj<User> userModel = persistentStore.getUser(file.getUser());
        if (userModel != null) {
            fileOwner = userModel.getModelObj();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated with the list as parent and then added to it, so
        // ButterKnife.inject on the root view can reach the header's views.
        View rootView = inflater.inflate(R.layout.fragment_file_details, container, false);
        listview = (ListView) rootView.findViewById(R.id.file_details_listview);
        View listViewHeader = inflater.inflate(R.layout.file_details_header, listview, false);
        listview.addHeaderView(listViewHeader);

        ButterKnife.inject(this, rootView);

        if (fileOwner != null) {
            UiUtils.setUserPic(userThumb, fileOwner, AVATAR_PLACEHOLDER, false);
            UiUtils.setTextAndVisibility(userName, UserUtils.getDisplayName(prefsManager, fileOwner, false));
        }
        // time
        updateHeaderTime();

        // name
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .shouldHighlight(false)
                .tokenizerMode(MessageTokenizer.Mode.NOMRKDWN)
                .build();
        UiUtils.setFormattedText(messageFormatter, fileName, file.getTitle(), options);

        // content
        UiUtils.setTextAndVisibility(fileContentText, file.getPreview());
        fileIcon.setImageResource(FileUtils.getFileTypeIcon(file.getFiletype()));
        UiUtils.setTextAndVisibility(fileType, getFileInfoText());
        // shared in
        UiUtils.setTextAndVisibility(sharedIn, getString(R.string.shared_in,
                FileUtils.getMsgChannelsSharedIn(persistentStore, file, prefsManager)));
        // With no preview and no image there is nothing to show, and Google Drive files are
        // compared by their external type string; otherwise the holder stays visible and the
        // preview text is hidden until expandContent fills it.
        if ((file.getPreview() == null && !FileUtils.isImage(file)) ||
                (file.isExternal() && getString(R.string.gdrive).equals(file.getExternalType()))) {
            fileContentHolder.setVisibility(View.GONE);
        } else {
            fileContentText.setVisibility(View.GONE);
        }
        // On first creation this adapter is still null; updateUIWithFileInfo sets the real adapter
        // once data arrives.
        listview.setAdapter(fileDetailsAdapter);
        // A long press on a comment opens its context menu with the comment and the file id;
        // returning true stops the press from also acting as a click.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list header (position 0) is no comment and has no menu.
                if (!(parent.getItemAtPosition(position) instanceof Comment)) {
                    return false;
                }
                Comment comment = (Comment) parent.getItemAtPosition(position);
                MessageContextDialogFragment dialogFragment = MessageContextDialogFragment.newInstance(comment, file.getId());
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                dialogFragment.show(ft, "dialog");
                return true;
            }
        });


        messageSendBar.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = messageSendBar.getText();
                // Empty input is ignored, so pressing send on a blank bar does nothing.
                if (!Strings.isNullOrEmpty(text)) {
                    addFileComment(text);
                }
            }
        });
        requestFullFileInfoData();
        return rootView;
    }

    /**
     * Both sources are zipped so the comments are never drawn before the user map they need is
     * ready; one error from either source reaches the error action and its toast.
     */
    private void requestFullFileInfoData() {
        Observable<Pair<FilesInfo, Map<String, PersistedModelObj<User>>>> filesInfoUserMapPair =
                Observable.zip(getCachedFilesInfo(), getUserMap(),
                        new Func2<FilesInfo, Map<String, PersistedModelObj<User>>, Pair<FilesInfo, Map<String, PersistedModelObj<User>>>>() {
                            @Override
                            public Pair<FilesInfo, Map<String, PersistedModelObj<User>>> call(
                                    FilesInfo filesInfo,
                                    Map<String, PersistedModelObj<User>> userMap) {
                                return new Pair<>(filesInfo, userMap);
                            }
                        });
        bind(filesInfoUserMapPair)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    new Action1<Pair<FilesInfo, Map<String, PersistedModelObj<User>>>>() {
                        @Override
                        public void call(Pair<FilesInfo, Map<String, PersistedModelObj<User>>> filesInfoUserMapPair) {
                            FilesInfo filesInfo = filesInfoUserMapPair.first;
                            Map<String, PersistedModelObj<User>> userMap = filesInfoUserMapPair.second;
                            // A response can arrive without error but with isOk false, so its
                            // error text is shown instead of updating the screen.
                            if (filesInfo.isOk()) {
                                FileDetailsFragment.this.userMap = userMap;
                                updateUIWithFileInfo(filesInfo);
                            } else {
                                Timber.e("Can't get file info error: %s", filesInfo.getError());
                                Toast.makeText(getActivity(),
                                        getString(R.string.error, filesInfo.getError()),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "Can't get file info");
                            Toast.makeText(getActivity(),
                                    getString(R.string.error, throwable.getMessage()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
    }

    /**
     * Get a user map.
     */
    private Observable<Map<String, PersistedModelObj<User>>> getUserMap() {
        // Deferred so that the store is read only when the zip subscribes, on the io scheduler,
        // not when this method is called.
        return Observable.defer(new Func0<Observable<Map<String, PersistedModelObj<User>>>>() {
                    @Override
                    public Observable<Map<String, PersistedModelObj<User>>> call() {
                        return Observable.just(persistentStore.getUsersMap());
                    }
                })
                .cache();
    }

    /**
     * Get the file info, calling files.info if needed.
     * If a previous call completed, return its cached result.
     * Otherwise, call api.
     */
    private Observable<FilesInfo> getCachedFilesInfo() {
        final Observable<FilesInfo> filesInfoObservable;
        // Until the first value arrives, completedFilesInfo is still null, so two calls made
        // before then each start their own files.info request.
        if (completedFilesInfo != null) {
            // if we have the completed result, return it
            filesInfoObservable = completedFilesInfo;
        } else {
            // otherwise, call the API
            filesInfoObservable = slackApi.filesInfo(file.getId(), page)
                    .subscribeOn(Schedulers.io())
                    .cache();
            // keep it around!
            final Observable<FilesInfo> observable = filesInfoObservable;
            // This subscription both starts the request and, on success, stores the observable, so
            // only a request that succeeded is reused later.
            bind(filesInfoObservable).subscribe(
                    new Action1<FilesInfo>() {
                        @Override
                        public void call(FilesInfo filesInfo) {
                            completedFilesInfo = observable;
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.error, throwable.getMessage()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        return filesInfoObservable;
    }

    /**
     * The bar is cleared as soon as the request is sent, and the error action puts the text back
     * so a failed comment isn't lost; on success the returned comment is merged into the cached
     * info.
     */
    private void addFileComment(final String comment) {
        Observable<FilesCommentsAddResponse> addCommentObservable =
                slackApi.filesAddComment(file.getId(), comment).subscribeOn(Schedulers.io());
        bind(addCommentObservable).subscribe(
                new Action1<FilesCommentsAddResponse>() {
                    @Override
                    public void call(FilesCommentsAddResponse apiResponse) {
                        updateFileInfoWithComment(apiResponse.getComment());
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        messageSendBar.setText(comment);
                        Toast.makeText(getActivity(), getString(R.string.error, throwable.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
        messageSendBar.setText("");
    }

    /**
     * Posts and snippets get a fixed label; any other file gets its size and uppercased type, for
     * example "pdf" becomes the size followed by " PDF", and a null type leaves only the size and
     * a space.
     */
    private String getFileInfoText() {
        String text;
        if (file.getMode() == FileMode.post) {
            text = getString(R.string.post);
        } else if (file.getMode() == FileMode.snippet) {
            text = getString(R.string.snippet);
        } else {
            String fileType = (file.getFiletype() == null)? "" : file.getFiletype().toUpperCase();
            text = Utils.fileSize(getActivity(), file.getSize())+ " " + fileType;
        }
        return text;
    }

    /**
     * Called from onResume, when listener is attached; posts and snippets get their own title, and
     * external images get the pretty type or, failing that, the uppercased file type.
     */
    private void setToolbarTitle() {
        if (file.getMode() == null) {
            listener.setTitle(getString(R.string.file_details));
        } else {
            switch (file.getMode()) {
                case post:
                    listener.setTitle(getString(R.string.post));
                    return;
                case snippet:
                    listener.setTitle(getString(R.string.snippet));
                    return;
                case external:
                    if (FileUtils.isImage(file)) {
                        // An empty pretty type counts as missing, the same as null.
                        String fileType = (!Strings.isNullOrEmpty(file.getPrettyType()))?
                                file.getPrettyType() :
                                (file.getFiletype() == null)? "" : file.getFiletype().toUpperCase();
                        listener.setTitle(fileType);
                        return;
                    }
                default:
                    break;
            }
            // set this as a fallback as the 'above' branch switches to the default
            listener.setTitle(getString(R.string.file_details));
        }
    }

    private void updateHeaderTime() {
        UiUtils.setTextAndVisibility(time, TimeUtils.getDateWithTime(
                file.getTimestamp(), prefsManager.getUserPrefs()));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.file_details, menu);
        // snippets and posts can't be downloaded or shared
        if (FileUtils.isSlackTypeFile(file)) {
            menu.removeItem(R.id.action_download);
            menu.removeItem(R.id.action_share_to);
        } else {
            menu.removeItem(R.id.action_open_in_browser);
        }
        starMenuItem = menu.findItem(R.id.action_star);
        starMenuItem.setEnabled(!starRequestPending);
        // The icon is set from the current starred state each time the menu is rebuilt, which is
        // how invalidateOptionsMenu shows star changes.
        updateStarMenuItem();
        listener.tintMenuIcons(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_star:
                // Returns at once without calling super, unlike the other actions, which fall
                // through to the superclass.
                star(item);
                return true;
            case R.id.action_share:
                share();
                break;
            case R.id.action_copy_link:
                copyLink();
                break;
            case R.id.action_delete:
                delete();
                break;
            case R.id.action_download:
                download();
                break;
            case R.id.action_share_to:
                // false makes the task share the downloaded file instead of viewing it.
                new DownloadFileTask(getActivity(), file, false).execute();
                break;
            case R.id.action_open_in_browser:
                Utils.openLinkInBrowser(file.getPermalink(), getActivity());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The star state is changed before the request is sent, and the item is disabled so a second
     * tap can't start another request; on failure the old state comes back and the menu is rebuilt
     * to show it.
     */
    private void star(final MenuItem item) {
        item.setEnabled(false);
        starRequestPending = true;
        // if it is starred, UI would change to be not so
        if (file.isStarred()) {
            file.setIsStarred(false);
            fileApiActions.unstarFile(file.getId(), new ApiActionsCallback() {
                @Override public void onCompleted(boolean isSuccessful, String error) {
                    // The callback can arrive after the fragment is detached, when getActivity()
                    // would be null, so it stops here.
                    starRequestPending = false;
                    if (!isAdded()) { return; }
                    starMenuItem.setEnabled(true);
                    if (!isSuccessful) {
                        // switch it back
                        file.setIsStarred(true);
                        getActivity().invalidateOptionsMenu();
                        Toast.makeText(getActivity(), getString(R.string.failed_unstar, file.getTitle(), error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            file.setIsStarred(true);
            fileApiActions.starFile(file.getId(), new ApiActionsCallback() {
                @Override public void onCompleted(boolean isSuccessful, String error) {
                    starRequestPending = false;
                    if (!isAdded()) { return; }
                    starMenuItem.setEnabled(true);
                    if (!isSuccessful) {
                        file.setIsStarred(false);
                        getActivity().invalidateOptionsMenu();
                        Toast.makeText(getActivity(), getString(R.string.failed_star, file.getTitle(), error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Rebuilds the menu at once so the star icon shows the new state before the server
        // answers.
        getActivity().invalidateOptionsMenu();
    }

    private void share() {
        ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(file.getId());
        dialogFragment.show(getFragmentManager(), ShareDialogFragment.TAG);
    }

    /**
     * Copies the permalink, not the download URL.
     */
    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(COPIED_TEXT, file.getPermalink());
        clipboard.setPrimaryClip(clip);
    }

    private void delete() {
        // let's construct a confirmation message
        String message = getString(R.string.delete_are_you_sure, file.getTitle());
        // A custom text view carries the message so the file title can go through the message
        // formatter with markdown off.
        TextView dlgTitle = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_message, null);
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .shouldHighlight(false)
                .tokenizerMode(MessageTokenizer.Mode.NOMRKDWN)
                .build();
        // send the file name for formatting
        UiUtils.setFormattedText(messageFormatter, dlgTitle, message, options);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_file)
                .setView(dlgTitle)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request is sent only after the positive button; its result is
                        // shown only as a toast.
                        fileApiActions.deleteFile(file.getId(), new ApiActionsCallback() {
                            @Override public void onCompleted(boolean isSuccessful, String error) {
                                if (!isAdded()) { return; }
                                String displayString;
                                if (isSuccessful) {
                                    displayString = getString(R.string.file_successful_delete);
                                } else {
                                    displayString = getString(R.string.file_failed_delete, error);
                                }
                                Toast.makeText(getActivity(), displayString, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * The system DownloadManager does the work outside the app and shows a notification when it is
     * done.
     */
    private void download() {
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Activity.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file.getUrl()))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    /**
     * Downloads the file with progress and then either views or shares it, depending on
     * isViewFile.
     */
    private class DownloadFileTask extends AsyncTask<Void, Integer, java.io.File> {
        private final Activity activity;
        private boolean isViewFile;
        private File file;
        private ProgressDialog dialog;
        /**
         * Bound to the main looper so that doInBackground can post the delayed dialog.show() to
         * the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        DownloadFileTask(Activity activity, File file, boolean isViewFile) {
            this.activity = activity;
            this.file = file;
            this.isViewFile = isViewFile;
        }

        @Override
        protected void onPreExecute() {
            // Files that should open in the browser, or that no installed app can view by mime
            // type, go straight to the browser; cancelling here means onPostExecute never runs and
            // no dialog is created.
            if (FileUtils.shouldOpenInBrowser(file) ||
                    (isViewFile &&
                            new Intent(Intent.ACTION_VIEW).setType(file.getMimetype()).resolveActivity(getActivity().getPackageManager()) == null)) {
                Utils.openLinkInBrowser(file.getUrl(), getActivity());
                cancel(true);
            } else {
                dialog = new ProgressDialog(activity);
                // Cancelling the dialog cancels the task, so the view or share step is skipped.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        cancel(true);
                    }
                });
                dialog.setTitle(R.string.file_downloading);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setIndeterminate(false);
                dialog.setMax(100);
                // A null number format hides the byte counts, leaving only the percentage.
                dialog.setProgressNumberFormat(null);
                dialog.setProgressPercentFormat(NumberFormat.getPercentInstance());
            }
        }

        @Override
        protected java.io.File doInBackground(Void... params) {
            java.io.File downloadedFile = null;
            HttpClient.ProgressListener listener = new HttpClient.ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // For example, 512 bytes read of 2048 gives 25.0, published as 25 on the 0–100
                    // scale set by setMax.
                    double percentage = ((double) bytesRead / (double) contentLength) * 100.0;
                    publishProgress((int) percentage);
                }
            };
            try {
                // If the download finishes within the delay, onPostExecute has already set dialog
                // to null, and this runnable does nothing.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }, DIALOG_DELAY_MS);
                downloadedFile = httpClient.download(file.getUrl(), getActivity(),
                        file.getName(), listener);
            } catch (IOException e) {
                // An IO failure is reported as a null file, which viewFile and shareFile treat as
                // a download error.
                downloadedFile = null;
            }
            return downloadedFile;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (dialog != null) {
                dialog.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(java.io.File downloadedFile) {
            // The dialog may never have been shown if the download ended before the delay passed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so that a pending delayed show finds null and does nothing.
            dialog = null;

            // The fragment may have been detached while downloading, and the next steps need its
            // activity and strings.
            if (!isAdded()) {
                return;
            }

            if (isViewFile) {
                viewFile(downloadedFile);
            } else {
                shareFile(downloadedFile);
            }
        }
    }

    private void shareFile(java.io.File downloadedFile) {
        if (downloadedFile == null) {
            Toast.makeText(getActivity(), R.string.file_downloading_err, Toast.LENGTH_SHORT).show();
        } else {
            // A content URI with a read grant lets the receiving app open the file without direct
            // file access.
            Uri fileUri = FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, downloadedFile);
            Intent intentSend = new Intent(Intent.ACTION_SEND, fileUri);
            intentSend.setType(file.getMimetype());
            intentSend.putExtra(Intent.EXTRA_STREAM, fileUri);
            intentSend.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A chooser makes the user pick the target app each time.
            Intent chooser = Intent.createChooser(intentSend, getString(R.string.share_to));
            getActivity().startActivity(chooser);
        }
    }

    private void viewFile(java.io.File downloadedFile) {
        // On a failed download the file is opened by URL in the browser as well as showing the
        // error.
        if (downloadedFile == null) {
            // lets just launch the browser
            Toast.makeText(getActivity(), R.string.file_downloading_err, Toast.LENGTH_SHORT).show();
            Utils.openLinkInBrowser(file.getUrl(), getActivity());
        } else {
            Uri fileUri = FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, downloadedFile);
            Intent intentView = new Intent(Intent.ACTION_VIEW, fileUri);
            // Sets both the URI and the mime type in one call, so the type from the file wins over
            // any type guessed from the URI.
            intentView.setDataAndType(fileUri, file.getMimetype());
            intentView.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startActivity(intentView);
        }
    }

    /**
     * Shared redraw path for the first load and for every comment change; it replaces file with
     * the server's copy, picks one way to show the content, and gives the comments to the adapter.
     */
    private void updateUIWithFileInfo(final FilesInfo fileInfo) {
        file = fileInfo.getFile();
        // star menu item in the toolbar
        updateStarMenuItem();

        // The order sets which content wins: image thumbnail, then highlighted HTML with its CSS,
        // then plain HTML, then a word count for text files that have both content and a preview.
        if (FileUtils.isImage(file)) {
            fileContentHolder.setVisibility(View.VISIBLE);
            // image file
            UiUtils.setImage(fileContentImage, file.getThumb_360(), UiUtils.NO_PLACEHOLDER);
            fileContentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gets the full URL and the 360 thumbnail, so the viewer can show the
                    // thumbnail first.
                    listener.onThumbnailClicked(file.getUrl(), file.getThumb_360());
                }
            });
        } else if (!Strings.isNullOrEmpty(fileInfo.getContentHighlightHtml()) &&
                !Strings.isNullOrEmpty(fileInfo.getContentHighlightCss())) {
            String html = UiTextUtils.getHtml(fileInfo.getContentHighlightHtml(),
                    fileInfo.getContentHighlightCss());
            displayWebviewForContent(html);
        }  else if (!Strings.isNullOrEmpty(fileInfo.getContentHtml())) {
            displayWebviewForContent(fileInfo.getContentHtml());
        } else if (fileInfo.getContent() != null && file.getPreview() != null) {
            // let's report how many words there are in the file
            int wordCountNum = fileInfo.getContent().split("\\s+").length;
            UiUtils.setTextAndVisibility(wordCount, getString(
                    (wordCountNum == 1)? R.string.word_total : R.string.words_total,
                    wordCountNum));
            // let's see if we can expand the text, e.g. if the total text of the file is greater
            // than what we already have
            if (!file.getPreview().equals(fileInfo.getContent())) {
                fileMoreContent.setVisibility(View.VISIBLE);
                fileContentHolder.setOnClickListener(showMoreContent);
            }
        }

        // Files that can't be previewed here are downloaded and opened in another app when the
        // header is tapped.
        if (!FileUtils.canPreview(file)) {
            fileInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DownloadFileTask(getActivity(), file, true).execute();
                }
            });
        }

        // The adapter is made once with the user map; later calls only swap in the new comment
        // list.
        if (fileDetailsAdapter == null) {
            fileDetailsAdapter = new FileDetailsAdapter(getActivity(), fileInfo.getComments(), userMap);
            listview.setAdapter(fileDetailsAdapter);
        } else {
            fileDetailsAdapter.setCommentsList(fileInfo.getComments());
        }
    }

    private View.OnClickListener showMoreContent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            expandContent();
        }
    };

    /**
     * Reads from the cached info, so after the first load a tap does not make a new request. HTML
     * content switches to the web view, anything else fills the text view, and in both cases the
     * more indicator and click listener are removed so the expansion happens only once.
     */
    private void expandContent() {
        bind(getCachedFilesInfo()).subscribe(
                new Action1<FilesInfo>() {
                    @Override
                    public void call(FilesInfo filesInfo) {
                        // By Java precedence this reads as (highlight HTML and highlight CSS) or
                        // plain HTML, the same choice updateUIWithFileInfo made.
                        if (!Strings.isNullOrEmpty(filesInfo.getContentHighlightHtml()) &&
                                !Strings.isNullOrEmpty(filesInfo.getContentHighlightCss()) ||
                                !Strings.isNullOrEmpty(filesInfo.getContentHtml())) {
                            fileContentText.setVisibility(View.GONE);
                            fileContentWebview.setVisibility(View.VISIBLE);
                        } else {
                            UiUtils.setTextAndVisibility(fileContentText, filesInfo.getContent());
                        }
                        fileMoreContent.setVisibility(View.GONE);
                        fileContentHolder.setOnClickListener(null);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.w(throwable, "Can't get Files info");
                    }
                });
    }

    private void displayWebviewForContent(String html) {
        // The mime type and encoding strings come from resources, and expandContent then shows the
        // web view right away, so HTML content needs no tap.
        fileContentWebview.loadData(html,
            getResources().getString(R.string.mimetype_texthtml_utf8),
            getResources().getString(R.string.encoding_utf8));
        expandContent();
    }

    private void updateStarMenuItem() {
        // Before the menu exists or after detach there is nothing to update; the next
        // onCreateOptionsMenu reapplies the icon.
        if (starMenuItem != null) {
            Activity activity = getActivity();
            if (activity != null) {
                if (file.isStarred()) {
                    starMenuItem.setIcon(UiUtils.tintDrawable(activity, R.drawable.ic_star_full_24dp,
                            sideBarTheme.getTextColor()));
                } else {
                    starMenuItem.setIcon(UiUtils.tintDrawable(activity, R.drawable.ic_star_24dp,
                            sideBarTheme.getTextColor()));
                }
            }
        }
    }


    // pref changed
    @Subscribe
    public void onPrefChanged(UserPrefChangedBusEvent event) {
        // Only the 24-hour setting matters here: the header time and the comment rows (redrawn
        // through notifyDataSetChanged) are formatted with it.
        if (event.getChangedPrefKey().equals("time24")) {
            // need to update file info
            updateHeaderTime();
            // and reload comments
            if (fileDetailsAdapter != null) {
                fileDetailsAdapter.notifyDataSetChanged();
            }
        }
    }

    // starred changed
    @Subscribe
    public void onFileStarredChanged(FileStarredBusEvent event) {
        // Ignores events that match the state already shown, which includes the echo of this
        // screen's own star action, so the menu is rebuilt only on a real change.
        if (event.getFileId().equals(file.getId()) &&
                (file.isStarred() != event.isStarred())) {
            file.setIsStarred(event.isStarred());
            // file starred state changed
            getActivity().invalidateOptionsMenu();
        }
    }

    // comment added
    @Subscribe
    public void onFileCommentAdded(FileCommentAddedChangedBusEvent event) {
        // Events for other files are ignored; for this file the comment is merged into the cached
        // info like a posted one.
        if (event.getFile().getId().equals(file.getId())) {
            updateFileInfoWithComment(event.getFileComment());
        }
    }

    @Subscribe
    public void onFileCommentStarred(FileCommentStarredBusEvent starEvent) {
        if (starEvent.getFile().getId().equals(file.getId())) {
            Comment newComment = starEvent.getComment();
            // The event's starred flag is copied onto its comment before the merge, so the
            // replaced list entry shows the new star state.
            newComment.setStarred(starEvent.isStarred());
            updateFileInfoWithComment(newComment);
        }
    }

    @Subscribe
    public void onFileCommentDeleted(final FileCommentDeletedBusEvent event) {
        // Only the first comment with the deleted id is removed, and the screen is redrawn only if
        // one was found.
        if (event.getFile().getId().equals(file.getId())) {
            bind(getCachedFilesInfo()).subscribe(
                    new Action1<FilesInfo>() {
                        @Override
                        public void call(FilesInfo filesInfo) {
                            List<Comment> existingComments = filesInfo.getComments();
                            String deletedCommentId = event.getCommentId();
                            for (int i = 0; i < existingComments.size(); i++) {
                                Comment existingComment = existingComments.get(i);
                                if (existingComment.getId().equals(deletedCommentId)) {
                                    existingComments.remove(i);
                                    updateUIWithFileInfo(filesInfo);
                                    break;
                                }
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.w(throwable, "Unable to retrieve file info.");
                        }
                    });
        }
    }

    /**
     * Replaces a comment with the same id at its own index, or appends it. For example, [a, b, c]
     * with a new b gives [a, b', c], and a new d gives [a, b, c, d]. If the API response and a bus
     * event carry the same comment id, the comment shows once. The cached FilesInfo is changed in
     * place, so later reads see the change.
     */
    private void updateFileInfoWithComment(final Comment comment) {
        bind(getCachedFilesInfo()).subscribe(
                new Action1<FilesInfo>() {
                    @Override
                    public void call(FilesInfo filesInfo) {
                        List<Comment> existingComments = filesInfo.getComments();
                        boolean foundExistingComment = false;
                        for (int i = 0; i < existingComments.size(); i++) {
                            Comment existingComment = existingComments.get(i);
                            if (existingComment.getId().equals(comment.getId())) {
                                existingComments.remove(i);
                                existingComments.add(i, comment);
                                foundExistingComment = true;
                                break;
                            }
                        }
                        if (!foundExistingComment) {
                            existingComments.add(comment);
                        }
                        updateUIWithFileInfo(filesInfo);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.w(throwable, "Unable to retrieve file info.");
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity has to implement the listener; any other host fails at once with a
            // message naming it.
            listener = (FileDetailsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement FileDetailsFragmentListener");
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
        // Registered only while resumed, so bus events sent while paused are never delivered here.
        bus.register(this);
        setToolbarTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * Implemented by the host activity to open the image viewer, tint menu icons and set the
     * toolbar title.
     */
    public interface FileDetailsFragmentListener  {
        void onThumbnailClicked(String fileUrl, String thumbnailUrl);
        void tintMenuIcons(Menu menu);
        void setTitle(String title);
    }

}
