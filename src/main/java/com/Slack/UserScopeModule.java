/*
 * Supplies the objects tied to one signed-in user, holding that user's id and building from it an
 * API client carrying the user's token, an SQL store, prefs, message counting, formatting, emoji
 * and connection and logout managers. SlackApp adds an instance to the app graph, so Context,
 * AccountManager, HttpClient, GsonInflater and Picasso come from the app graph, which complete =
 * false permits, and @Singleton here means one instance per user graph. Providers depend on one
 * another through the graph, so the action wrappers, ConnectionManager and MsgFormatter share the
 * same SlackApi, Bus and PersistentStore. The API client and the store throw IllegalStateException
 * when no account is available, and so does anything that depends on them.
 */
package com.Slack;

import android.content.Context;

import com.Slack.alarm.MarkMessagesFailedIntentService;
import com.Slack.api.SlackApi;
import com.Slack.api.SlackApiImpl;
import com.Slack.api.wrappers.EmojiApiActions;
import com.Slack.api.wrappers.EventLogApiActions;
import com.Slack.api.wrappers.FileApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.api.wrappers.RtmApiActions;
import com.Slack.eventbus.MainThreadBus;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.LogoutManager;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.EmojiMsgFormatter;
import com.Slack.mgr.msgformatting.MessageTokenizer;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.ms.EventDispatcher;
import com.Slack.ms.EventDispatcherImpl;
import com.Slack.ms.MSClient;
import com.Slack.net.NetworkStateReceiver;
import com.Slack.net.http.HttpClient;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.SqlPersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SharedPrefsMapper;
import com.Slack.prefs.UserSharedPrefs;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.AddUsersActivity;
import com.Slack.ui.ChannelInfoActivity;
import com.Slack.ui.ChannelPushSettingsActivity;
import com.Slack.ui.FileDetailsActivity;
import com.Slack.ui.FilesActivity;
import com.Slack.ui.FullSizeImageActivity;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.JumpToActivity;
import com.Slack.ui.MentionsActivity;
import com.Slack.ui.MessagesActivity;
import com.Slack.ui.MessagesArchiveActivity;
import com.Slack.ui.ProfileActivity;
import com.Slack.ui.SearchActivity;
import com.Slack.ui.SettingsActivity;
import com.Slack.ui.StarredItemsActivity;
import com.Slack.ui.UploadActivity;
import com.Slack.ui.UserListActivity;
import com.Slack.ui.adapters.DmListAdapter;
import com.Slack.ui.adapters.FileDetailsAdapter;
import com.Slack.ui.adapters.SearchAutoCompleteAdapter;
import com.Slack.ui.adapters.SearchMsgResultsAdapter;
import com.Slack.ui.adapters.rows.AttachmentFieldsRow;
import com.Slack.ui.adapters.rows.AttachmentStandardRow;
import com.Slack.ui.adapters.rows.CommentRow;
import com.Slack.ui.adapters.rows.FileInfoRow;
import com.Slack.ui.adapters.rows.FileRow;
import com.Slack.ui.adapters.rows.MessageRow;
import com.Slack.ui.adapters.rows.PendingOrFailedRow;
import com.Slack.ui.adapters.rows.PostRow;
import com.Slack.ui.adapters.rows.SnippetRow;
import com.Slack.ui.adapters.rows.channelspane.ChannelsPaneHeaderRow;
import com.Slack.ui.adapters.rows.channelspane.ChannelsPaneItemRow;
import com.Slack.ui.adapters.rows.dmlist.DmListItemRow;
import com.Slack.ui.adapters.rows.userlist.UserListItemRow;
import com.Slack.ui.controls.MessageAutoCompleteListAdapter;
import com.Slack.ui.dialogfragments.CreateMultiPartyChannelDialogFragment;
import com.Slack.ui.dialogfragments.MessageContextDialogFragment;
import com.Slack.ui.dialogfragments.SetPurposeOrTopicDialogFragment;
import com.Slack.ui.dialogfragments.ShareDialogFragment;
import com.Slack.ui.fragments.AddUsersFragment;
import com.Slack.ui.fragments.ChannelInfoFragment;
import com.Slack.ui.fragments.ChannelPickerDialogFragment;
import com.Slack.ui.fragments.ChannelPushSettingsFragment;
import com.Slack.ui.fragments.ChannelsPaneFragment;
import com.Slack.ui.fragments.DmListFragment;
import com.Slack.ui.fragments.EditProfileFragment;
import com.Slack.ui.fragments.FeedbackDialogFragment;
import com.Slack.ui.fragments.FileDetailsFragment;
import com.Slack.ui.fragments.FilesFragment;
import com.Slack.ui.fragments.FullScreenWebviewFragment;
import com.Slack.ui.fragments.JoinChannelFragment;
import com.Slack.ui.fragments.JumpToFragment;
import com.Slack.ui.fragments.MentionsFragment;
import com.Slack.ui.fragments.MessagesArchiveFragment;
import com.Slack.ui.fragments.MessagesFragment;
import com.Slack.ui.fragments.ProfileFragment;
import com.Slack.ui.fragments.SearchFragment;
import com.Slack.ui.fragments.SettingsFragment;
import com.Slack.ui.fragments.StarredItemsFragment;
import com.Slack.ui.fragments.UserListFragment;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Dagger allows graph.inject and graph.get on a user graph only for classes listed here, so a new
 * class that needs user-scoped fields has to be added to this list; library = true stops providers
 * that the listed classes never request from being reported as unused.
 */
