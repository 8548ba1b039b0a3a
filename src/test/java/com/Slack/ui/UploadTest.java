/*
 * Robolectric tests for uploads: an activity collects the shared or picked item and its title,
 * UploadIntentService sends it, and the results are checked in server.state conversations, the
 * user's PersistentStore and the posted notifications. runService plays the system's part by
 * running the service synchronously on the intent the app started. The tests chain the same steps:
 * build the upload activity, send through the menu item, run the started service, then run the
 * service again on the intent saved in a notification's PendingIntent to test a retry and a tap on
 * a finished upload.
 */
package com.Slack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.net.http.UploadIntentService;
import com.Slack.persistence.PersistentStore;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends ServerTestBase {

    static final String ALICE = "U01ALICE";

    /** Runs the upload service on the intent it was started with, as the system does. */
    static Notification runService(Intent intent) {
        assertEquals(UploadIntentService.class.getName(), intent.getComponent().getClassName());
        // create, handleIntent and destroy run the intent service's work on the current thread, so
        // the upload is done when this returns.
        Robolectric.buildIntentService(UploadIntentService.class, intent).create().handleIntent().destroy();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification at index 0 of those the shadow holds; it throws if none was
        // posted.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    static JsonObject lastMessage(String channel) {
        java.util.List<JsonObject> msgs = server.state.convs.get(channel).msgs;
        // The newest stored message of that conversation; this throws if the channel is unknown or
        // has no messages.
        return msgs.get(msgs.size() - 1);
    }

    static UploadActivity upload(Intent intent, String title) throws Exception {
        UploadActivity a = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        // Idling lets the setup work posted to the main looper finish before the title field is
        // set; a null title leaves the field as the activity filled it.
        shadowOf(Looper.getMainLooper()).idle();
        if (title != null) {
            ((EditText) a.findViewById(R.id.title_edit_text)).setText(title);
        }
        return a;
    }

    static void send(Activity a) throws Exception {
        // Sends through the upload menu item, then waits until the activity finishes.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_upload));
        waitFor(a::isFinishing);
    }

    @Test
    public void aPickedFileUploadsFromAConversationAndAFailedOneIsRetriedFromItsNotification() throws Exception {
        connect(ALICE);
        MessagesActivity conv = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getStartingIntent(app(), "C01GENERAL")).setup().get();
        File picked = Files.createTempFile("plan", ".txt").toFile();
        Files.write(picked.toPath(), "step one, step two".getBytes("UTF-8"));
        conv.displayFilePicker();
        // Delivers the picked file's Uri as the result of the picker request, which makes the
        // conversation start UploadActivity with it.
        shadowOf(conv).receiveResult(shadowOf(conv).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setDataAndType(Uri.fromFile(picked), "text/plain"));
        send(upload(shadowOf(conv).getNextStartedActivity(), "Plan"));
        Notification done = runService(shadowOf(app()).getNextStartedService());
        assertEquals("file_share", lastMessage("C01GENERAL").get("subtype").getAsString());
        assertEquals("Plan", lastMessage("C01GENERAL").getAsJsonObject("file").get("title").getAsString());
        // The expected title is the plural upload_complete string for a quantity of 1, formatted
        // with the app name.
        assertEquals(app().getResources().getQuantityString(R.plurals.upload_complete, 1, app().getString(R.string.app_name)),
                shadowOf(done).getContentTitle());
        PersistentStore store = app().getUserScope(ALICE, PersistentStore.class);
        // The shared file must also reach the user's local store, among the latest 10 messages of
        // the channel.
        waitFor(() -> {
            for (PersistedMessageObj m : store.getMessages("C01GENERAL", 10)) {
                if (m.getModelObj().getFile() != null && "Plan".equals(m.getModelObj().getFile().getTitle())) {
                    return true;
                }
            }
            return false;
        });

        // alice is not in design: the upload fails until she joins, then the notification retries it
        send(upload(UploadActivity.getStartingIntent(app(), "C03DESIGN",
                new Intent().setDataAndType(Uri.fromFile(picked), "text/plain")), "Draft"));
        Notification failed = runService(shadowOf(app()).getNextStartedService());
        assertEquals(app().getString(R.string.tap_to_retry), shadowOf(failed).getContentText());
        // Membership is added directly on the server; running the service on the failure
        // notification's saved intent then repeats the upload, and this time it succeeds.
        server.state.convs.get("C03DESIGN").members.add(ALICE);
        runService(shadowOf(failed.contentIntent).getSavedIntent());
        assertEquals("Draft", lastMessage("C03DESIGN").getAsJsonObject("file").get("title").getAsString());
    }

    @Test
    public void sharesFromOtherAppsPostTextUploadLongTextAndNeedAnAccount() throws Exception {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Lunch at noon?");
        // With no account, create alone sends the user to sign-in and finishes the upload
        // activity.
        ActivityController<UploadActivity> signedOut = Robolectric.buildActivity(UploadActivity.class, text).create();
        assertEquals(SigninFlowActivity.class.getName(),
                shadowOf(signedOut.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.get().isFinishing());

        connect(ALICE);
        UploadActivity a = upload(text, null);
        a.findViewById(R.id.message_channel_edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the channel field opens a filterable dialog; every row whose model is a User
        // with a matching name is clicked, because the loop does not stop at the first match.
        ListView people = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.filterable_dialog_list);
        for (int i = 0; i < people.getCount(); i++) {
            Object o = ((PersistedModelObj) people.getItemAtPosition(i)).getModelObj();
            if (o instanceof User && "bob".equals(((User) o).getName())) {
                people.performItemClick(null, i, 0);
            }
        }
        send(a);
        // A short shared text is posted as a plain message to the direct conversation, and a toast
        // confirms it.
        assertEquals("Lunch at noon?", lastMessage("D01ALICEBOB").get("text").getAsString());
        assertEquals(a.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());

        // a long text is uploaded as a file; with no channel picked, the finished upload opens the home screen
        String longText = new String(new char[600]).replace('\0', 'x');
        send(upload(new Intent(text).putExtra(Intent.EXTRA_TEXT, longText), "Long"));
        Notification done = runService(shadowOf(app()).getNextStartedService());
        // The long text is checked against the content of the file record last in the iteration
        // order of server.state.files.
        assertEquals(longText, ((localserver.State.FileRec) server.state.files.values().toArray()[server.state.files.size() - 1]).content);
        // The finished-upload notification routes its tap through the upload service, which opens
        // the home screen because no channel was picked.
        runService(shadowOf(done.contentIntent).getSavedIntent());
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
