package com.Slack.utils;

import static com.Slack.persistence.MessageCountManager.isMutedEvent;
import static com.Slack.utils.ChannelUtils.MessagingChannelIdType.DIRECT_MESSAGE;
import static com.Slack.utils.ChannelUtils.MessagingChannelIdType.PRIVATE_GROUP;
import static com.Slack.utils.ChannelUtils.MessagingChannelIdType.PUBLIC_CHANNEL;
import static com.Slack.utils.ChannelUtils.MessagingChannelIdType.UNKNOWN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.Slack.ServerTestBase;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.persistence.MessageCountManager;
import com.Slack.prefs.PrefsManager;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the core jobs rest on: wire booleans, conversation kinds, unread and mention counts. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest extends ServerTestBase {

    private static GsonInflater gson() {
        return app().getAppScope(GsonInflater.class);
    }

    private static boolean isMember(String wireValue) {
        return gson().inflate("{\"id\":\"C1\",\"is_member\":" + wireValue + "}", Channel.class).isMember();
    }

    @Test
    public void wireBooleansReadAsTrueFalseNumbersOrStringsAndWriteAsBooleans() {
        for (String yes : new String[]{"true", "1", "2", "\"true\"", "\"TRUE\"", "\"1\""}) {
            assertTrue(yes, isMember(yes));
        }
        for (String no : new String[]{"false", "0", "\"false\"", "\"0\"", "\"yes\"", "null"}) {
            assertFalse(no, isMember(no));
        }
        try {
            isMember("{}");
            fail("an object is not a boolean");
        } catch (JsonParseException expected) {
        }
        Channel channel = gson().inflate("{\"id\":\"C1\",\"is_member\":1}", Channel.class);
        assertTrue(gson().deflate(channel).contains("\"is_member\":true"));
    }

    @Test
    public void timestampsKeepTheirPointInALocaleWithADecimalComma() {
        java.util.Locale saved = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            String ts = TimeUtils.getCurrentTs();
            assertEquals(ts, TimeUtils.getTs(TimeUtils.getTimeFromTs(ts)));
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    @Test
    public void conversationKindComesFromTheIdPrefix() {
        assertEquals(PUBLIC_CHANNEL, ChannelUtils.getMessagingChannelType("C01GENERAL"));
        assertEquals(PRIVATE_GROUP, ChannelUtils.getMessagingChannelType("G01LAUNCH"));
        assertEquals(DIRECT_MESSAGE, ChannelUtils.getMessagingChannelType("D01ALICEBOB"));
        for (String other : new String[]{"U01ALICE", "c01general", "", null}) {
            assertEquals(other, UNKNOWN, ChannelUtils.getMessagingChannelType(other));
        }
        assertTrue(ChannelUtils.isChannelOrGroup("C1") && ChannelUtils.isChannelOrGroup("G1"));
        assertFalse(ChannelUtils.isChannelOrGroup("D1") || ChannelUtils.isChannelOrGroup(null));

        DM dm = gson().inflate("{\"id\":\"D1\",\"user\":\"U2\",\"is_im\":true,\"is_open\":false}", DM.class);
        assertFalse(ChannelUtils.msgChannelisMemberAndOpen(dm));
        Channel archived = gson().inflate("{\"id\":\"C1\",\"is_member\":true,\"is_archived\":true}", Channel.class);
        assertFalse(ChannelUtils.msgChannelisMemberAndOpen(archived));
        try {
            ChannelUtils.makeChannelOrGroup(dm);
            fail("a DM is not a channel or group");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The change in (unread, mentions) that one new message from `user` makes. */
    private static int[] delta(MessageCountManager counts, String channelId, String user, String ts, String text) {
        int unread = counts.getUnreadCount(channelId), mentions = counts.getTotalMentionsCount();
        Message m = gson().inflate("{\"type\":\"message\",\"user\":\"" + user + "\",\"ts\":\"" + ts
                + "\",\"text\":\"" + text + "\"}", Message.class);
        counts.processNewMessage(channelId, m);
        return new int[]{counts.getUnreadCount(channelId) - unread, counts.getTotalMentionsCount() - mentions};
    }

    @Test
    public void unreadAndMentionRulesForMutedChannelsDmsHighlightsAndChannelNotices() throws Exception {
        final String alice = "U01ALICE", bob = "U02BOB", later = "9999999999.000001";
        connect(alice);
        MessageCountManager counts = userScoped(alice, MessageCountManager.class);
        PrefsManager prefs = userScoped(alice, PrefsManager.class);

        assertArrayEquals(new int[]{1, 0}, delta(counts, "C01GENERAL", bob, later, "hello"));
        assertArrayEquals(new int[]{0, 0}, delta(counts, "C01GENERAL", alice, later, "my own <@U01ALICE>"));
        assertArrayEquals(new int[]{0, 0}, delta(counts, "C01GENERAL", bob, "0000000001.000000", "read long ago"));
        assertArrayEquals(new int[]{1, 1}, delta(counts, "C02RANDOM", bob, later, "<@U01ALICE> look"));
        assertArrayEquals(new int[]{1, 1}, delta(counts, "G01LAUNCH", bob, later, "the Launch slipped"));
        assertArrayEquals(new int[]{1, 1}, delta(counts, "D01ALICEBOB", bob, later, "any message in a DM"));

        prefs.updateUserPref("at_channel_suppressed_channels", "C02RANDOM");
        assertArrayEquals(new int[]{1, 0}, delta(counts, "C02RANDOM", bob, later, "<!channel> all"));
        prefs.updateUserPref("muted_channels", "C01GENERAL");
        assertArrayEquals(new int[]{0, 0}, delta(counts, "C01GENERAL", bob, later, "quiet"));
        assertArrayEquals(new int[]{0, 1}, delta(counts, "C01GENERAL", bob, later, "<!channel> loud"));
        counts.setInitialUnreadCounts(ImmutableMap.of("C01GENERAL", 4, "C02RANDOM", 2));
        assertEquals(0, counts.getUnreadCount("C01GENERAL"));
        assertEquals(2, counts.getUnreadCount("C02RANDOM"));

        for (EventSubType notice : new EventSubType[]{EventSubType.channel_join, EventSubType.group_leave,
                EventSubType.channel_topic, EventSubType.group_purpose, EventSubType.channel_name, EventSubType.channel_archive}) {
            assertTrue(notice.name(), isMutedEvent(notice));
        }
        for (EventSubType counted : new EventSubType[]{EventSubType.NO_SUBTYPE, EventSubType.bot_message,
                EventSubType.me_message, EventSubType.file_share, EventSubType.message_changed, EventSubType.message_deleted}) {
            assertFalse(counted.name(), isMutedEvent(counted));
        }
    }
}
