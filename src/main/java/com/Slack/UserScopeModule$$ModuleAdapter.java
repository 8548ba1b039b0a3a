/*
 * Registers the eighteen provider methods of UserScopeModule with Dagger's object graph, each
 * keyed by a fully qualified type name. getBindings hands one adapter per provided type to the
 * BindingsGroup. The Linker then calls each adapter's attach to look up the bindings for its
 * arguments, reads getDependencies to learn the graph's edges, and calls get to build the value by
 * passing the resolved arguments to the matching module method. The adapters share only the module
 * instance they were given and the graph's bindings, so attach must run before get.
 */
package com.Slack;

import android.content.Context;

import com.Slack.api.SlackApi;
import com.Slack.api.wrappers.EmojiApiActions;
import com.Slack.api.wrappers.EventLogApiActions;
import com.Slack.api.wrappers.FileApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.api.wrappers.RtmApiActions;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.LogoutManager;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.model.helpers.UserPermissions;
import com.Slack.ms.EventDispatcher;
import com.Slack.ms.EventDispatcherImpl;
import com.Slack.ms.MSClient;
import com.Slack.net.http.HttpClient;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.SharedPrefsMapper;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link ModuleAdapter} that provides the bindings of {@link UserScopeModule}.
 *
 * @see ModuleAdapter
 */
public final class UserScopeModule$$ModuleAdapter extends ModuleAdapter<UserScopeModule> {
  /**
   * Keys of the entry points this module lets the graph inject. A plain class name, such as the
   * SlackApi or PersistentStore key, lets callers fetch that instance from the graph directly. A
   * key prefixed with members/ asks for field injection into an object the app already holds, such
   * as an activity, fragment or list row. Keys are matched as text, so a renamed class must be
   * renamed in its string too. A new class that injects user-scoped fields needs its members/ key
   * listed here, or graph validation will not start from it.
   */
  private static final String[] INJECTS = { "com.Slack.api.SlackApi", "members/com.Slack.mgr.ConnectionManager", "members/com.Slack.ui.fragments.ChannelsPaneFragment", "members/com.Slack.ui.fragments.MessagesFragment", "members/com.Slack.ui.adapters.rows.channelspane.ChannelsPaneHeaderRow", "members/com.Slack.ui.StarredItemsActivity", "members/com.Slack.ui.fragments.StarredItemsFragment", "members/com.Slack.ui.MentionsActivity", "members/com.Slack.ui.fragments.MentionsFragment", "members/com.Slack.ui.UserListActivity", "members/com.Slack.ui.fragments.UserListFragment", "members/com.Slack.ui.ProfileActivity", "members/com.Slack.ui.fragments.ProfileFragment", "members/com.Slack.ui.fragments.EditProfileFragment", "members/com.Slack.ui.adapters.rows.channelspane.ChannelsPaneItemRow", "members/com.Slack.ui.SearchActivity", "members/com.Slack.ui.fragments.SearchFragment", "members/com.Slack.ui.FilesActivity", "members/com.Slack.ui.fragments.FilesFragment", "members/com.Slack.ui.SettingsActivity", "members/com.Slack.ui.fragments.SettingsFragment", "members/com.Slack.ui.ChannelInfoActivity", "members/com.Slack.ui.fragments.ChannelInfoFragment", "members/com.Slack.ui.AddUsersActivity", "members/com.Slack.ui.fragments.AddUsersFragment", "members/com.Slack.ui.ChannelPushSettingsActivity", "members/com.Slack.ui.fragments.ChannelPushSettingsFragment", "members/com.Slack.ui.adapters.rows.MessageRow", "members/com.Slack.ui.adapters.rows.PostRow", "members/com.Slack.ui.adapters.rows.SnippetRow", "members/com.Slack.ui.adapters.rows.FileRow", "members/com.Slack.ui.adapters.rows.CommentRow", "members/com.Slack.ui.adapters.rows.PendingOrFailedRow", "members/com.Slack.ui.adapters.rows.userlist.UserListItemRow", "members/com.Slack.ui.adapters.rows.AttachmentStandardRow", "members/com.Slack.ui.adapters.rows.AttachmentFieldsRow", "members/com.Slack.ui.fragments.FullScreenWebviewFragment", "members/com.Slack.ui.dialogfragments.CreateMultiPartyChannelDialogFragment", "members/com.Slack.ui.dialogfragments.SetPurposeOrTopicDialogFragment", "members/com.Slack.net.NetworkStateReceiver", "members/com.Slack.ui.FileDetailsActivity", "members/com.Slack.ui.fragments.FileDetailsFragment", "members/com.Slack.ui.dialogfragments.ShareDialogFragment", "members/com.Slack.ui.adapters.FileDetailsAdapter", "members/com.Slack.persistence.LastOpenedMsgChannelIdStore", "members/com.Slack.ui.UploadActivity", "members/com.Slack.ui.fragments.ChannelPickerDialogFragment", "members/com.Slack.ui.adapters.SearchMsgResultsAdapter", "members/com.Slack.ui.adapters.rows.FileInfoRow", "members/com.Slack.ui.MessagesArchiveActivity", "members/com.Slack.ui.fragments.MessagesArchiveFragment", "members/com.Slack.ui.dialogfragments.MessageContextDialogFragment", "members/com.Slack.ui.adapters.SearchAutoCompleteAdapter", "members/com.Slack.ui.FullSizeImageActivity", "members/com.Slack.ui.fragments.FeedbackDialogFragment", "members/com.Slack.ui.theming.SideBarTheme", "members/com.Slack.ui.HomeActivity", "members/com.Slack.ui.MessagesActivity", "members/com.Slack.ui.fragments.DmListFragment", "members/com.Slack.ui.adapters.rows.dmlist.DmListItemRow", "members/com.Slack.ui.adapters.DmListAdapter", "members/com.Slack.ui.fragments.JumpToFragment", "members/com.Slack.ui.JumpToActivity", "members/com.Slack.alarm.MarkMessagesFailedIntentService", "com.Slack.persistence.PersistentStore", "members/com.squareup.otto.Bus", "members/com.Slack.ui.fragments.JoinChannelFragment", "members/com.Slack.ui.controls.MessageAutoCompleteListAdapter",  };
  /**
   * No class receives static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * The module includes no other modules. Any key its providers request but getBindings does not
   * contribute, such as Context or HttpClient, must be bound elsewhere in the same graph.
   */
  private static final Class<?>[] INCLUDES = {  };

