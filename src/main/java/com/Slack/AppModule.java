/*
 * Declares how the app's shared services are built for Dagger. Each @Provides method turns its
 * parameters, supplied by other bindings, into one service, and the @Singleton methods are called
 * at most once per graph. The injects list names the types Dagger may inject members into, and
 * library = true tolerates bindings that no injected type uses. The SlackApp passed to the
 * constructor serves both as the Context binding and as Picasso's context.
 */
package com.Slack;

import android.content.Context;
import android.net.Uri;

import com.Slack.api.SlackApi;
import com.Slack.api.SlackApiImpl;
import com.Slack.legacy.account.LegacySlackAccountManager;
import com.Slack.net.http.HttpClient;
import com.Slack.net.http.UploadIntentService;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.TeamDataStore;
import com.Slack.persistence.UserTokenStore;
import com.Slack.push.NotificationHistory;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.ui.widgets.SlackToolbar;
import com.Slack.utils.GsonBooleanSerializer;
import com.Slack.utils.GsonInflater;
import com.Slack.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import timber.log.Timber;

@dagger.Module(injects = {
    SlackApp.class,
    GsonInflater.class,
    UserTokenStore.class,
    TeamDataStore.class,
    Picasso.class,
    PushRegistrationHelper.class,
    NotificationHistory.class,
    AccountManager.class,
    UploadIntentService.class,
    SlackToolbar.class,
    LegacySlackAccountManager.class,
    SideBarTheme.class
}, library = true)
public class AppModule {
    // Supplied by the caller and returned unchanged as the Context binding.
    private final SlackApp app;

    public AppModule(SlackApp app) {
        this.app = app;
    }

    // Not @Singleton, so each injection builds a separate OkHttpClient with a 10-second connect
    // timeout, a 15-second read timeout and a user agent derived from the context.
    @Provides HttpClient provideHttpClient(final Context context) {
        final OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);
        final HttpClient httpClient = new HttpClient(okHttpClient);
        httpClient.setUserAgent(Utils.userAgentString(context));
        return httpClient;
    }

    @Provides @Singleton Context provideApplicationContext() {
        return app;
    }

    @Provides @Singleton Gson provideGson() {
        final GsonBuilder gb = new GsonBuilder();
        // The same serializer is registered for Boolean and for primitive boolean, so both field
        // kinds go through it.
        gb.registerTypeAdapter(Boolean.class, new GsonBooleanSerializer());
        gb.registerTypeAdapter(boolean.class, new GsonBooleanSerializer());
        return gb.create();
    }

    @Provides @Singleton UserTokenStore provideUserTokenStore(final Context context) {
        return new UserTokenStore(context);
    }

    @Provides @Singleton TeamDataStore provideTeamDataStore(final Context context, GsonInflater gsonInflater) {
        return new TeamDataStore(context, gsonInflater);
    }

    @Provides @Singleton SlackApi provideSlackApi(final Context context, final HttpClient httpClient, final GsonInflater gson) {
        // The API base URL is read from the string resource api_url.
        final String apiUrl = context.getString(R.string.api_url);
        final SlackApiImpl slackApi = new SlackApiImpl(httpClient, gson);
        slackApi.setApiUrl(apiUrl);
        // The client starts with the literal token NO_TOKEN and with debug mode off.
        slackApi.setAuthToken("NO_TOKEN");
        slackApi.setDebugMode(false);
        return slackApi;
    }

    @Provides @Singleton Picasso providePicasso() {
        return new Picasso.Builder(app)
                .indicatorsEnabled(false)
                .listener(new Picasso.Listener() {
                    // Failed loads are logged as warnings with the URI instead of being thrown.
                    @Override public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                        Timber.w(e, "Failed to load image: %s", uri);
                    }
                })
                .build();
    }

    @Provides @Singleton PushRegistrationHelper providePushRegistrationHelper(final Context context, final SlackApi slackApi, final AccountManager accountManager) {
        return new PushRegistrationHelper(context, slackApi, accountManager);
    }

    @Provides @Singleton NotificationHistory provideNotificationHistory() {
        return new NotificationHistory();
    }

    // Both stores are singletons here, so every AccountManager user shares the same store
    // instances.
    @Provides @Singleton AccountManager provideAccountManager(final TeamDataStore teamDataStore, final UserTokenStore userTokenStore) {
        return new AccountManager(teamDataStore, userTokenStore);
    }

    @Provides @Singleton SideBarTheme provideSideBarTheme(final Context context) {
        return new SideBarTheme(context, null);
    }
}
