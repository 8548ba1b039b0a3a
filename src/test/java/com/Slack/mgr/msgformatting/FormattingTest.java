/*
 * Checks message formatting through the MsgFormatter that the user graph injects, after a real
 * sign-in and connection so that users, channels and highlight settings come from the local
 * server. formatter() returns that instance, spanAt finds a span of a given type over a visible
 * piece of the output, and click fires a TouchableLinkSpan in a throwaway activity and returns the
 * intent it started. The tests check the rendered text, its styling spans, the screens that links
 * open, and which texts count as mentions.
 */
package com.Slack.mgr.msgformatting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.Slack.ServerTestBase;
import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.ProfileActivity;
import com.Slack.ui.controls.TouchableLinkSpan;
import com.Slack.ui.fragments.ChannelInfoFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

@RunWith(RobolectricTestRunner.class)
public class FormattingTest extends ServerTestBase {
    static final String ALICE = "U01ALICE";

    static MsgFormatter formatter() throws Exception {
        signIn(ALICE);
        final ConnectionManager cm = app().getUserScope(ALICE, ConnectionManager.class);
        cm.connect();
        final PersistentStore store = app().getUserScope(ALICE, PersistentStore.class);
        // C02RANDOM must be in the store before formatting, because the test message links to it
        // and expects #random.
        waitFor(() -> cm.isConnected() && store.getMessagingChannel("C02RANDOM") != null);
        // The graph hands it to the screens that inject it, such as channel info.
        ChannelInfoFragment holder = new ChannelInfoFragment();
        app().injectUserScoped(holder, ALICE);
        // The formatter is held in a private field, so it is read by reflection after injection.
        Field f = ChannelInfoFragment.class.getDeclaredField("messageFormatter");
        f.setAccessible(true);
        return (MsgFormatter) f.get(holder);
    }

    /** The span of the type that starts where the text shows the given piece. */
    static <T> T spanAt(Spanned s, String piece, Class<T> type) {
        // Only the first occurrence of the piece is used, getSpans returns spans that overlap that
        // range, and the first one is returned.
        int at = s.toString().indexOf(piece);
        assertTrue(piece + " in " + s, at >= 0);
        T[] spans = s.getSpans(at, at + piece.length(), type);
        assertTrue("no " + type.getSimpleName() + " on " + piece, spans.length > 0);
        return spans[0];
    }

    static Intent click(TouchableLinkSpan span) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The TextView's context is the new activity, so the intent the link starts can be read
        // from that activity's shadow.
        span.onClick(new TextView(a));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void tsfTestTablePasses() {
        String report = haxe.root.TSF.test();
        // The report serves as the failure message and must end with a zero failure count.
        assertTrue(report, report.endsWith("failed:0\n"));
    }

    @Test
    public void messageTurnsIntoStyledTextWithWorkingLinks() throws Exception {
        MsgFormatter f = formatter();
        Spanned s = (Spanned) f.getFormattedMessageText("*bold* _italic_ `code`\n```pre block```\n"
                + "&gt; quoted\n<http://example.com/x|a link> <@U02BOB> <#C02RANDOM> <!channel> :smile: end",
                new MsgFormatter.Options.OptionsBuilder().build());
        String text = s.toString();
        // Pre and quote blocks get lines of their own; the emoji is an image on a space.
        assertEquals("bold italic code\n\npre block\n\n quoted\na link @bob #random @channel  \u200B end", text);
        // Bold and italic both use a typeface span, while code, the pre block, its background and
        // the quote each have a span type of their own.
        spanAt(s, "bold", CalligraphyTypefaceSpan.class);
        spanAt(s, "italic", CalligraphyTypefaceSpan.class);
        spanAt(s, "code", CodeFormattingStyle.class);
        spanAt(s, "pre block", PreSpanFontStyle.class);
        spanAt(s, "pre block", ParagraphBgColorStyle.class);
        spanAt(s, "quoted", QuoteFormattingStyle.class);
        spanAt(s, "@channel", BackgroundColorSpan.class);
        // The single :smile: must produce exactly one image span.
        assertEquals(1, s.getSpans(0, text.length(), ImageSpan.class).length);

        Intent profile = click(spanAt(s, "@bob", TouchableLinkSpan.class));
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getExtras().toString().contains("U02BOB"));
        Intent channel = click(spanAt(s, "#random", TouchableLinkSpan.class));
        assertEquals(HomeActivity.class.getName(), channel.getComponent().getClassName());
        assertTrue(channel.getExtras().toString().contains("C02RANDOM"));
        Intent browser = click(spanAt(s, "a link", TouchableLinkSpan.class));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/x", browser.getDataString());
    }

    @Test
    public void highlightWordsAndMentionsMarkMessages() throws Exception {
        MsgFormatter f = formatter();
        // Highlight words match whole words regardless of case, so "Launch" counts and "launcher"
        // does not.
        assertTrue(f.hasMentions("the Launch is today", false));
        assertFalse(f.hasMentions("the launcher is today", false));
        assertTrue(f.hasMentions("hi <@U01ALICE>", false));
        assertFalse(f.hasMentions("hi <@U02BOB>", false));
        assertTrue(f.hasMentions("<!channel> look", false));
        // With the second argument true, <!channel> no longer counts as a mention.
        assertFalse(f.hasMentions("<!channel> look", true));
        Spanned s = (Spanned) f.getFormattedMessageText("the launch is today",
                new MsgFormatter.Options.OptionsBuilder().build());
        spanAt(s, "launch", BackgroundColorSpan.class);
        // a highlight word that is no valid regex is matched as plain text
        f.setHighlightWords("beta (2");
        assertTrue(f.hasMentions("the beta (2 is out", false));
    }
}