@dagger.Module(injects = {
            SlackApi.class,
            ConnectionManager.class,
            ChannelsPaneFragment.class,
            MessagesFragment.class,
            ChannelsPaneHeaderRow.class,
            StarredItemsActivity.class,
            StarredItemsFragment.class,
            MentionsActivity.class,
            MentionsFragment.class,
            UserListActivity.class,
            UserListFragment.class,
            ProfileActivity.class,
            ProfileFragment.class,
            EditProfileFragment.class,
            ChannelsPaneItemRow.class,
            SearchActivity.class,
            SearchFragment.class,
            FilesActivity.class,
            FilesFragment.class,
            SettingsActivity.class,
            SettingsFragment.class,
            ChannelInfoActivity.class,
            ChannelInfoFragment.class,
            AddUsersActivity.class,
            AddUsersFragment.class,
            ChannelPushSettingsActivity.class,
            ChannelPushSettingsFragment.class,
            MessageRow.class,
            PostRow.class,
            SnippetRow.class,
            FileRow.class,
            CommentRow.class,
            PendingOrFailedRow.class,
            UserListItemRow.class,
            AttachmentStandardRow.class,
            AttachmentFieldsRow.class,
            FullScreenWebviewFragment.class,
            CreateMultiPartyChannelDialogFragment.class,
            SetPurposeOrTopicDialogFragment.class,
            NetworkStateReceiver.class,
            FileDetailsActivity.class,
            FileDetailsFragment.class,
            ShareDialogFragment.class,
            FileDetailsAdapter.class,
            LastOpenedMsgChannelIdStore.class,
            UploadActivity.class,
            ChannelPickerDialogFragment.class,
            SearchMsgResultsAdapter.class,
            FileInfoRow.class,
            MessagesArchiveActivity.class,
            MessagesArchiveFragment.class,
            MessageContextDialogFragment.class,
            SearchAutoCompleteAdapter.class,
            FullSizeImageActivity.class,
            FeedbackDialogFragment.class,
            SideBarTheme.class,
            HomeActivity.class,
            MessagesActivity.class,
            DmListFragment.class,
            DmListItemRow.class,
            DmListAdapter.class,
            JumpToFragment.class,
            JumpToActivity.class,
            MarkMessagesFailedIntentService.class,
            PersistentStore.class,
            Bus.class,
            JoinChannelFragment.class,
            MessageAutoCompleteListAdapter.class
        },
        complete = false,
        library = true)
public class UserScopeModule {

    // Fixed for the module's lifetime; every user-bound provider builds its object for this id,
    // and SlackApp rejects a null or empty id before building a graph.
    private final String userId;

    public UserScopeModule(String userId) {
        this.userId = userId;
    }