  public UserScopeModule$$ModuleAdapter() {
    // Base constructor arguments, in order: the module class, the entry points, the static
    // injections, overrides=false (these bindings do not replace others with the same key), the
    // includes, complete=false (the module may depend on keys it does not bind itself) and
    // library=true (bindings that nothing in the graph uses are not reported as errors).
    super(com.Slack.UserScopeModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Receives the module instance the graph was built with, and every adapter keeps that same
   * instance to call its provider method. Each key string must match, character for character, the
   * key other adapters pass to requestBinding. For example, the ConnectionManager adapter asks for
   * com.Slack.api.SlackApi, which resolves to the adapter contributed on the next line.
   */
  @Override public void getBindings(BindingsGroup map, UserScopeModule module) {
    map.contributeProvidesBinding("com.Slack.api.SlackApi", new ProvideSlackApiProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.persistence.PersistentStore", new ProvidePersistentStoreProvidesAdapter(module));
    // Bound under the interface key. Its adapter depends on the EventDispatcherImpl key, which is
    // not contributed here.
    map.contributeProvidesBinding("com.Slack.ms.EventDispatcher", new ProvideMSEventDispatcherProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.api.wrappers.MsgChannelApiActions", new ProvideChannelsApiActionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.api.wrappers.RtmApiActions", new ProvideRtmApiActionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.api.wrappers.EventLogApiActions", new ProvideEventLogApiActionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.api.wrappers.FileApiActions", new ProvideFileApiActionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.ui.theming.SideBarTheme", new ProvidesSideBarThemeProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.mgr.ConnectionManager", new ProvideConnectionManagerProvidesAdapter(module));
    // One of three adapters here built with singleton=false, along with LoggedInUser and
    // UserPermissions. Every injection of these three keys calls the module method again.
    map.contributeProvidesBinding("com.Slack.mgr.LogoutManager", new ProvideLogoutManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.model.helpers.LoggedInUser", new ProvideLoggedInUserProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.prefs.PrefsManager", new ProvidePrefsManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.persistence.MessageCountManager", new ProvideMsgCountMangerProvidesAdapter(module));
    // Bus has no inputs, so its adapter requests nothing from the linker.
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.persistence.LastOpenedMsgChannelIdStore", new ProvideLastOpenedMsgChannelIdStoreProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.mgr.msgformatting.MsgFormatter", new ProvideMsgFormatterProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.model.helpers.UserPermissions", new ProvideUserPermissionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.Slack.mgr.emoji.EmojiManager", new ProvideEmojiManagerProvidesAdapter(module));
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.api.SlackApi}.
   * @see ProvidesBinding
   */
  public static final class ProvideSlackApiProvidesAdapter extends ProvidesBinding<SlackApi> implements Provider<SlackApi> {
    /**
     * The module whose provideSlackApi does the construction. Every adapter in getBindings holds
     * this same instance.
     */
    private final UserScopeModule module;
    /**
     * The four argument bindings stay null until attach assigns them, so get must not run before
     * the linker has attached this adapter.
     */
    private Binding<Context> context;
    private Binding<AccountManager> accountManager;
    private Binding<HttpClient> httpClient;
    private Binding<GsonInflater> gson;

    public ProvideSlackApiProvidesAdapter(UserScopeModule module) {
      // Arguments: the key this adapter answers, singleton=true (the graph builds one SlackApi and
      // shares it), and the module class and method names, which identify this provider in the
      // linker's error messages.
      super("com.Slack.api.SlackApi", true, "com.Slack.UserScopeModule", "provideSlackApi");
      this.module = module;
      // Marks the binding as library, so an unused binding is not flagged, matching the module's
      // library flag.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // UserScopeModule.class is named as the requester so a missing key can be traced to this
      // module. The class loader is the one the linker uses if it must load the named class itself
      // to build a binding. Context, AccountManager, HttpClient and GsonInflater are all resolved
      // from outside this module.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", UserScopeModule.class, getClass().getClassLoader());
      httpClient = (Binding<HttpClient>) linker.requestBinding("com.Slack.net.http.HttpClient", UserScopeModule.class, getClass().getClassLoader());
      gson = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports all four argument bindings so the graph can check that each one exists and trace
      // cycles through them. The members-injection set stays empty because this provider injects
      // no fields.
      getBindings.add(context);
      getBindings.add(accountManager);
      getBindings.add(httpClient);
      getBindings.add(gson);
    }

    @Override
    public SlackApi get() {
      // Calls get on each argument in the order provideSlackApi declares its parameters. Swapping
      // two arguments of the same type would still compile, so this order must follow the module
      // method. Because the key is singleton, this runs once per graph, and SlackApi then feeds
      // most adapters below.
      return module.provideSlackApi(context.get(), accountManager.get(), httpClient.get(), gson.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.persistence.PersistentStore}.
   * @see ProvidesBinding
   */
  public static final class ProvidePersistentStoreProvidesAdapter extends ProvidesBinding<PersistentStore> implements Provider<PersistentStore> {
    private final UserScopeModule module;
    private Binding<Context> context;
    private Binding<GsonInflater> inflater;
    /**
     * Set in attach. The order of these fields does not matter; only the argument order in get
     * does.
     */
    private Binding<AccountManager> accountManager;

    public ProvidePersistentStoreProvidesAdapter(UserScopeModule module) {
      // Singleton, so the message, file, RTM, event-log, formatter and user adapters that request
      // this key all receive one shared store.
      super("com.Slack.persistence.PersistentStore", true, "com.Slack.UserScopeModule", "providePersistentStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Context, GsonInflater and AccountManager are requested from outside this module. None of
      // them depends on anything contributed here, so building the store never builds another
      // adapter of this file.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      inflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", UserScopeModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(inflater);
      // Three dependencies, reported in the same order they were requested in attach.
      getBindings.add(accountManager);
    }

    @Override
    public PersistentStore get() {
      // The argument order is context, inflater, account manager, which differs from SlackApi's
      // context, account manager, client, Gson. Each get call must follow its own module method.
      return module.providePersistentStore(context.get(), inflater.get(), accountManager.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.ms.EventDispatcher}.
   * @see ProvidesBinding
   */
  public static final class ProvideMSEventDispatcherProvidesAdapter extends ProvidesBinding<EventDispatcher> implements Provider<EventDispatcher> {
    private final UserScopeModule module;
    /**
     * Holds the binding for the concrete dispatcher class, not the interface.
     */
    private Binding<EventDispatcherImpl> dispatcher;

    public ProvideMSEventDispatcherProvidesAdapter(UserScopeModule module) {
      // The key is the interface name. Consumers such as the EventLogApiActions adapter request
      // com.Slack.ms.EventDispatcher, and within this file only this adapter requests the
      // implementation key.
      super("com.Slack.ms.EventDispatcher", true, "com.Slack.UserScopeModule", "provideMSEventDispatcher");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // EventDispatcherImpl is not contributed by getBindings, so the linker must resolve it from
      // another module or from a binding it builds for that class through the given class loader.
      dispatcher = (Binding<EventDispatcherImpl>) linker.requestBinding("com.Slack.ms.EventDispatcherImpl", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // A single edge, to the implementation binding, so any problem building the impl appears as
      // a dependency of this interface key.
      getBindings.add(dispatcher);
    }

    @Override
    public EventDispatcher get() {
      // provideMSEventDispatcher receives the implementation and returns it under the interface
      // type. Because this key is singleton, every holder of EventDispatcher shares the one value
      // returned here.
      return module.provideMSEventDispatcher(dispatcher.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.api.wrappers.MsgChannelApiActions}.
   * @see ProvidesBinding
   */
  public static final class ProvideChannelsApiActionsProvidesAdapter extends ProvidesBinding<MsgChannelApiActions> implements Provider<MsgChannelApiActions> {
    private final UserScopeModule module;
    /**
     * The four bindings below are all contributed by this module, so this provider depends on
     * nothing from outside except through them.
     */
    private Binding<SlackApi> slackApi;
    private Binding<Bus> bus;
    private Binding<PersistentStore> persistentStore;
    private Binding<MessageCountManager> msgCountManager;

    public ProvideChannelsApiActionsProvidesAdapter(UserScopeModule module) {
      // The key is MsgChannelApiActions while the module method is named
      // provideChannelsApiActions. The method name here must be the one on the module.
      super("com.Slack.api.wrappers.MsgChannelApiActions", true, "com.Slack.UserScopeModule", "provideChannelsApiActions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Building this value first builds, or reuses as singletons, SlackApi, Bus, PersistentStore
      // and MessageCountManager. MessageCountManager in turn pulls in LoggedInUser, PrefsManager
      // and MsgFormatter.
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      msgCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so the graph sees, for example, that MsgChannelApiActions sits above
      // MessageCountManager. That order matters because ConnectionManager requests both.
      getBindings.add(slackApi);
      getBindings.add(bus);
      getBindings.add(persistentStore);
      getBindings.add(msgCountManager);
    }

    @Override
    public MsgChannelApiActions get() {
      // Argument order is api, bus, store, count manager. The one instance returned is reused by
      // every later request for this key, including ConnectionManager's.
      return module.provideChannelsApiActions(slackApi.get(), bus.get(), persistentStore.get(), msgCountManager.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.api.wrappers.RtmApiActions}.
   * @see ProvidesBinding
   */
  public static final class ProvideRtmApiActionsProvidesAdapter extends ProvidesBinding<RtmApiActions> implements Provider<RtmApiActions> {
    private final UserScopeModule module;
    /**
     * Seven dependencies; all but AccountManager are contributed by this module.
     */
    private Binding<SlackApi> slackApi;
    private Binding<Bus> bus;
    private Binding<PersistentStore> persistentStore;
    private Binding<PrefsManager> prefsManager;
    private Binding<EmojiManager> emojiManager;
    private Binding<AccountManager> accountManager;
    private Binding<MsgFormatter> msgFormatter;

    public ProvideRtmApiActionsProvidesAdapter(UserScopeModule module) {
      // Singleton. Its inputs include MsgFormatter, which itself needs EmojiManager and
      // PrefsManager, so those are built first on the initial get and shared afterwards.
      super("com.Slack.api.wrappers.RtmApiActions", true, "com.Slack.UserScopeModule", "provideRtmApiActions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Each requestBinding returns the adapter registered under that key. For the six keys bound
      // here, that is the adapter contributed in getBindings.
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserScopeModule.class, getClass().getClassLoader());
      emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", UserScopeModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", UserScopeModule.class, getClass().getClassLoader());
      msgFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The order of these adds does not matter; only the membership of the set is used.
      getBindings.add(slackApi);
      getBindings.add(bus);
      getBindings.add(persistentStore);
      getBindings.add(prefsManager);
      getBindings.add(emojiManager);
      getBindings.add(accountManager);
      getBindings.add(msgFormatter);
    }

    @Override
    public RtmApiActions get() {
      // For example, the first get builds SlackApi, then Bus, PersistentStore, PrefsManager (which
      // reuses SlackApi and Bus), EmojiManager, and MsgFormatter (which reuses PrefsManager and
      // EmojiManager), before calling provideRtmApiActions once.
      return module.provideRtmApiActions(slackApi.get(), bus.get(), persistentStore.get(), prefsManager.get(), emojiManager.get(), accountManager.get(), msgFormatter.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.api.wrappers.EventLogApiActions}.
   * @see ProvidesBinding
   */
  public static final class ProvideEventLogApiActionsProvidesAdapter extends ProvidesBinding<EventLogApiActions> implements Provider<EventLogApiActions> {
    private final UserScopeModule module;
    private Binding<SlackApi> slackApi;
    private Binding<Bus> bus;
    /**
     * Requested under the interface key, so it receives the dispatcher shared by the
     * EventDispatcher adapter above.
     */
    private Binding<EventDispatcher> eventDispatcher;
    private Binding<PersistentStore> persistentStore;

    public ProvideEventLogApiActionsProvidesAdapter(UserScopeModule module) {
      // Singleton, like every API wrapper adapter in this file.
      super("com.Slack.api.wrappers.EventLogApiActions", true, "com.Slack.UserScopeModule", "provideEventLogApiActions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // All four keys are contributed by this module; EventDispatcher in turn needs the outside
      // EventDispatcherImpl key.
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserScopeModule.class, getClass().getClassLoader());
      eventDispatcher = (Binding<EventDispatcher>) linker.requestBinding("com.Slack.ms.EventDispatcher", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These edges connect this key to the dispatcher implementation by way of the
      // EventDispatcher adapter.
      getBindings.add(slackApi);
      getBindings.add(bus);
      getBindings.add(eventDispatcher);
      getBindings.add(persistentStore);
    }

    @Override
    public EventLogApiActions get() {
      // The argument order, api, bus, dispatcher, store, follows provideEventLogApiActions.
      // ConnectionManager later receives this same instance.
      return module.provideEventLogApiActions(slackApi.get(), bus.get(), eventDispatcher.get(), persistentStore.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.api.wrappers.FileApiActions}.
   * @see ProvidesBinding
   */
  public static final class ProvideFileApiActionsProvidesAdapter extends ProvidesBinding<FileApiActions> implements Provider<FileApiActions> {
    private final UserScopeModule module;
    /**
     * Only three inputs, each a singleton key bound in this module.
     */
    private Binding<SlackApi> slackApi;
    private Binding<PersistentStore> persistentStore;
    private Binding<Bus> bus;

    public ProvideFileApiActionsProvidesAdapter(UserScopeModule module) {
      // Singleton, so every class in the entry-point list that asks for FileApiActions gets one
      // shared wrapper.
      super("com.Slack.api.wrappers.FileApiActions", true, "com.Slack.UserScopeModule", "provideFileApiActions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requested here in the order api, store, bus, which is also the order get passes them.
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The same three bindings attach requested, so graph checks see exactly the inputs get will
      // use.
      getBindings.add(slackApi);
      getBindings.add(persistentStore);
      getBindings.add(bus);
    }

    @Override
    public FileApiActions get() {
      // The argument order api, store, bus differs from the other wrappers, which put the bus
      // before the store.
      return module.provideFileApiActions(slackApi.get(), persistentStore.get(), bus.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.ui.theming.SideBarTheme}.
   * @see ProvidesBinding
   */
  public static final class ProvidesSideBarThemeProvidesAdapter extends ProvidesBinding<SideBarTheme> implements Provider<SideBarTheme> {
    private final UserScopeModule module;
    /**
     * Context and GsonInflater come from outside this module; PrefsManager is bound here.
     */
    private Binding<Context> context;
    private Binding<PrefsManager> prefsManager;
    private Binding<GsonInflater> gsonInflater;

    public ProvidesSideBarThemeProvidesAdapter(UserScopeModule module) {
      // The key is the SideBarTheme type, and the method name carries the "provides" spelling of
      // the module method as it stands.
      super("com.Slack.ui.theming.SideBarTheme", true, "com.Slack.UserScopeModule", "providesSideBarTheme");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // PrefsManager is the only one of these three keys bound here, and it pulls in SlackApi and
      // Bus when it is first built.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserScopeModule.class, getClass().getClassLoader());
      gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Three edges, including PrefsManager, so the theme is reported as depending on preferences.
      getBindings.add(context);
      getBindings.add(prefsManager);
      getBindings.add(gsonInflater);
    }

    @Override
    public SideBarTheme get() {
      // Built once and shared, since the key is singleton. SideBarTheme is also listed as a
      // members/ entry point, so the graph can inject its fields as well.
      return module.providesSideBarTheme(context.get(), prefsManager.get(), gsonInflater.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.mgr.ConnectionManager}.
   * @see ProvidesBinding
   */
  public static final class ProvideConnectionManagerProvidesAdapter extends ProvidesBinding<ConnectionManager> implements Provider<ConnectionManager> {
    private final UserScopeModule module;
    /**
     * Twelve dependencies. Context, MSClient and EmojiApiActions come from outside this module;
     * the other nine are contributed by getBindings.
     */
    private Binding<Context> context;
    private Binding<SlackApi> slackApi;
    private Binding<MSClient> msClient;
    private Binding<PersistentStore> persistentStore;
    private Binding<Bus> bus;
    private Binding<MsgChannelApiActions> msgChannelApiActions;
    private Binding<RtmApiActions> rtmApiActions;
    private Binding<EventLogApiActions> eventLogApiActions;
    private Binding<EmojiManager> emojiManager;
    private Binding<EmojiApiActions> emojiApiActions;
    private Binding<LastOpenedMsgChannelIdStore> lastOpenedMsgChannelIdStore;
    private Binding<MessageCountManager> messageCountManager;

    public ProvideConnectionManagerProvidesAdapter(UserScopeModule module) {
      // Singleton. LogoutManager receives this same instance, so both work with one connection
      // manager.
      super("com.Slack.mgr.ConnectionManager", true, "com.Slack.UserScopeModule", "provideConnectionManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests every API wrapper and store bound in this file, which makes this the widest
      // adapter in the graph. Its first get indirectly builds nearly every other singleton here.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      msClient = (Binding<MSClient>) linker.requestBinding("com.Slack.ms.MSClient", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserScopeModule.class, getClass().getClassLoader());
      msgChannelApiActions = (Binding<MsgChannelApiActions>) linker.requestBinding("com.Slack.api.wrappers.MsgChannelApiActions", UserScopeModule.class, getClass().getClassLoader());
      rtmApiActions = (Binding<RtmApiActions>) linker.requestBinding("com.Slack.api.wrappers.RtmApiActions", UserScopeModule.class, getClass().getClassLoader());
      eventLogApiActions = (Binding<EventLogApiActions>) linker.requestBinding("com.Slack.api.wrappers.EventLogApiActions", UserScopeModule.class, getClass().getClassLoader());
      emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", UserScopeModule.class, getClass().getClassLoader());
      emojiApiActions = (Binding<EmojiApiActions>) linker.requestBinding("com.Slack.api.wrappers.EmojiApiActions", UserScopeModule.class, getClass().getClassLoader());
      lastOpenedMsgChannelIdStore = (Binding<LastOpenedMsgChannelIdStore>) linker.requestBinding("com.Slack.persistence.LastOpenedMsgChannelIdStore", UserScopeModule.class, getClass().getClassLoader());
      messageCountManager = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting all twelve edges lets the graph see that ConnectionManager sits above
      // MsgChannelApiActions, RtmApiActions and EventLogApiActions, each of which also depends on
      // SlackApi.
      getBindings.add(context);
      getBindings.add(slackApi);
      getBindings.add(msClient);
      getBindings.add(persistentStore);
      getBindings.add(bus);
      getBindings.add(msgChannelApiActions);
      getBindings.add(rtmApiActions);
      getBindings.add(eventLogApiActions);
      getBindings.add(emojiManager);
      getBindings.add(emojiApiActions);
      getBindings.add(lastOpenedMsgChannelIdStore);
      getBindings.add(messageCountManager);
    }

    @Override
    public ConnectionManager get() {
      // Arguments follow provideConnectionManager's parameter order exactly: context, api, MS
      // client, store, bus, the three message wrappers, emoji manager, emoji actions, last-opened
      // store and count manager. Reordering two of the same binding type here would not be caught
      // by the compiler.
      return module.provideConnectionManager(context.get(), slackApi.get(), msClient.get(), persistentStore.get(), bus.get(), msgChannelApiActions.get(), rtmApiActions.get(), eventLogApiActions.get(), emojiManager.get(), emojiApiActions.get(), lastOpenedMsgChannelIdStore.get(), messageCountManager.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.mgr.LogoutManager}.
   * @see ProvidesBinding
   */
  public static final class ProvideLogoutManagerProvidesAdapter extends ProvidesBinding<LogoutManager> implements Provider<LogoutManager> {
    private final UserScopeModule module;
    /**
     * Nine dependencies. AccountManager and PushRegistrationHelper come from outside; the rest,
     * including ConnectionManager, are bound here.
     */
    private Binding<SlackApi> slackApi;
    private Binding<PersistentStore> persistentStore;
    private Binding<PrefsManager> prefsManager;
    private Binding<AccountManager> accountManager;
    private Binding<EmojiManager> emojiManager;
    private Binding<PushRegistrationHelper> pushRegistrationHelper;
    private Binding<ConnectionManager> connectionManager;
    private Binding<LastOpenedMsgChannelIdStore> lastOpenedMsgChannelIdStore;
    private Binding<MessageCountManager> msgCountManger;

    public ProvideLogoutManagerProvidesAdapter(UserScopeModule module) {
      // singleton=false: each injection calls provideLogoutManager again. Two classes that inject
      // it receive two LogoutManagers, which still share the same singleton ConnectionManager,
      // store, prefs and managers.
      super("com.Slack.mgr.LogoutManager", false, "com.Slack.UserScopeModule", "provideLogoutManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requesting ConnectionManager makes this adapter depend on the widest binding in the file,
      // so the first LogoutManager also builds everything ConnectionManager needs.
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserScopeModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", UserScopeModule.class, getClass().getClassLoader());
      emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", UserScopeModule.class, getClass().getClassLoader());
      pushRegistrationHelper = (Binding<PushRegistrationHelper>) linker.requestBinding("com.Slack.push.PushRegistrationHelper", UserScopeModule.class, getClass().getClassLoader());
      connectionManager = (Binding<ConnectionManager>) linker.requestBinding("com.Slack.mgr.ConnectionManager", UserScopeModule.class, getClass().getClassLoader());
      lastOpenedMsgChannelIdStore = (Binding<LastOpenedMsgChannelIdStore>) linker.requestBinding("com.Slack.persistence.LastOpenedMsgChannelIdStore", UserScopeModule.class, getClass().getClassLoader());
      msgCountManger = (Binding<MessageCountManager>) linker.requestBinding("com.Slack.persistence.MessageCountManager", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These edges place LogoutManager above ConnectionManager in the graph. Nothing in this file
      // depends on LogoutManager.
      getBindings.add(slackApi);
      getBindings.add(persistentStore);
      getBindings.add(prefsManager);
      getBindings.add(accountManager);
      getBindings.add(emojiManager);
      getBindings.add(pushRegistrationHelper);
      getBindings.add(connectionManager);
      getBindings.add(lastOpenedMsgChannelIdStore);
      getBindings.add(msgCountManger);
    }

    @Override
    public LogoutManager get() {
      // Every call re-fetches its nine arguments. The singleton ones return cached instances; any
      // non-singleton argument binding would be built fresh for each call.
      return module.provideLogoutManager(slackApi.get(), persistentStore.get(), prefsManager.get(), accountManager.get(), emojiManager.get(), pushRegistrationHelper.get(), connectionManager.get(), lastOpenedMsgChannelIdStore.get(), msgCountManger.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.model.helpers.LoggedInUser}.
   * @see ProvidesBinding
   */
  public static final class ProvideLoggedInUserProvidesAdapter extends ProvidesBinding<LoggedInUser> implements Provider<LoggedInUser> {
    private final UserScopeModule module;
    /**
     * The only input is the shared PersistentStore.
     */
    private Binding<PersistentStore> persistentStore;

    public ProvideLoggedInUserProvidesAdapter(UserScopeModule module) {
      // singleton=false: each consumer building a LoggedInUser triggers a separate
      // provideLoggedInUser call. For example, EmojiManager, MsgFormatter and MessageCountManager
      // each request one, so building all three calls it three times.
      super("com.Slack.model.helpers.LoggedInUser", false, "com.Slack.UserScopeModule", "provideLoggedInUser");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // PersistentStore is itself a singleton, so every LoggedInUser built here reads from the
      // same store.
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // A single edge, so LoggedInUser appears in checks only through the store.
      getBindings.add(persistentStore);
    }

    @Override
    public LoggedInUser get() {
      // Called on every request for this key. A singleton consumer keeps whatever value it
      // received when it was built.
      return module.provideLoggedInUser(persistentStore.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.prefs.PrefsManager}.
   * @see ProvidesBinding
   */
  public static final class ProvidePrefsManagerProvidesAdapter extends ProvidesBinding<PrefsManager> implements Provider<PrefsManager> {
    private final UserScopeModule module;
    /**
     * Context, GsonInflater and SharedPrefsMapper come from outside this module; SlackApi and Bus
     * are bound here.
     */
    private Binding<Context> context;
    private Binding<GsonInflater> gsonInflater;
    private Binding<SlackApi> slackApi;
    private Binding<Bus> bus;
    private Binding<SharedPrefsMapper> prefsMapper;

    public ProvidePrefsManagerProvidesAdapter(UserScopeModule module) {
      // Singleton, so the RTM wrapper, theme, count manager, formatter, permissions and logout
      // manager all read one PrefsManager.
      super("com.Slack.prefs.PrefsManager", true, "com.Slack.UserScopeModule", "providePrefsManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requesting SlackApi and Bus means the first PrefsManager built also builds those two
      // singletons.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", UserScopeModule.class, getClass().getClassLoader());
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserScopeModule.class, getClass().getClassLoader());
      prefsMapper = (Binding<SharedPrefsMapper>) linker.requestBinding("com.Slack.prefs.SharedPrefsMapper", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Five edges, including SlackApi, which sits below PrefsManager, not above it.
      getBindings.add(context);
      getBindings.add(gsonInflater);
      getBindings.add(slackApi);
      getBindings.add(bus);
      getBindings.add(prefsMapper);
    }

    @Override
    public PrefsManager get() {
      // Argument order is context, inflater, api, bus, mapper, following providePrefsManager.
      return module.providePrefsManager(context.get(), gsonInflater.get(), slackApi.get(), bus.get(), prefsMapper.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.persistence.MessageCountManager}.
   * @see ProvidesBinding
   */
  public static final class ProvideMsgCountMangerProvidesAdapter extends ProvidesBinding<MessageCountManager> implements Provider<MessageCountManager> {
    private final UserScopeModule module;
    private Binding<Context> context;
    private Binding<PersistentStore> persistentStore;
    private Binding<LoggedInUser> loggedInUser;
    private Binding<Bus> bus;
    private Binding<PrefsManager> prefsManager;
    /**
     * The formatter binding leads to EmojiManager and Picasso, so building the count manager can
     * also build those.
     */
    private Binding<MsgFormatter> msgFormatter;

    public ProvideMsgCountMangerProvidesAdapter(UserScopeModule module) {
      // The key uses the full MessageCountManager name while the module method is spelled
      // provideMsgCountManger. The string must match the method as it stands.
      super("com.Slack.persistence.MessageCountManager", true, "com.Slack.UserScopeModule", "provideMsgCountManger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Here the bus is requested before the store, unlike the field order above. The fields and
      // requests can be in any order; only the get arguments must follow the method.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", UserScopeModule.class, getClass().getClassLoader());
      prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserScopeModule.class, getClass().getClassLoader());
      msgFormatter = (Binding<MsgFormatter>) linker.requestBinding("com.Slack.mgr.msgformatting.MsgFormatter", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Six edges, among them LoggedInUser, which is not a singleton. Each MessageCountManager
      // built captures its own LoggedInUser.
      getBindings.add(context);
      getBindings.add(bus);
      getBindings.add(persistentStore);
      getBindings.add(loggedInUser);
      getBindings.add(prefsManager);
      getBindings.add(msgFormatter);
    }

    @Override
    public MessageCountManager get() {
      // Passes context, bus, store, user, prefs and formatter in that order. For example, swapping
      // persistentStore and bus here would not compile, but swapping two arguments of the same
      // type would.
      return module.provideMsgCountManger(context.get(), bus.get(), persistentStore.get(), loggedInUser.get(), prefsManager.get(), msgFormatter.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.squareup.otto.Bus}.
   * @see ProvidesBinding
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    /**
     * The only state is the module; the Bus has no arguments to hold.
     */
    private final UserScopeModule module;

    public ProvideBusProvidesAdapter(UserScopeModule module) {
      // Singleton. Every adapter in this file that requests the Bus key receives this one
      // instance, so an event posted through one reaches subscribers registered through another.
      super("com.squareup.otto.Bus", true, "com.Slack.UserScopeModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      // No attach or getDependencies is needed because provideBus takes no arguments. The graph
      // reaches this get without requesting any other binding.
      return module.provideBus();
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.persistence.LastOpenedMsgChannelIdStore}.
   * @see ProvidesBinding
   */
  public static final class ProvideLastOpenedMsgChannelIdStoreProvidesAdapter extends ProvidesBinding<LastOpenedMsgChannelIdStore> implements Provider<LastOpenedMsgChannelIdStore> {
    private final UserScopeModule module;
    /**
     * Context is the only input and comes from outside this module.
     */
    private Binding<Context> context;

    public ProvideLastOpenedMsgChannelIdStoreProvidesAdapter(UserScopeModule module) {
      // Singleton, shared between ConnectionManager and LogoutManager, which both request this
      // key.
      super("com.Slack.persistence.LastOpenedMsgChannelIdStore", true, "com.Slack.UserScopeModule", "provideLastOpenedMsgChannelIdStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requesting only Context keeps this store free of every other binding in the file, so
      // building it never builds another adapter here.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // A single edge to Context.
      getBindings.add(context);
    }

    @Override
    public LastOpenedMsgChannelIdStore get() {
      // The returned store is also the target of a members/ entry point, so the graph can inject
      // its fields as well as provide it.
      return module.provideLastOpenedMsgChannelIdStore(context.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.mgr.msgformatting.MsgFormatter}.
   * @see ProvidesBinding
   */
  public static final class ProvideMsgFormatterProvidesAdapter extends ProvidesBinding<MsgFormatter> implements Provider<MsgFormatter> {
    private final UserScopeModule module;
    /**
     * Seven dependencies. Context and Picasso come from outside; the rest are bound here.
     */
    private Binding<Context> context;
    private Binding<SlackApi> slackApi;
    private Binding<PersistentStore> persistentStore;
    private Binding<LoggedInUser> loggedInUser;
    private Binding<PrefsManager> prefsManager;
    private Binding<EmojiManager> emojiManager;
    private Binding<Picasso> picasso;

    public ProvideMsgFormatterProvidesAdapter(UserScopeModule module) {
      // Singleton, so RtmApiActions and MessageCountManager share one formatter.
      super("com.Slack.mgr.msgformatting.MsgFormatter", true, "com.Slack.UserScopeModule", "provideMsgFormatter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requesting LoggedInUser here means the formatter holds its own LoggedInUser instance,
      // built when the formatter is first built.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", UserScopeModule.class, getClass().getClassLoader());
      prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserScopeModule.class, getClass().getClassLoader());
      emojiManager = (Binding<EmojiManager>) linker.requestBinding("com.Slack.mgr.emoji.EmojiManager", UserScopeModule.class, getClass().getClassLoader());
      picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These edges include EmojiManager and PrefsManager, which RtmApiActions also requests
      // directly.
      getBindings.add(context);
      getBindings.add(slackApi);
      getBindings.add(persistentStore);
      getBindings.add(loggedInUser);
      getBindings.add(prefsManager);
      getBindings.add(emojiManager);
      getBindings.add(picasso);
    }

    @Override
    public MsgFormatter get() {
      // Arguments are context, api, store, user, prefs, emoji manager and Picasso, in
      // provideMsgFormatter's order.
      return module.provideMsgFormatter(context.get(), slackApi.get(), persistentStore.get(), loggedInUser.get(), prefsManager.get(), emojiManager.get(), picasso.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.model.helpers.UserPermissions}.
   * @see ProvidesBinding
   */
  public static final class ProvideUserPermissionsProvidesAdapter extends ProvidesBinding<UserPermissions> implements Provider<UserPermissions> {
    private final UserScopeModule module;
    /**
     * AccountManager comes from outside this module; the store and prefs are bound here.
     */
    private Binding<AccountManager> accountManager;
    private Binding<PersistentStore> persistentStore;
    private Binding<PrefsManager> prefsManager;

    public ProvideUserPermissionsProvidesAdapter(UserScopeModule module) {
      // singleton=false, so provideUserPermissions runs for each injection and each result
      // reflects the store and prefs at that moment, through the shared singleton instances.
      super("com.Slack.model.helpers.UserPermissions", false, "com.Slack.UserScopeModule", "provideUserPermissions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The three keys are requested in the same order get passes them.
      accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", UserScopeModule.class, getClass().getClassLoader());
      persistentStore = (Binding<PersistentStore>) linker.requestBinding("com.Slack.persistence.PersistentStore", UserScopeModule.class, getClass().getClassLoader());
      prefsManager = (Binding<PrefsManager>) linker.requestBinding("com.Slack.prefs.PrefsManager", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Three edges; no adapter in this file depends on UserPermissions.
      getBindings.add(accountManager);
      getBindings.add(persistentStore);
      getBindings.add(prefsManager);
    }

    @Override
    public UserPermissions get() {
      // Builds a new permissions object on every call, unlike the singleton keys that cache one
      // value.
      return module.provideUserPermissions(accountManager.get(), persistentStore.get(), prefsManager.get());
    }
  }

  /**
   * Synthetic helper class that provides a {@link ProvidesBinding} for {@code com.Slack.mgr.emoji.EmojiManager}.
   * @see ProvidesBinding
   */
  public static final class ProvideEmojiManagerProvidesAdapter extends ProvidesBinding<EmojiManager> implements Provider<EmojiManager> {
    private final UserScopeModule module;
    /**
     * Context and GsonInflater come from outside; LoggedInUser is bound here.
     */
    private Binding<Context> context;
    private Binding<GsonInflater> gsonInflater;
    private Binding<LoggedInUser> loggedInUser;

    public ProvideEmojiManagerProvidesAdapter(UserScopeModule module) {
      // Singleton, shared by the RTM wrapper, connection manager, formatter and logout manager.
      super("com.Slack.mgr.emoji.EmojiManager", true, "com.Slack.UserScopeModule", "provideEmojiManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requesting LoggedInUser builds a fresh one for this manager, because that key is not
      // singleton.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserScopeModule.class, getClass().getClassLoader());
      gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", UserScopeModule.class, getClass().getClassLoader());
      loggedInUser = (Binding<LoggedInUser>) linker.requestBinding("com.Slack.model.helpers.LoggedInUser", UserScopeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Three edges; LoggedInUser leads on to PersistentStore.
      getBindings.add(context);
      getBindings.add(gsonInflater);
      getBindings.add(loggedInUser);
    }

    @Override
    public EmojiManager get() {
      // Called once per graph. The LoggedInUser passed here stays with this EmojiManager for as
      // long as the graph reuses it.
      return module.provideEmojiManager(context.get(), gsonInflater.get(), loggedInUser.get());
    }
  }
}
