/*
 * users.counts reply: unread and mention counts for each channel, group and DM of the user.
 */
package com.Slack.api.response;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

public class UsersCounts extends ApiResponse {

    List<Count> channels;
    List<Count> groups;
    List<Count> ims;

    static class Count {
        int unread_count;
        int mention_count;
    }

    /**
     * The sums over all of the user's channels, groups and DMs.
     */
    public TotalCounts getCounts() {
        int unreads = 0;
        int mentions = 0;
        for (List<Count> counts : Arrays.asList(channels, groups, ims)) {
            if (counts != null) {
                for (Count count : counts) {
                    unreads += count.unread_count;
                    mentions += count.mention_count;
                }
            }
        }
        return new TotalCounts(unreads, mentions);
    }

    /**
     * first = unread messages, second = mentions.
     */
    public static class TotalCounts extends Pair<Integer, Integer> {

        public TotalCounts(int unreads, int mentions) {
            super(unreads, mentions);
        }

        public int getMentions() {
            return second;
        }
    }
}