    // The base URL comes from a string resource and the auth token from the account stored for
    // userId. Because the result is a singleton, a changed token reaches it only after the user
    // graph is removed and rebuilt.
    @Provides
    @Singleton
    SlackApi provideSlackApi(Context context, AccountManager accountManager, HttpClient httpClient, GsonInflater gson) {
        String baseApiUrl = context.getString(R.string.api_url);

        SlackApiImpl api = new SlackApiImpl(httpClient, gson);
        api.setApiUrl(baseApiUrl);

        com.Slack.persistence.Account activeAccount = accountManager.getAccountWithUserId(userId);

        // The failure shows up at the first injection of SlackApi or of anything that depends on
        // it, such as the action wrappers or ConnectionManager.
        if (activeAccount == null) {
            throw new IllegalStateException("No user token found for signed in user");
        }

        api.setAuthToken(activeAccount.getUserToken());

        api.setDebugMode(false);
        return api;
    }

    // The store is built with the application context and is keyed by userId; when AccountManager
    // reports no valid account it throws instead of returning a store.
    @Provides
    @Singleton
    PersistentStore providePersistentStore(Context context, GsonInflater gsonInflater, AccountManager accountManager) {
        if (accountManager.hasValidAccount()) {
            return new SqlPersistentStore(context.getApplicationContext(), gsonInflater, userId);
        } else {
            throw new IllegalStateException("User scope should not be used when there is no valid user");
        }
    }

    // Dagger constructs the EventDispatcherImpl itself; scoping this binding makes every
    // EventDispatcher request in the user graph return that same instance.
    @Provides
    @Singleton
    EventDispatcher provideMSEventDispatcher(EventDispatcherImpl dispatcher) {
        return dispatcher;
    }

    // Like the other action wrappers below, this receives the graph's single SlackApi, Bus and
    // PersistentStore, so all of them act for the same user.
    @Provides
    @Singleton
    MsgChannelApiActions provideChannelsApiActions(SlackApi api, Bus bus, PersistentStore persistentStore,
            MessageCountManager msgCountManager) {
        return new MsgChannelApiActions(api, bus, persistentStore, msgCountManager);
    }

    @Provides
    @Singleton
    RtmApiActions provideRtmApiActions(SlackApi api, Bus bus, PersistentStore persistentStore, PrefsManager prefsManager,
            EmojiManager emojiManager, AccountManager accountManager, MsgFormatter msgFormatter) {
        return new RtmApiActions(api, bus, persistentStore, prefsManager, emojiManager, accountManager, msgFormatter);
    }

    @Provides
    @Singleton
    EventLogApiActions provideEventLogApiActions(SlackApi api, Bus bus, EventDispatcher dispatcher, PersistentStore persistentStore) {
        return new EventLogApiActions(api, bus, dispatcher, persistentStore);
    }

    @Provides
    @Singleton
    FileApiActions provideFileApiActions(SlackApi api, PersistentStore persistentStore, Bus bus) {
        return new FileApiActions(api, persistentStore, bus);
    }

    // Reads the user's custom sidebar theme JSON once per graph. If there are no user prefs, the
    // JSON is null or empty, or parsing throws, the theme gets null custom values; a parse failure
    // is also logged with the offending JSON.
    @Provides
    @Singleton
    SideBarTheme providesSideBarTheme(Context context, PrefsManager prefsManager, GsonInflater gsonInflater) {
        UserSharedPrefs userSharedPrefs = prefsManager.getUserPrefs();
        SideBarTheme.SideBarThemeValues customThemeValues = null;

        if (userSharedPrefs != null) {
            String customThemeValsAsJson = userSharedPrefs.getSidebarThemeCustomValues();
            if (!Strings.isNullOrEmpty(customThemeValsAsJson)) {
                try {
                    customThemeValues = gsonInflater.inflate(customThemeValsAsJson, SideBarTheme.SideBarThemeValues.class);
                } catch (Exception e) {
                    Timber.e(e, "Can't inflate SideBarThemeValue object from: %s", customThemeValsAsJson);
                }
            }
        }

        return new SideBarTheme(context, customThemeValues);
    }

