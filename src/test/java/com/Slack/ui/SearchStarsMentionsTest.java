/*
 * Robolectric tests that drive the search, starred-items and mentions screens against the test
 * server, whose data is read back through server.state. Each test connects a user, builds an
 * activity, acts on its views and then polls with waitFor until the asynchronous loads settle,
 * checking both the widgets and the server's records. The static helpers find the list behind a
 * search pager page, unwrap header adapters, click rows and return the intent that the click
 * started. Paging is tested by selecting the last list position, which is the loading footer, and
 * advancing the main looper until more rows arrive.
 */
package com.Slack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.api.response.SearchMsgApiResponse;
import com.Slack.persistence.MessageCountManager;
import com.Slack.ui.adapters.helpers.MessageRowsHelper;
import com.Slack.ui.adapters.rows.mentions.MentionsItemRow;
import com.Slack.ui.adapters.rows.starred.StarredItemRow;
import com.Slack.ui.controls.AutoCompleteTextViewExtended;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchStarsMentionsTest extends ServerTestBase {

    /**
     * User id passed to connect and used as the key into server.state's per-user maps, such as
     * savedSearches and stars.
     */
    static final String ALICE = "U01ALICE";

    /**
     * Setting the text alone only feeds the autocomplete suggestions, as the test's first step
     * shows; the IME search action is what submits the query, as the keyboard's search key would.
     */
    static void search(AutoCompleteTextViewExtended box, String query) {
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list on the pager page (0 messages, 1 files). */
    static ListView page(Activity a, int i) {
        // The pager's children are not matched to page indexes by their order, so each child's
        // list is picked by the simple name prefix of its adapter class: 0 maps to "SearchMsg" and
        // any other value to "SearchFile".
        ViewPager pager = (ViewPager) a.findViewById(R.id.search_viewpager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            ListView l = (ListView) pager.getChildAt(c).findViewById(R.id.search_listview);
            if (adapter(l).getClass().getSimpleName().startsWith(i == 0 ? "SearchMsg" : "SearchFile")) {
                return l;
            }
        }
        // Reached when no child's adapter matches, for example before the pager has built that
        // page.
        throw new AssertionError("no page " + i);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added, so
     * the inner adapter is returned and its counts leave out the loading footer.
     */
    static ListAdapter adapter(ListView l) {
        return l.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
    }

    /**
     * Builds a fresh row view with no convertView through the list's own, possibly wrapped,
     * adapter and clicks it; the shadow then hands back the recorded intent and removes it, or
     * returns null if nothing was started.
     */
    static Intent click(Activity a, ListView l, int position) {
        l.getAdapter().getView(position, null, l).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void searchSuggestsFindsMessagesAndFilesOpensThemAndSavesAndDeletesTheQuery() throws Exception {
        connect(ALICE);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, SearchActivity.getStartingIntent(app())).setup().get();
        AutoCompleteTextViewExtended box = a.getSearchView();
        box.setText("lau");
        // Only typed, not submitted, so this waits for the suggestion adapter to fill before item
        // 0 is read.
        waitFor(() -> box.getAdapter().getCount() > 0);
        assertEquals("launch-plans", box.getAdapter().getItem(0));

        search(box, "launch");
        ViewPager pager = (ViewPager) a.findViewById(R.id.search_viewpager);
        // Before results arrive both tabs carry their plain string-resource titles, so a change in
        // both titles marks the end of the search.
        waitFor(() -> !pager.getAdapter().getPageTitle(0).equals(a.getString(R.string.messages))
                && !pager.getAdapter().getPageTitle(1).equals(a.getString(R.string.files)));
        // A submitted query is also stored on the server as a saved search for this user.
        assertTrue(server.state.savedSearches.get(ALICE).contains("launch"));
        Intent hit = click(a, page(a, 0), 0);
        assertEquals(MessagesArchiveActivity.class.getName(), hit.getComponent().getClassName());
        assertEquals(FileDetailsActivity.class.getName(), click(a, page(a, 1), 0).getComponent().getClassName());

        // With the saved query typed again it comes back as suggestion 0, and the clear control
        // inside that suggestion row deletes it on the server; the page list is only a parent for
        // inflating the row.
        box.setText("launch");
        waitFor(() -> "launch".equals(box.getAdapter().getItem(0)));
        ListAdapter suggestions = box.getAdapter();
        suggestions.getView(0, null, page(a, 0)).findViewById(R.id.search_clear_item).performClick();
        waitFor(() -> !server.state.savedSearches.get(ALICE).contains("launch"));

        // Twenty-two matches exceed one page: the first load shows 20 rows, and the rest come only
        // after the footer is reached.
        for (int i = 0; i < 22; i++) {
            FilesTest.api("U02BOB", "chat.postMessage", "channel", "C02RANDOM", "text", "zebra " + i);
        }
        search(box, "zebra");
        waitFor(() -> adapter(page(a, 0)).getCount() > 0);
        assertEquals(20, adapter(page(a, 0)).getCount());
        // page(a, 0).getCount() counts the wrapped adapter, footer included, so the last index is
        // the footer row.
        page(a, 0).setSelection(page(a, 0).getCount() - 1); // the loading footer
        waitFor(() -> {
            // Each poll advances the main looper by 50 ms so that the scheduled next-page request
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return adapter(page(a, 0)).getCount() == 22;
        });

        // The single "kiwi" message is posted last and shows first under the default sort; after
        // switching to relevance, the triple match must move to the top.
        FilesTest.api("U02BOB", "chat.postMessage", "channel", "C02RANDOM", "text", "kiwi kiwi kiwi");
        FilesTest.api("U02BOB", "chat.postMessage", "channel", "C02RANDOM", "text", "kiwi");
        search(box, "kiwi");
        waitFor(() -> adapter(page(a, 0)).getCount() == 2);
        assertEquals("kiwi", ((SearchMsgApiResponse.SearchMsgMatch) adapter(page(a, 0)).getItem(0)).getText());
        shadowOf(a).clickMenuItem(R.id.action_sort_relevant);
        waitFor(() -> adapter(page(a, 0)).getCount() == 2
                && "kiwi kiwi kiwi".equals(((SearchMsgApiResponse.SearchMsgMatch) adapter(page(a, 0)).getItem(0)).getText()));

        // With no matches the empty view is shown and the adapter holds zero rows.
        search(box, "xylophone");
        waitFor(() -> page(a, 0).getEmptyView().getVisibility() == View.VISIBLE && adapter(page(a, 0)).getCount() == 0);
    }

    @Test
    public void starredItemsListOpenUnstarAndFollowStarsFromElsewhere() throws Exception {
        connect(ALICE);
        StarredItemsActivity a = Robolectric.buildActivity(StarredItemsActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.starred_list);
        // Two starred items are expected for this user when the screen opens.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(FileDetailsActivity.class.getName(), clickStarred(a, list, "file").getComponent().getClassName());

        // Stars added or removed through the API, outside this screen, must reach the open list:
        // the count goes from 2 to 3 and back to 2.
        FilesTest.api(ALICE, "stars.add", "channel", "C02RANDOM");
        waitFor(() -> list.getAdapter().getCount() == 3);
        FilesTest.api(ALICE, "stars.remove", "file", "F01NOTES");
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Idling gives the list time to lay out its rows; getChildAt takes an index relative to
        // the first visible position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.star).performClick();
        // After the star on row 1 is tapped, two seconds of looper time pass before the local
        // count is checked; the server's star list is then polled separately.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, list.getAdapter().getCount());
        waitFor(() -> server.state.stars.get(ALICE).size() == 1);
    }

    /**
     * Scans the adapter for the first starred item whose enum type name equals the given string,
     * such as "file", and clicks the first child of that row's card content. The row must be on
     * screen, because getChildAt returns null for positions outside the visible range; with no
     * match an AssertionError is thrown.
     */
    static Intent clickStarred(Activity a, ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StarredItemRow row = (StarredItemRow) list.getAdapter().getItem(i);
            if (row.getStarredItem().getType().name().equals(type)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View card = list.getChildAt(i - list.getFirstVisiblePosition());
                ((ViewGroup) card.findViewById(R.id.card_content)).getChildAt(0).performClick();
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("no " + type);
    }

    /** Taps the first channel header, or the first message, of the mentions list. */
    static Intent clickMention(Activity a, ListView list, boolean header) {
        // getCount and getItemAtPosition include the list's headers and footers. Rows with a null
        // mention are skipped; header true picks the first row whose view type is MSG_CHANNEL_HDR,
        // and false picks the first mention row of any other type.
        for (int i = 0; i < list.getCount(); i++) {
            MentionsItemRow row = (MentionsItemRow) list.getItemAtPosition(i);
            if (row.getMention() != null && header == (row.getViewType() == MessageRowsHelper.RowType.MSG_CHANNEL_HDR.ordinal())) {
                // A null view is enough here, because performItemClick only forwards the position
                // to the item-click listener.
                list.performItemClick(null, i, 0);
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row");
    }

    /** The message rows (not date, header or loading rows) of the mentions list. */
    static int mentionRows(ListView list) {
        // Adds 1 for each position whose row is non-null, has a mention and is not a channel
        // header, so date, header and loading rows are not counted.
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            MentionsItemRow row = (MentionsItemRow) list.getItemAtPosition(i);
            n += row != null && row.getMention() != null && row.getViewType() != MessageRowsHelper.RowType.MSG_CHANNEL_HDR.ordinal() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mentionsAreGroupedPageOnScrollOpenInContextAndNewOnesRaiseTheCount() throws Exception {
        connect(ALICE);
        // Twenty-one new mentions plus the seeded ones span two pages: 20 rows on the first load,
        // then 23 in all after paging.
        for (int i = 0; i < 21; i++) {
            FilesTest.api("U02BOB", "chat.postMessage", "channel", "C02RANDOM", "text", "<@U01ALICE> ping " + i);
        }
        MentionsActivity a = Robolectric.buildActivity(MentionsActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.recent_mentions_list);
        waitFor(() -> mentionRows(list) == 20);
        // A channel header opens the live conversation, while a mention row opens the message in
        // the archive view.
        assertEquals(MessagesActivity.class.getName(), clickMention(a, list, true).getComponent().getClassName());
        assertEquals(MessagesArchiveActivity.class.getName(), clickMention(a, list, false).getComponent().getClassName());
        list.setSelection(list.getCount() - 1); // the loading footer
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return mentionRows(list) == 23; // with the 2 seeded ones
        });

        // The user-scoped count manager must go up by exactly one when a new mention is posted
        // while the screen is open.
        MessageCountManager counts = userScoped(ALICE, MessageCountManager.class);
        int before = counts.getTotalMentionsCount();
        FilesTest.api("U02BOB", "chat.postMessage", "channel", "C02RANDOM", "text", "<@U01ALICE> lunch?");
        waitFor(() -> counts.getTotalMentionsCount() == before + 1);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // reads it and calls onRefresh as a pull gesture would; renaming that field in the support
        // library makes this throw NoSuchFieldException.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(a.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // The first page comes back on top; with the list still at its end the next page may follow at once.
        waitFor(() -> mentionRows(list) >= 20 && ((MentionsItemRow) list.getItemAtPosition(1)).getMention().getMessage().getText().contains("lunch"));
    }
}
