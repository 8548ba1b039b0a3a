/*
 * Handles socket events that have no dedicated handler: presence changes, team joins, user
 * changes, user and team preference changes, and custom emoji changes. Most cases inflate the
 * event's JSON into their own event class, update the persistent store, the preferences or the
 * message formatter, and then post a bus event so listeners can react. Emoji changes are handed to
 * EmojiApiActions, and typing notifications and all other types are only logged at debug level.
 */
package com.Slack.ms.handlers;

import com.Slack.api.wrappers.EmojiApiActions;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.EventType;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ms.msevents.PrefChangeEvent;
import com.Slack.ms.msevents.PresenceChangeEvent;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.ms.msevents.UserChangeEvent;
import com.Slack.persistence.ModelMutateFunction;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.UsersDataChangedBusEvent;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.bus.TeamPrefChangedBusEvent;
import com.Slack.prefs.bus.UserPrefChangedBusEvent;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class DefaultEventHandler implements EventHandler {

    private final Bus bus;
    private final PersistentStore persistentStore;
    private final GsonInflater gsonInflater;
    private final PrefsManager prefsManager;
    private final MsgFormatter msgFormatter;
    private final LoggedInUser loggedInUser;
    private final EmojiApiActions emojiApiActions;

    @Inject
    public DefaultEventHandler(Bus bus, PersistentStore persistentStore, GsonInflater gsonInflater, PrefsManager prefsManager, MsgFormatter msgFormatter, LoggedInUser loggedInUser, EmojiApiActions emojiApiActions) {
        this.bus = bus;
        this.persistentStore = persistentStore;
        this.gsonInflater = gsonInflater;
        this.prefsManager = prefsManager;
        this.msgFormatter = msgFormatter;
        this.loggedInUser = loggedInUser;
        this.emojiApiActions = emojiApiActions;
    }

    @Override
    public void handle(SocketEventWrapper eventWrapper) {

        switch (eventWrapper.getType()) {
            case presence_change:
                onPresenceChange(eventWrapper);
                break;
            case team_join:
                onTeamJoin(eventWrapper);
                break;
            case user_change:
                onUserChange(eventWrapper);
                break;
            case team_pref_change:
            // Both preference event types share one path, and onPrefChange tells them apart by the
            // wrapper's type.
            case pref_change:
                onPrefChange(eventWrapper);
                break;
            case user_typing:
                Timber.d("UNIMPLEMENTED HANDLER FOR MESSAGE: %s", eventWrapper);
                break;
            case emoji_changed:
                // The payload is not inflated here; the update is left entirely to
                // EmojiApiActions.updateCustomEmoji.
                emojiApiActions.updateCustomEmoji();
                break;
            default:
                Timber.d("UNIMPLEMENTED HANDLER FOR MESSAGE: %s", eventWrapper);
        }
    }

    /**
     * Writes the new value into the team or the user preferences, then posts the matching changed
     * event, which carries only the preference name and not its value.
     */
    private void onPrefChange(SocketEventWrapper eventWrapper) {
        PrefChangeEvent prefChangeEvent = gsonInflater.inflate(eventWrapper.getJsonData(), PrefChangeEvent.class);
        boolean isTeamPref =  eventWrapper.getType() == EventType.team_pref_change;
        String prefName = prefChangeEvent.getName();
        Object prefValue = prefChangeEvent.getValue();

        // update prefs
        if (isTeamPref) {
            prefsManager.updateTeamPref(prefName, prefValue);
            bus.post(new TeamPrefChangedBusEvent(prefName));
        } else {
            prefsManager.updateUserPref(prefName, prefValue);
            // The highlight_words preference also updates the formatter directly. The cast
            // requires that preference's value to be a String; any other type throws
            // ClassCastException before the bus post.
            if (prefName.equals("highlight_words")) {
                msgFormatter.setHighlightWords((String) prefValue);
            }
            bus.post(new UserPrefChangedBusEvent(prefName));
        }
    }

    /**
     * Inserts the new member, then hides them if the logged-in user's own stored record is not a
     * regular account. The current user is looked up after the insert, so their record must
     * already be in the store. This path posts no bus event.
     */
    private void onTeamJoin(SocketEventWrapper eventWrapper) {
        UserChangeEvent userChangeEvent = gsonInflater.inflate(eventWrapper.getJsonData(), UserChangeEvent.class);
        User user = userChangeEvent.getUser();

        persistentStore.insertUser(user);
        User currentUser = persistentStore.getUser(loggedInUser.getUserId()).getModelObj();
        if (!currentUser.isRegularAccount()) {
            // non-regular accounts don't get to see newly joined users
            persistentStore.setUserVisibility(user.getId(), false);
        }
    }

    private void onUserChange(SocketEventWrapper eventWrapper) {
        UserChangeEvent userChangeEvent = gsonInflater.inflate(eventWrapper.getJsonData(), UserChangeEvent.class);
        User user = userChangeEvent.getUser();
        // The user record from the event is stored first and a deleted user is then hidden. The
        // change is announced with the user id only after both writes.
        persistentStore.replaceUser(user);
        if (user.isDeleted()) {
            persistentStore.setUserVisibility(user.getId(), false);
        }
        bus.post(new UsersDataChangedBusEvent(user.getId()));
    }

    private void onPresenceChange(SocketEventWrapper eventWrapper) {
        final PresenceChangeEvent presenceChangeEvent = gsonInflater.inflate(eventWrapper.getJsonData(), PresenceChangeEvent.class);
        // The user is looked up by the id-valued user field of the event, and the same value is
        // later given to the bus event. requiresMutation returns false when the stored presence
        // equals the incoming one, so no write is asked for in that case.
        persistentStore.mutateUser(presenceChangeEvent.getUser(), new ModelMutateFunction<User>() {
            @Override
            public boolean requiresMutation(User user) {
                return !user.getPresence().equals(presenceChangeEvent.getPresence());
            }

            @Override
            public void mutate(User model) {
                model.setPresence(presenceChangeEvent.getPresence());
            }

            @Override
            public void postMutation() {
                bus.post(new UsersDataChangedBusEvent(presenceChangeEvent.getUser()));
            }
        });
    }
}