    // Every argument comes from this user graph, so the manager shares the same API client, store,
    // Bus and action wrappers that other user-scoped objects receive.
    @Provides
    @Singleton
    ConnectionManager provideConnectionManager(Context context, SlackApi api, MSClient msClient, PersistentStore persistentStore,
            Bus bus, MsgChannelApiActions msgApiActions, RtmApiActions rtmApiActions, EventLogApiActions eventLogApiActions,
            EmojiManager emojiManager, EmojiApiActions emojiApiActions, LastOpenedMsgChannelIdStore lastOpenedMsgChannelIdStore,
            MessageCountManager messageCountManager) {
        return new ConnectionManager(context, api, msClient, persistentStore, bus, msgApiActions, rtmApiActions, eventLogApiActions,
                emojiManager, emojiApiActions, lastOpenedMsgChannelIdStore, messageCountManager);
    }

    // Unscoped, so each injection gets a new LogoutManager, but its dependencies are this graph's
    // shared instances, including the singleton ConnectionManager.
    @Provides
    LogoutManager provideLogoutManager(SlackApi api, PersistentStore persistentStore, PrefsManager prefsManager,
            AccountManager accountManager, EmojiManager emojiManager, PushRegistrationHelper helper, ConnectionManager connectionManager,
            LastOpenedMsgChannelIdStore lastOpenedMsgChannelIdStore, MessageCountManager msgCountManger) {
        return new LogoutManager(api, persistentStore, prefsManager, accountManager, emojiManager, helper, connectionManager,
                lastOpenedMsgChannelIdStore, msgCountManger);
    }

    // Unscoped and built from userId alone, so each request gets a new LoggedInUser for the same
    // id.
    @Provides
    LoggedInUser provideLoggedInUser(PersistentStore persistentStore) {
        return new LoggedInUser(userId);
    }

    @Provides
    @Singleton
    PrefsManager providePrefsManager(Context context, GsonInflater gsonInflater, SlackApi api, Bus bus, SharedPrefsMapper prefsMapper) {
        return new PrefsManager(context, userId, gsonInflater, api, bus, prefsMapper);
    }

    @Provides
    @Singleton
    MessageCountManager provideMsgCountManger(Context context, Bus eventBus, PersistentStore persistentStore, LoggedInUser loggedInUser,
            PrefsManager prefsManager, MsgFormatter msgFormatter) {
        return new MessageCountManager(context, eventBus, persistentStore, loggedInUser, prefsManager, msgFormatter);
    }

    @Provides
    @Singleton
    Bus provideBus() {
        return new MainThreadBus(new Bus());
    }

    @Provides
    @Singleton
    LastOpenedMsgChannelIdStore provideLastOpenedMsgChannelIdStore(Context context) {
        return new LastOpenedMsgChannelIdStore(context, userId);
    }

    @Provides
    @Singleton
    MsgFormatter provideMsgFormatter(Context context, SlackApi api, PersistentStore persistentStore, LoggedInUser loggedInUser,
            PrefsManager prefsManager, EmojiManager emojiManager, Picasso picasso) {
        MsgFormatter msgFormatter = new MsgFormatter(context, new MessageTokenizer(), api, persistentStore, loggedInUser, emojiManager,
                new EmojiMsgFormatter(emojiManager, picasso), prefsManager);
        UserSharedPrefs userSharedPrefs = prefsManager.getUserPrefs();
        if (userSharedPrefs != null) {
            msgFormatter.setHighlightWords(userSharedPrefs.getHighlightWords());
        }
        return msgFormatter;
    }

    // Unscoped, so the user is read from the store on every injection; getUser(userId) must return
    // a record, or this throws.
    @Provides
    UserPermissions provideUserPermissions(AccountManager accountManager, PersistentStore persistentStore, PrefsManager prefsManager) {

        // getUser(userId) yields a stored record whose model object is the current user, and that
        // user is paired with the team prefs.
        User meUser = persistentStore.getUser(userId).getModelObj();

        return new UserPermissions(meUser, prefsManager.getTeamPrefs());
    }

    @Provides
    @Singleton
    EmojiManager provideEmojiManager(Context context, GsonInflater gsonInflater, LoggedInUser loggedInUser) {
        Cache emojiCache = new LruCache(context);
        Picasso emojiPicasso = new Picasso.Builder(context).memoryCache(emojiCache).build();
        return new EmojiManager(context, emojiPicasso, emojiCache, gsonInflater, loggedInUser);
    }
}
