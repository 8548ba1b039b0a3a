/*
 * Registers AppModule's provider methods with Dagger's runtime graph, one binding per method, each
 * keyed by the fully qualified name of the type it returns. The outer adapter tells the
 * ModuleAdapter base which types the module may inject. In getBindings it contributes eleven
 * ProvidesBinding adapters. Each adapter follows the same cycle: the constructor records its key,
 * singleton flag and source method; attach asks the Linker for its dependencies' bindings by key;
 * getDependencies reports them to the graph; and get fetches each dependency and calls the
 * matching AppModule method. attach must run before get, because the dependency fields are null
 * until then.
 */
package com.Slack;

import android.content.Context;

import com.Slack.api.SlackApi;
import com.Slack.net.http.HttpClient;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.TeamDataStore;
import com.Slack.persistence.UserTokenStore;
import com.Slack.push.NotificationHistory;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.GsonInflater;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {

    //region Injects
    private static final String[] INJECTS = {
        "members/com.Slack.SlackApp",
        "members/com.Slack.utils.GsonInflater",
        "members/com.Slack.persistence.UserTokenStore",
        "members/com.Slack.persistence.TeamDataStore",
        "members/com.squareup.picasso.Picasso",
        "members/com.Slack.push.PushRegistrationHelper",
        "members/com.Slack.push.NotificationHistory",
        "members/com.Slack.persistence.AccountManager",
        "members/com.Slack.net.http.UploadIntentService",
        "members/com.Slack.ui.widgets.SlackToolbar",
        "members/com.Slack.legacy.account.LegacySlackAccountManager",
        "members/com.Slack.ui.theming.SideBarTheme",
    };
    //endregion

    //region StaticInjections
    private static final Class<?>[] STATIC_INJECTIONS = {
    };
    //endregion

    //region Includes
    private static final Class<?>[] INCLUDES = {
    };
    //endregion

    public AppModule$$ModuleAdapter() {
        // Flags in order: overrides false; complete true, so validation expects the dependencies
        // requested here to resolve without help from other modules; library true, so bindings
        // that none of the INJECTS entries use are not reported. No static injections or included
        // modules are declared.
        super(AppModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
    }

    /**
     * Each key may be contributed once.
     */
    @Override public void getBindings(final BindingsGroup bindings, final AppModule module) {
        // Keys are the exact type-name strings that the adapters' attach methods pass to
        // requestBinding, so a key spelled differently in the two places no longer links.
        // GsonInflater is requested below but not contributed here, so it has to resolve from
        // elsewhere in the graph.
        bindings.contributeProvidesBinding("com.Slack.net.http.HttpClient", new ProvideHttpClientProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.Slack.persistence.UserTokenStore", new ProvideUserTokenStoreProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.Slack.persistence.TeamDataStore", new ProvideTeamDataStoreProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.Slack.api.SlackApi", new ProvideSlackApiProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.Slack.push.PushRegistrationHelper", new ProvidePushRegistrationHelperProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.Slack.push.NotificationHistory", new ProvideNotificationHistoryProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.Slack.persistence.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.Slack.ui.theming.SideBarTheme", new ProvideSideBarThemeProvidesAdapter(module));
    }

    /**
     * A {@code Binding<SideBarTheme>} which knows how to create and inject instances of {@link SideBarTheme}.
     */
    public static final class ProvideSideBarThemeProvidesAdapter extends ProvidesBinding<SideBarTheme>
            implements Provider<SideBarTheme> {

        /**
         * The module instance whose provider method get calls; every adapter built in getBindings
         * receives the same instance.
         */
        private final AppModule module;

        /**
         * Null until attach runs; after that it holds the Context binding looked up by key.
         */
        private Binding<Context> context;
        public ProvideSideBarThemeProvidesAdapter(final AppModule module) {
            // Arguments are the key this binding answers, true to mark it singleton so the graph
            // keeps the first result, and the module class and method name that describe where the
            // binding comes from.
            super("com.Slack.ui.theming.SideBarTheme", true, "com.Slack.AppModule", "provideSideBarTheme");
            this.module = module;
            // Marks the binding as library so it is not flagged when nothing injects it.
            setLibrary(true);
        }

        @Override public void attach(final Linker linker) {
            // Looks up the Context binding by key, naming AppModule as the requester and loading
            // through this class's loader.
            this.context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            // Reporting the dependency lets the graph validate and link it before get is used.
            getBindings.add(this.context);
        }

        @Override public SideBarTheme get() {
            // Fetches the Context from its binding on each call; because the binding was declared
            // singleton, reuse of the result is left to the graph.
            return this.module.provideSideBarTheme(this.context.get());
        }
    }


    /**
     * A {@code Binding<AccountManager>} which knows how to create and inject instances of {@link AccountManager}.
     */
    public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager>
            implements Provider<AccountManager> {

        private final AppModule module;

        /**
         * Both fields stay null until attach and are filled from bindings this same module
         * contributes.
         */
        private Binding<TeamDataStore> teamDataStore;
        private Binding<UserTokenStore> userTokenStore;
        public ProvideAccountManagerProvidesAdapter(final AppModule module) {
            super("com.Slack.persistence.AccountManager", true, "com.Slack.AppModule", "provideAccountManager");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(final Linker linker) {
            // Both stores are contributed in getBindings above, so this adapter links entirely
            // within AppModule.
            this.teamDataStore = (Binding<TeamDataStore>) linker.requestBinding("com.Slack.persistence.TeamDataStore", AppModule.class, getClass().getClassLoader());
            this.userTokenStore = (Binding<UserTokenStore>) linker.requestBinding("com.Slack.persistence.UserTokenStore", AppModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(this.teamDataStore);
            getBindings.add(this.userTokenStore);
        }

        @Override public AccountManager get() {
            // Argument order matches provideAccountManager: the team data store first, then the
            // user token store.
            return this.module.provideAccountManager(this.teamDataStore.get(), this.userTokenStore.get());
        }
    }


    /**
     * A {@code Binding<NotificationHistory>} which knows how to create and inject instances of {@link NotificationHistory}.
     */
    public static final class ProvideNotificationHistoryProvidesAdapter extends ProvidesBinding<NotificationHistory>
            implements Provider<NotificationHistory> {

        private final AppModule module;

        /**
         * Has no dependencies, so it overrides neither attach nor getDependencies; get calls the
         * module method with no arguments.
         */
        public ProvideNotificationHistoryProvidesAdapter(final AppModule module) {
            super("com.Slack.push.NotificationHistory", true, "com.Slack.AppModule", "provideNotificationHistory");
            this.module = module;
            setLibrary(true);
        }

        @Override public NotificationHistory get() {
            return this.module.provideNotificationHistory();
        }
    }


    /**
     * A {@code Binding<PushRegistrationHelper>} which knows how to create and inject instances of {@link PushRegistrationHelper}.
     */
    public static final class ProvidePushRegistrationHelperProvidesAdapter extends ProvidesBinding<PushRegistrationHelper>
            implements Provider<PushRegistrationHelper> {

        private final AppModule module;

        private Binding<Context> context;
        private Binding<SlackApi> slackApi;
        private Binding<AccountManager> accountManager;
        public ProvidePushRegistrationHelperProvidesAdapter(final AppModule module) {
            super("com.Slack.push.PushRegistrationHelper", true, "com.Slack.AppModule", "providePushRegistrationHelper");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(final Linker linker) {
            // AccountManager is itself built from TeamDataStore and UserTokenStore, so linking
            // this binding also pulls in that chain.
            this.context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
            this.slackApi = (Binding<SlackApi>) linker.requestBinding("com.Slack.api.SlackApi", AppModule.class, getClass().getClassLoader());
            this.accountManager = (Binding<AccountManager>) linker.requestBinding("com.Slack.persistence.AccountManager", AppModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(this.context);
            getBindings.add(this.slackApi);
            getBindings.add(this.accountManager);
        }

        @Override public PushRegistrationHelper get() {
            // The three dependencies are passed in the order the provider method declares:
            // context, API, then account manager.
            return this.module.providePushRegistrationHelper(this.context.get(), this.slackApi.get(), this.accountManager.get());
        }
    }


    /**
     * A {@code Binding<Picasso>} which knows how to create and inject instances of {@link Picasso}.
     */
    public static final class ProvidePicassoProvidesAdapter extends ProvidesBinding<Picasso>
            implements Provider<Picasso> {

        private final AppModule module;

        /**
         * Has no dependencies: the module method uses the application object it holds rather than
         * the Context binding.
         */
        public ProvidePicassoProvidesAdapter(final AppModule module) {
            super("com.squareup.picasso.Picasso", true, "com.Slack.AppModule", "providePicasso");
            this.module = module;
            setLibrary(true);
        }

        @Override public Picasso get() {
            return this.module.providePicasso();
        }
    }


    /**
     * A {@code Binding<SlackApi>} which knows how to create and inject instances of {@link SlackApi}.
     */
    public static final class ProvideSlackApiProvidesAdapter extends ProvidesBinding<SlackApi>
            implements Provider<SlackApi> {

        private final AppModule module;

        private Binding<Context> context;
        private Binding<HttpClient> httpClient;
        /**
         * Despite its name, this field holds the GsonInflater binding, not the Gson one.
         */
        private Binding<GsonInflater> gson;
        public ProvideSlackApiProvidesAdapter(final AppModule module) {
            super("com.Slack.api.SlackApi", true, "com.Slack.AppModule", "provideSlackApi");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(final Linker linker) {
            this.context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
            this.httpClient = (Binding<HttpClient>) linker.requestBinding("com.Slack.net.http.HttpClient", AppModule.class, getClass().getClassLoader());
            // The GsonInflater key is not contributed by this module, so it must be satisfied
            // elsewhere in the graph.
            this.gson = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", AppModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(this.context);
            getBindings.add(this.httpClient);
            getBindings.add(this.gson);
        }

        @Override public SlackApi get() {
            // Pulls the Context, HttpClient and GsonInflater values and hands them to
            // provideSlackApi in that order.
            return this.module.provideSlackApi(this.context.get(), this.httpClient.get(), this.gson.get());
        }
    }


    /**
     * A {@code Binding<TeamDataStore>} which knows how to create and inject instances of {@link TeamDataStore}.
     */
    public static final class ProvideTeamDataStoreProvidesAdapter extends ProvidesBinding<TeamDataStore>
            implements Provider<TeamDataStore> {

        private final AppModule module;

        private Binding<Context> context;
        private Binding<GsonInflater> gsonInflater;
        public ProvideTeamDataStoreProvidesAdapter(final AppModule module) {
            super("com.Slack.persistence.TeamDataStore", true, "com.Slack.AppModule", "provideTeamDataStore");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(final Linker linker) {
            this.context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
            // Requests the same GsonInflater key as the SlackApi adapter, so both consumers
            // resolve through one binding.
            this.gsonInflater = (Binding<GsonInflater>) linker.requestBinding("com.Slack.utils.GsonInflater", AppModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(this.context);
            getBindings.add(this.gsonInflater);
        }

        @Override public TeamDataStore get() {
            // Builds the data store from the Context and GsonInflater values fetched from their
            // linked bindings.
            return this.module.provideTeamDataStore(this.context.get(), this.gsonInflater.get());
        }
    }


    /**
     * A {@code Binding<UserTokenStore>} which knows how to create and inject instances of {@link UserTokenStore}.
     */
    public static final class ProvideUserTokenStoreProvidesAdapter extends ProvidesBinding<UserTokenStore>
            implements Provider<UserTokenStore> {

        private final AppModule module;

        private Binding<Context> context;
        public ProvideUserTokenStoreProvidesAdapter(final AppModule module) {
            super("com.Slack.persistence.UserTokenStore", true, "com.Slack.AppModule", "provideUserTokenStore");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(final Linker linker) {
            // Needs only the Context binding, which this module contributes.
            this.context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(this.context);
        }

        @Override public UserTokenStore get() {
            return this.module.provideUserTokenStore(this.context.get());
        }
    }


    /**
     * A {@code Binding<Gson>} which knows how to create and inject instances of {@link Gson}.
     */
    public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson>
            implements Provider<Gson> {

        private final AppModule module;

        /**
         * No adapter in this file requests the Gson key, and this binding has no dependencies of
         * its own.
         */
        public ProvideGsonProvidesAdapter(final AppModule module) {
            super("com.google.gson.Gson", true, "com.Slack.AppModule", "provideGson");
            this.module = module;
            setLibrary(true);
        }

        @Override public Gson get() {
            return this.module.provideGson();
        }
    }


    /**
     * A {@code Binding<Context>} which knows how to create and inject instances of {@link Context}.
     */
    public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
            implements Provider<Context> {

        private final AppModule module;

        public ProvideApplicationContextProvidesAdapter(final AppModule module) {
            super("android.content.Context", true, "com.Slack.AppModule", "provideApplicationContext");
            this.module = module;
            setLibrary(true);
        }

        @Override public Context get() {
            // Every Context-dependent adapter in this file links to this binding through the key
            // android.content.Context.
            return this.module.provideApplicationContext();
        }
    }


    /**
     * A {@code Binding<HttpClient>} which knows how to create and inject instances of {@link HttpClient}.
     */
    public static final class ProvideHttpClientProvidesAdapter extends ProvidesBinding<HttpClient>
            implements Provider<HttpClient> {

        private final AppModule module;

        private Binding<Context> context;
        public ProvideHttpClientProvidesAdapter(final AppModule module) {
            // Passes false here, unlike every other adapter in this file, so the graph calls
            // provideHttpClient again for each request of HttpClient.
            super("com.Slack.net.http.HttpClient", false, "com.Slack.AppModule", "provideHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(final Linker linker) {
            // The Context is needed for the user-agent string built in provideHttpClient.
            this.context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
            getBindings.add(this.context);
        }

        @Override public HttpClient get() {
            // Produces a fresh HttpClient on each call, built from the current Context value.
            return this.module.provideHttpClient(this.context.get());
        }
    }

}
