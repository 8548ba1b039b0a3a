package com.Slack.utils;

import android.util.Pair;

import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.model.Channel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.TeamSharedPrefs;
import com.Slack.prefs.UserSharedPrefs;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Miscellaneous utils for dealing with users
 */
public class UserUtils {

    public static final String SLACKBOT_ID = "USLACKBOT";

    public static boolean isUserId(String id) {
        // Only a non-empty string starting with 'U' counts as a user id; null and "" give false.
        return (id != null) && (id.length() > 0) && (id.charAt(0) == 'U');
    }

    /**
     * Gets DisplayName based on team prefs
     * @param prefsManager prefs manager (for teamprefs)
     * @param user user to display
     * @param withAtSign controls whether the @ sign is included
     */
    public static String getDisplayName(PrefsManager prefsManager, User user, boolean withAtSign){
        // Slackbot always shows its user name, ignoring the real-name preference. The "@" is added
        // by hand here.
        if (SLACKBOT_ID.equals(user.getId())){
            return withAtSign ? "@" + user.getName() : user.getName();
        } else if (shouldDisplayRealName(prefsManager) && user.getProfile() != null && !Strings.isNullOrEmpty(user.getProfile().getRealName())) {
            return user.getProfile().getRealName();
        } else {
            // With the sign the User's display name is used, without it the plain name.
            return withAtSign ? user.getDisplayName() : user.getName();
        }
    }

    public static boolean shouldDisplayRealName(PrefsManager prefsManager){
        boolean shouldDisplayRealName = false;
        TeamSharedPrefs teamPrefs = prefsManager.getTeamPrefs();
        UserSharedPrefs userPrefs = prefsManager.getUserPrefs();
        // If either team or user prefs are missing, real names are not shown.
        if (teamPrefs != null && userPrefs != null) {
            // 0: follow the team setting, 1: always show real names
            if (userPrefs.getDisplayRealNamesOverride() == 0) {
                shouldDisplayRealName = teamPrefs.isDisplayRealNames();
            } else {
                // Any override other than 0 shows real names only when it is exactly 1, so other
                // values hide them.
                shouldDisplayRealName = (userPrefs.getDisplayRealNamesOverride() == 1);
            }
        }
        return shouldDisplayRealName;
    }

    /**
     * Returns a list of string for autocomplete in message edittext views, using Tokenizer,
     * hence requiring a prefix.
     * @param userPermissions needed to check for @channel
     * @return Observable list of string
     */
    public static Observable<Pair<List<String>, List<User>>> getMessageAutocompleteData(
            final PersistentStore persistentStore,
            final UserPermissions userPermissions,
            final EmojiManager emojiManager,
            final LoggedInUser loggedInUser) {
        // The work runs when subscribed, on whatever scheduler the subscriber uses, and emits one
        // pair and then completes.
        return Observable.create(
                new Observable.OnSubscribe<Pair<List<String>, List<User>>>() {
                    @Override
                    public void call(Subscriber<? super Pair<List<String>, List<User>>> subscriber) {
                        List<String> tokens = new ArrayList<>();
                        List<User> users = new ArrayList<>();

                        // add users to the tokens list, with a @ prefix
                        Collection<PersistedModelObj<User>> userPmos = persistentStore.getVisibleUsersMap().values();
                        for (PersistedModelObj<User> userPmo : userPmos) {
                            User user = userPmo.getModelObj();
                            // The logged-in user is left out, and tokens and users stay aligned
                            // only for the user entries; channel, special and emoji tokens come
                            // after them.
                            if (!user.getId().equals(loggedInUser.getUserId())) {
                                tokens.add("@" + user.getName());
                                users.add(user);
                            }
                        }

                        // add channels to the tokens list, with a # prefix
                        List<PersistedMsgChannelObj<Channel>> channelPmos = persistentStore.getAllChannels();
                        for (PersistedMsgChannelObj<Channel> channelPmo : channelPmos) {
                            tokens.add("#" + channelPmo.getModelObj().getName());
                        }

                        // add specials to the tokens list, with a @ prefix
                        if (userPermissions.canAtChannel()) {
                            tokens.add("@everyone");
                        }

                        if (userPermissions.canAtChannel()) {
                            tokens.add("@channel");
                            tokens.add("@group");
                        }

                        // add in emoji to the tokens list, with a : prefix
                        List<String> emojiNames = emojiManager.getEmojiNames();
                        // The list from the emoji manager is sorted in place. Apart from the
                        // thumbsup/thumbsdown pair, names use natural string order.
                        Collections.sort(emojiNames, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                // a special case to always place "thumbsup" above "thumbsdown"
                                // when displaying emoji autocomplete options
                                // i.e. to always place + above -
                                return lhs.equals("thumbsup") && rhs.equals("thumbsdown") ? -1 :
                                        lhs.equals("thumbsdown") && rhs.equals("thumbsup") ? 1 : lhs.compareTo(rhs);
                            }
                        });
                        // Collections2.transform returns a lazy view; addAll copies the wrapped
                        // names into tokens immediately.
                        tokens.addAll(Collections2.transform(emojiNames, new Function<String, String>() {
                            @Override
                            public String apply(String input) {
                                return ":" + input + ":";
                            }
                        }));

                        subscriber.onNext(new Pair<>(tokens, users));
                        subscriber.onCompleted();
                    }
                }
        );
    }
}
