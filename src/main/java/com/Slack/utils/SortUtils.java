/*
 * Provides Comparators for sorting DMs, multiparty channels and users by name, with the USLACKBOT
 * id placed ahead of everything else in the DM and user orders. DM and user names come from
 * UserUtils.getDisplayName with full names, so both comparators need the same PrefsManager that
 * the UI uses.
 */
package com.Slack.utils;

import com.Slack.model.DM;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.User;
import com.Slack.prefs.PrefsManager;

import java.util.Comparator;
import java.util.Map;

public class SortUtils {

    /**
     * DMs are ordered by their partner's display name, looked up in userMap by the DM's user id.
     */
    public static class DmNameComparator implements Comparator<DM> {
        Map<String, User> userMap;
        PrefsManager prefsManager;

        public DmNameComparator(Map<String, User> userMap, PrefsManager prefsManager) {
            this.userMap = userMap;
            this.prefsManager = prefsManager;
        }

        @Override
        public int compare(DM lhs, DM rhs) {
            // Slackbot should always be first in the list
            if (lhs.getUser().equals("USLACKBOT")) {
                return -1;
            }
            else if (rhs.getUser().equals("USLACKBOT")) {
                return 1;
            }

            User leftUser = userMap.get(lhs.getUser());
            User rightUser = userMap.get(rhs.getUser());

            // Two DMs with unknown users compare equal. A DM with one unknown user sorts after
            // every DM whose user is known.
            if (leftUser == null && rightUser == null) {
                return 0;
            }
            // dms without a known user go to the bottom of the list
            if (rightUser == null) {
                return -1;
            }
            if (leftUser == null) {
                return 1;
            }

            String leftUserName = UserUtils.getDisplayName(prefsManager, leftUser, false /* shortName */);
            String rightUserName = UserUtils.getDisplayName(prefsManager, rightUser, false /* shortName */);

            // String.compareTo is case-sensitive here, so "Zed" sorts before "amy".
            return leftUserName.compareTo(rightUserName);
        }
    }

    public static class ChannelNameComparator implements Comparator<MultipartyChannel> {
        @Override
        public int compare(MultipartyChannel lhs, MultipartyChannel rhs) {
            // Sorts by the raw channel name, case-sensitive.
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    public static class UserNameComparator implements Comparator<User> {
        PrefsManager prefsManager;

        public UserNameComparator(PrefsManager prefsManager) {
            this.prefsManager = prefsManager;
        }

        @Override
        public int compare(User lhs, User rhs) {
            // Slackbot should always be listed first in list of all users
            if (lhs.getId().equals("USLACKBOT")) {
                return -1;
            } else if (rhs.getId().equals("USLACKBOT")) {
                return 1;
            }

            // Both names are lowercased first, so this order ignores case, unlike
            // DmNameComparator.
            String leftUserName = UserUtils.getDisplayName(prefsManager, lhs, false /* shortName */).toLowerCase();
            String rightUserName = UserUtils.getDisplayName(prefsManager, rhs, false /* shortName */).toLowerCase();

            return leftUserName.compareTo(rightUserName);
        }
    }
}
