/*
 * Builds the flat row list for the DM list screen from PersistentStore. The list has up to two
 * sections, each led by a header row. The recent section holds open DMs that have a last message,
 * newest first. The all-members section holds visible users sorted by display name, with the
 * logged-in user left out. dmIdToLastMessage is filled in the first pass and read twice: by the
 * sort comparator through getLatestTs, and when each recent row is built.
 */
package com.Slack.ui.loaders;

import android.content.Context;

import com.Slack.R;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.DM;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.dmlist.DmListHeaderRow;
import com.Slack.ui.adapters.rows.dmlist.DmListItemRow;
import com.Slack.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;

public class DmListRowsDataProvider {

    private final Context context;
    private final PersistentStore persistentStore;
    private final PrefsManager prefsManager;
    private final MessageCountManager msgCountManager;
    private final MsgFormatter msgFormatter;
    private final LoggedInUser loggedInUser;

    @Inject public DmListRowsDataProvider(
            Context context,
            PersistentStore persistentStore,
            PrefsManager prefsManager,
            MessageCountManager msgCountManager,
            MsgFormatter msgFormatter,
            LoggedInUser loggedInUser) {
        this.context = context;
        this.persistentStore = persistentStore;
        this.prefsManager = prefsManager;
        this.msgCountManager = msgCountManager;
        this.msgFormatter = msgFormatter;
        this.loggedInUser = loggedInUser;
    }

    public Observable<List<Row>> getRows() {
        return Observable.create(new Observable.OnSubscribe<List<Row>>() {
            @Override
            public void call(Subscriber<? super List<Row>> subscriber) {
                // If the subscriber already unsubscribed, no store reads happen. Otherwise one row
                // list is emitted, then completion.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(doGetRows());
                    subscriber.onCompleted();
                }
            }
        });
    }

    /*--------------*/
    /*-- Privates --*/
    /*--------------*/

    private List<Row> doGetRows() {
        List<PersistedMsgChannelObj<DM>> dmList = persistentStore.getAllDMs();
        Map<String, PersistedModelObj<User>> userMap = persistentStore.getVisibleUsersMap();
        Map<String, Message> dmIdToLastMessage = new HashMap<>();
        List<Row> rows = new ArrayList<>();
        List<DM> recentDms = new ArrayList<>();
        // get a list of all DMs that have messages, and a list of their last messages
        for (PersistedMsgChannelObj<DM> dmObj : dmList) {
            DM dm = dmObj.getModelObj();
            // A DM counts as recent only if it is open and the store returns a most recent message
            // for it. Closed or empty DMs can still appear, through their user, under all members.
            if (dm.isOpen()) {
                PersistedMessageObj lastMessage = persistentStore.getMostRecentMessageForChannel(dm.getId(), true);
                if (lastMessage != null) {
                    dmIdToLastMessage.put(dm.getId(), lastMessage.getModelObj());
                    recentDms.add(dm);
                }
            }
        }
        // When there are no recent DMs, no recent header is added, so the list starts with the
        // members section.
        if (recentDms.size() > 0) {
            // sort the list by most recent dm
            Collections.sort(recentDms, new Comparator<DM>() {
                @Override
                public int compare(DM dm1, DM dm2) {
                    String ts1 = getLatestTs(dm1, dmIdToLastMessage);
                    String ts2 = getLatestTs(dm2, dmIdToLastMessage);
                    // The arguments are swapped to sort in descending order, with timestamps
                    // compared as text. For example, with dm1 at "150.2" and dm2 at "151.0" the
                    // result is positive, so dm2 sorts first.
                    return ts2.compareToIgnoreCase(ts1);
                }
            });
            rows.add(new DmListHeaderRow(0, context.getString(R.string.recent)));
            // Each item row gets a boolean that is false only for this final DM, so the section's
            // last row is built differently from the others.
            DM lastDmInList = recentDms.get(recentDms.size() - 1);
            for (DM dm : recentDms) {
                // The row's user comes from the visible-users map, looked up by the DM's user id.
                PersistedModelObj<User> userObj = userMap.get(dm.getUser());
                rows.add(new DmListItemRow(context, 1, userObj.getModelObj(),
                        dmIdToLastMessage.get(dm.getId()), dm.getId(), dm != lastDmInList, prefsManager, msgCountManager, msgFormatter));
            }
        }

        // The map values are copied into a list so they can be sorted.
        List<PersistedModelObj<User>> members = new ArrayList<>();
        members.addAll(userMap.values());
        if (members.size() > 0) {
            // sort the list by username
            Collections.sort(members, new Comparator<PersistedModelObj<User>>() {
                @Override
                public int compare(PersistedModelObj<User> user1, PersistedModelObj<User> user2) {
                    // Names are compared case-insensitively using UserUtils display names, which
                    // depend on the preferences in prefsManager.
                    String user1Name = UserUtils.getDisplayName(prefsManager, user1.getModelObj(), false);
                    String user2Name = UserUtils.getDisplayName(prefsManager, user2.getModelObj(), false);
                    return user1Name.compareToIgnoreCase(user2Name);
                }
            });
            // The header is added before the logged-in user is skipped; the divider check uses the
            // last member that is not the logged-in user.
            rows.add(new DmListHeaderRow(0, context.getString(R.string.all_members)));
            PersistedModelObj<User> lastMemberInList = members.get(members.size() - 1);
            // Example: sorted members Ann, Bob, Me, with Me logged in. lastMemberInList moves to
            // Bob, Me is skipped in the loop, and Bob's row gets the false flag. If Me is the only
            // member it stays Me, and only the header is added.
            if (members.size() > 1 && lastMemberInList.getModelObj().getId().equals(loggedInUser.getUserId())) {
                lastMemberInList = members.get(members.size() - 2);
            }
            for (PersistedModelObj<User> userObj : members) {
                if (userObj.getModelObj().getId().equals(loggedInUser.getUserId())) {
                    // don't want to show DM rows to ourselves
                    continue;
                }
                // Member rows pass null for the last message, the DM id and the message count
                // manager, unlike recent rows.
                rows.add(new DmListItemRow(context, 2, userObj.getModelObj(),
                        null, null, userObj != lastMemberInList, prefsManager, null, msgFormatter));
            }
        }
        return rows;
    }

    /**
     * Returns null when the DM has no cached message. The comparator only sees DMs from recentDms,
     * and each of those has one.
     */
    private String getLatestTs(DM dm, Map<String, Message> dmIdToLastMessage) {
        Message lastMessage = dmIdToLastMessage.get(dm.getId());
        return lastMessage != null ? lastMessage.getTs() : null;
    }
}
