/*
 * Exercises the file screens under Robolectric against the local test server: the details view
 * with its comments, the options menu, sharing, downloading and opening in other apps, full-size
 * images and the files browser. Files are created the way another client would, by multipart
 * upload over HTTP, then fetched through the signed-in user's API client and handed to
 * FileDetailsActivity. Helpers click menu items and dialog entries through Robolectric shadows and
 * idle the main looper so handlers run, while waitFor polls server.state or the list until async
 * work shows. In the details list, position 0 is the file header and comments follow from position
 * 1.
 */
package com.Slack.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.api.SlackApi;
import com.Slack.model.Comment;
import com.Slack.model.File;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.ui.controls.MessageSendBar;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilesTest extends ServerTestBase {

    /**
     * The signed-in user for most tests; it matches ConversationTest's id for alice.
     */
    static final String ALICE = "U01ALICE";

    /** Calls the server's web API as another user would. */
    static JsonObject api(String user, String method, String... keyValues) throws Exception {
        // The token is issued by server.state for the user, so the call is made as that user, and
        // OkHttp's form builder encodes both keys and values. Unlike ConversationTest.api, the ok
        // flag is not checked, so callers also get error responses back.
        FormEncodingBuilder form = new FormEncodingBuilder().add("token", server.state.issueToken(user));
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        String body = new OkHttpClient().newCall(new Request.Builder().url("http://localhost:" + server.port + "/api/" + method)
                .post(form.build()).build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /** Uploads bytes as the user would from another client, shared in the channel; returns the file id. */
    static String upload(String user, String name, String mime, byte[] data, String channel) throws Exception {
        // A multipart form with the token, the channel to share into, and a file part whose name,
        // type and bytes come from the arguments.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("token", server.state.issueToken(user)).addFormDataPart("channels", channel)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse(mime), data)).build();
        // files.uploadAsync answers with a ticket rather than a file; the id is then looked up by
        // that ticket in the server's uploadTickets, without a further API call.
        String ticket = new JsonParser().parse(new OkHttpClient().newCall(new Request.Builder()
                .url("http://localhost:" + server.port + "/api/files.uploadAsync").post(body).build())
                .execute().body().string()).getAsJsonObject().get("ticket").getAsString();
        return server.state.uploadTickets.get(ticket);
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A freshly created BufferedImage is all black, so this encodes a 40 by 30 black image as
        // PNG bytes in memory.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static File file(String user, String id) {
        // Blocks on the first emission of the API client's observable, so the File model is in
        // hand before any activity is built.
        return app().getUserScope(user, SlackApi.class).filesInfo(id, 1).toBlocking().first().getFile();
    }

    static FileDetailsActivity details(String user, String id) throws Exception {
        FileDetailsActivity a = Robolectric.buildActivity(FileDetailsActivity.class,
                FileDetailsActivity.getStartingIntent(app(), file(user, id))).setup().get();
        // Waits until the list's header wrapper holds an inner adapter, after which the comment
        // rows can be read.
        waitFor(() -> ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter() != null);
        return a;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.file_details_listview);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void menu(Activity a, int id) {
        // clickMenuItem invokes the activity's options item handler; idling then shows any dialog
        // or runs any posted work that the handler queued.
        shadowOf(a).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the list row and picks the menu entry with that label. */
    static void commentMenu(Activity a, int position, String label) {
        ListView l = list(a);
        // position is a list position that counts the header, and the id passed is 0; the latest
        // dialog after idling is taken to be the comment menu.
        l.getOnItemLongClickListener().onItemLongClick(l, null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Entries are matched with label.equals, so the menu's items must be the label strings
            // themselves; a label missing from the menu ends in the AssertionError below.
            if (label.equals(menu.getListView().getAdapter().getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void fileDetailsShowHeaderContentAndComments() throws Exception {
        connect(ALICE);
        // F01NOTES is the seeded snippet with one comment, which sits at list position 1, after
        // the header.
        FileDetailsActivity a = details(ALICE, "F01NOTES");
        assertEquals("Launch notes", text(a, R.id.file_name));
        assertEquals("alice", text(a, R.id.file_user_name));
        assertTrue(text(a, R.id.file_shared_in), text(a, R.id.file_shared_in).contains("general"));
        assertEquals("Snippet", text(a, R.id.file_type));
        assertEquals("12 words total", text(a, R.id.file_word_count));
        assertEquals("Looks good to me", ((Comment) list(a).getItemAtPosition(1)).getComment());
        // Tapping the content expands it: afterwards the text ends with the snippet's last line
        // and the more-content control is gone.
        a.findViewById(R.id.file_content_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(a, R.id.file_content_text).endsWith("- celebrate"));
        assertEquals(View.GONE, a.findViewById(R.id.file_more_content).getVisibility());
    }

    @Test
    public void commentsAreAddedEditedStarredDeletedAndFollowOtherUsers() throws Exception {
        connect(ALICE);
        FileDetailsActivity a = details(ALICE, "F01NOTES");
        MessageSendBar bar = (MessageSendBar) a.findViewById(R.id.msg_send_bar);
        bar.setText("Ship it");
        ((View) a.findViewById(R.id.msg_send_bar)).findViewById(R.id.message_send_btn).performClick();
        // Three items means the header, the seeded comment and the new comment, which lands at
        // position 2.
        waitFor(() -> list(a).getCount() == 3);
        Comment mine = (Comment) list(a).getItemAtPosition(2);
        assertEquals("Ship it", mine.getComment());

        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 0, 0); // the header has no menu

        // Each menu action is followed by a wait, because its change reaches the list
        // asynchronously.
        commentMenu(a, 2, "Star");
        waitFor(() -> ((Comment) list(a).getItemAtPosition(2)).isStarred());
        commentMenu(a, 2, "Unstar");
        waitFor(() -> !((Comment) list(a).getItemAtPosition(2)).isStarred());
        commentMenu(a, 2, "Edit");
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_entry)).setText("Ship it now");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Ship it now".equals(((Comment) list(a).getItemAtPosition(2)).getComment()));

        api("U02BOB", "files.comments.add", "file", "F01NOTES", "comment", "Agreed");
        // Bob's comment arrives while the screen is open, raising the count to four.
        waitFor(() -> list(a).getCount() == 4);

        commentMenu(a, 2, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting alice's comment at position 2 after confirming shifts Bob's comment up into
        // that slot and brings the count back to three.
        waitFor(() -> list(a).getCount() == 3);
        assertEquals("Agreed", ((Comment) list(a).getItemAtPosition(2)).getComment());
    }

    @Test
    public void fileIsStarredItsLinkCopiedAndItIsDeletedAfterConfirming() throws Exception {
        // A freshly uploaded file is starred and deleted here, so the seeded F01NOTES is left as
        // it was.
        String id = upload(ALICE, "old.txt", "text/plain", "old".getBytes("UTF-8"), "C01GENERAL");
        connect(ALICE);
        FileDetailsActivity a = details(ALICE, id);
        menu(a, R.id.action_star);
        // Alice's stars are kept in server.state, and the string form of her entry contains the
        // file id once the file is starred.
        waitFor(() -> server.state.stars.get(ALICE).toString().contains(id));
        menu(a, R.id.action_copy_link);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the file's permalink on the clipboard as the text of the first clip item.
        assertEquals(server.state.files.get(id).f.get("permalink").getAsString(),
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        menu(a, R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted until the confirmation's positive button is clicked.
        assertFalse(server.state.files.get(id).deleted);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.state.files.get(id).deleted);
        // The success toast is polled for because it appears only after the delete completes
        // asynchronously.
        waitFor(() -> a.getString(R.string.file_successful_delete).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareChecksPostingInGeneralThenSharesToAGroupAndAPerson() throws Exception {
        // The team's who_can_post_general pref is set to admin, so sharing into general as bob
        // ends in the certain-people-can-post toast.
        server.state.teams.get("T01ACME").getAsJsonObject("prefs").addProperty("who_can_post_general", "admin");
        connect("U02BOB");
        FileDetailsActivity a = details("U02BOB", "F01NOTES");
        pickInShareDialog(a, "general");
        assertEquals(a.getString(R.string.certain_ppl_can_post, "general"), ShadowToast.getTextOfLatestToast());
        pickInShareDialog(a, "launch-plans");
        waitFor(() -> server.state.files.get("F01NOTES").f.get("shared").toString().contains("G01LAUNCH"));
        // Sharing to a person with no DM yet adds one conversation to server.state, so the count
        // grows by one.
        int dms = server.state.convs.size();
        pickInShareDialog(a, "carol");
        waitFor(() -> server.state.convs.size() == dms + 1);
        // The new conversation's id is taken as the key at the old size, which holds only while
        // convs iterates in insertion order.
        String dm = (String) server.state.convs.keySet().toArray()[dms];
        waitFor(() -> server.state.files.get("F01NOTES").f.get("shared").toString().contains(dm));
        assertEquals(a.getString(R.string.file_shared), ShadowToast.getTextOfLatestToast());
    }

    static void pickInShareDialog(Activity a, String name) {
        menu(a, R.id.action_share);
        // The share dialog lists users and multiparty channels together, each one wrapped in a
        // PersistedModelObj.
        ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.filterable_dialog_list);
        for (int i = 0; i < l.getCount(); i++) {
            Object o = ((PersistedModelObj) l.getItemAtPosition(i)).getModelObj();
            // An entry that is neither a User nor a MultipartyChannel would fail the cast; names
            // are compared exactly.
            if (name.equals(o instanceof User ? ((User) o).getName() : ((MultipartyChannel) o).getName())) {
                // performItemClick with a null view runs the dialog's item click listener for that
                // position, and idling lets the share request start.
                l.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void filesAreDownloadedSharedToAndOpenedInOtherAppsOrTheBrowser() throws Exception {
        byte[] pdf = "%PDF-1.4 quarterly plan".getBytes("UTF-8");
        String id = upload(ALICE, "plan.pdf", "application/pdf", pdf, "C01GENERAL");
        connect(ALICE);
        FileDetailsActivity a = details(ALICE, id);
        // The download url as the server stored it, to compare with what the app passes on.
        String url = server.state.files.get(id).f.get("url").getAsString();
        menu(a, R.id.action_download);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // The most recent DownloadManager request must point at that url.
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString());

        menu(a, R.id.action_share_to);
        // Share-to starts a chooser whose EXTRA_INTENT is the actual ACTION_SEND intent.
        Intent chooser = waitForStarted(a);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The attached stream is a content URI from the app's file provider, and reading it back
        // through the content resolver yields the uploaded bytes.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.Slack.ng.fileprovider", stream.getAuthority());
        assertArrayEquals(pdf, ByteStreams.toByteArray(a.getContentResolver().openInputStream(stream)));

        a.findViewById(R.id.file_info_container).performClick(); // no app views PDFs: the browser
        assertEquals(url, waitForStarted(a).getDataString());
        // Registering a viewer for application/pdf makes the same click open the file in that app,
        // typed as a PDF and served through the file provider, instead of in the browser.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.pdf.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        a.findViewById(R.id.file_info_container).performClick();
        Intent view = waitForStarted(a);
        assertEquals("application/pdf", view.getType());
        assertEquals("com.Slack.ng.fileprovider", view.getData().getAuthority());

        FileDetailsActivity snippet = details(ALICE, "F01NOTES");
        // For a snippet, open-in-browser starts a view of its permalink rather than of its
        // download url.
        menu(snippet, R.id.action_open_in_browser);
        assertEquals(server.state.files.get("F01NOTES").f.get("permalink").getAsString(),
                shadowOf(snippet).getNextStartedActivity().getDataString());
    }

    static Intent waitForStarted(Activity a) throws Exception {
        // A one-element array lets the lambda store the intent it found; getNextStartedActivity
        // removes each intent it returns, so the first non-null result has to be kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits letting the clock run too: the image loader batches its results on a timer. */
    static void waitWithClock(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 250 ms before checking, so timers
            // posted by the loader come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.call();
        });
    }

    @Test
    public void imagesOpenFullSizeFromTheServerOrTheirThumbnail() throws Exception {
        String id = upload(ALICE, "chart.png", "image/png", png(), "C01GENERAL");
        connect(ALICE);
        FileDetailsActivity a = details(ALICE, id);
        // Tapping the image records a start of FullSizeImageActivity, which is then built from
        // that very intent.
        a.findViewById(R.id.file_content_image).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullSizeImageActivity.class.getName(), full.getComponent().getClassName());
        FullSizeImageActivity image = Robolectric.buildActivity(FullSizeImageActivity.class, full).setup().get();
        // The placeholder going GONE shows that the image has loaded.
        waitWithClock(() -> image.findViewById(R.id.fullsize_placeholder).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, image.findViewById(R.id.fullsize_image).getVisibility());

        String thumb = full.getStringExtra("thumb_url");
        // The full-size URL is changed to a missing file id while the thumbnail URL stays valid,
        // and the placeholder still clears, this time from the thumbnail.
        FullSizeImageActivity fallback = Robolectric.buildActivity(FullSizeImageActivity.class,
                FullSizeImageActivity.getStartingIntent(app(), thumb.replace(id, "Fmissing"), thumb)).setup().get();
        waitWithClock(() -> fallback.findViewById(R.id.fullsize_placeholder).getVisibility() == View.GONE);
        // With both URLs pointing at missing ids, the activity finishes itself and shows the
        // can't-load toast.
        FullSizeImageActivity none = Robolectric.buildActivity(FullSizeImageActivity.class,
                FullSizeImageActivity.getStartingIntent(app(), thumb.replace(id, "Fmissing"), thumb.replace(id, "Fnone"))).setup().get();
        waitWithClock(none::isFinishing);
        assertEquals(none.getString(R.string.err_cant_load_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filesBrowserListsFiltersAndOpensFiles() throws Exception {
        String pdf = upload(ALICE, "plan.pdf", "application/pdf", "%PDF-1.4".getBytes("UTF-8"), "C01GENERAL");
        upload(ALICE, "chart.png", "image/png", png(), "C01GENERAL");
        connect(ALICE);
        // Built with no intent, the browser lists the files visible to alice.
        FilesActivity a = Robolectric.buildActivity(FilesActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.search_listview);
        // Waits for at least three rows, with the two uploads among them.
        waitFor(() -> list.getCount() >= 3);
        assertEquals(a.getString(R.string.shared_in, "#general"), // an upload to a public channel is public
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.search_file_sharedin)).getText().toString());
        shadowOf(a).clickMenuItem(R.id.action_filter);
        PopupMenu filter = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the pdf filter item rather than through a
        // click on the popup.
        shadowOf(filter).getOnMenuItemClickListener().onMenuItemClick(filter.getMenu().findItem(R.id.filetype_pdf));
        // The expected count is computed from server state: files that are not deleted and whose
        // filetype is pdf.
        long pdfs = server.state.files.values().stream().filter(f -> !f.deleted && "pdf".equals(f.f.get("filetype").getAsString())).count();
        waitFor(() -> list.getCount() == pdfs);
        // Clicking the first filtered row opens it; the started intent carries the File as a
        // serializable "file" extra, which is expected to be the uploaded PDF.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(pdf, ((File) open.getSerializableExtra("file")).getId());
    }
}
