package com.Slack.ui;

import static com.Slack.ui.ConversationTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The blue bar's jump to the first unread, the limited-history header, and the archive's selected message. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ConversationExtrasTest extends ServerTestBase {

    /** Lets frames run (smooth scrolls animate on them) until the condition holds, or fails after ten seconds. */
    static void settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out settling", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The list position of the row of the message ts. */
    static int at(android.app.Activity a, String ts) {
        return adapter(a).getScrollPositionForMessageTs(ts) + list(a).getHeaderViewsCount();
    }

    static boolean shown(ListView l, int pos) {
        return l.getFirstVisiblePosition() <= pos && pos <= l.getLastVisiblePosition();
    }

    @Test
    public void tappingTheBlueBarScrollsToTheFirstUnreadMessage() throws Exception {
        String id = conv('C', "reading", ALICE, BOB);
        String[] ts = notes(server.state.convs.get(id), BOB, 100);
        server.state.convs.get(id).lastRead.put(ALICE, ts[55]);
        MessagesActivity a = open(id);
        ListView l = list(a);
        View bar = a.findViewById(R.id.unread_bluebar);
        settle(() -> bar.getVisibility() == View.VISIBLE);
        int pos = adapter(a).getScrollPositionForMessageTs(ts[55]);
        assertTrue(pos > 0 && pos < l.getFirstVisiblePosition());   // loaded on open, above the screen
        bar.performClick();
        // Robolectric records a smooth scroll without moving the list: the list is asked for the
        // row after the last read message.
        assertEquals(pos + 1, shadowOf(l).getSmoothScrolledPosition());
    }

    @Test
    public void scrollingBackInATeamWithLimitedHistoryEndsAtTheLimitedHeader() throws Exception {
        String dave = "U04DAVE";
        notes(server.state.convs.get("C11GENERAL"), dave, 400);   // Globex sees only the newest 100
        connect(dave);
        MessagesActivity a = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getStartingIntent(app(), "C11GENERAL")).setup().get();
        waitRow(a, "note 399|");
        assertEquals(View.VISIBLE, toStart(a).getVisibility());
        String text = ((TextView) a.findViewById(R.id.start_of_channel_text)).getText().toString();
        assertTrue(text, text.endsWith(a.getString(R.string.channel_start_limited)));
        assertTrue(row(a, "note 300|") >= 0);
        assertEquals(-1, row(a, "note 299|"));
    }

    @Test
    public void viewInContextShowsTheChosenMessage() throws Exception {
        String id = conv('C', "context", ALICE, BOB);
        String[] ts = notes(server.state.convs.get(id), BOB, 60);
        MessagesArchiveActivity a = open(MessagesArchiveActivity.class,
                MessagesArchiveActivity.getStartingIntent(app(), id, ts[30]), id);
        ListView l = list(a);
        settle(() -> l.getVisibility() == View.VISIBLE && l.getChildCount() > 0);
        int selected = at(a, ts[30]);
        assertEquals(ts[30], ((com.Slack.ui.adapters.rows.ModelObjRow) l.getItemAtPosition(selected)).getTs());
        assertTrue(shown(l, selected));
    }
}
