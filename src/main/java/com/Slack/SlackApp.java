/*
 * Builds the app-wide Dagger graph when the process starts, injects this class's three fields from
 * it, sets up crash reporting, logging, the global Picasso instance, default fonts and event
 * tracking, then moves any legacy accounts into AccountManager. Per-user graphs are made lazily by
 * adding a UserScopeModule to the app graph and are cached by user id, so injectUserScoped and
 * getUserScope reuse one graph per user until removeUserGraph drops it. The graph and the cache
 * are only assigned in onCreate, so the inject and get methods depend on it having run.
 */
package com.Slack;

import android.app.Application;
import android.support.annotation.NonNull;

import com.Slack.api.SlackApi;
import com.Slack.legacy.account.LegacyAccount;
import com.Slack.legacy.account.LegacySlackAccountManager;
import com.Slack.model.Team;
import com.Slack.persistence.AccountManager;
import com.Slack.utils.Observers;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.Slack.utils.logging.CrashlyticsTree;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.squareup.picasso.Picasso;

import dagger.ObjectGraph;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SlackApp extends Application {
    private ObjectGraph graph;

    /**
     * Keyed by user id; each value is the app graph plus a UserScopeModule for that id, so that
     * user's scoped singletons live here until the entry is removed.
     */
    private Map<String, ObjectGraph> userGraphs;


    @Inject
    SlackApi slackApi;
    @Inject
    AccountManager accountManager;
    @Inject
    LegacySlackAccountManager legacyAccountManager;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        EventTracker.track(Beacon.LOW_MEM);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getModules can be overridden by a subclass to supply other modules; inject(this) must
        // follow so the three @Inject fields are set before migrateLegacyAccounts reads them.
        graph = ObjectGraph.create(getModules().toArray());
        graph.inject(this);

        userGraphs = Maps.newHashMap();

        Fabric.with(this, new Crashlytics());

        Timber.plant(new CrashlyticsTree());

        // Make the graph's Picasso the global singleton used by Picasso.with()
        Picasso.setSingletonInstance(graph.get(Picasso.class));

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Lato-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        EventTracker.init(this);
        EventTracker.track(Beacon.OPEN_APP);

        // Runs last, after injection has filled accountManager, legacyAccountManager and slackApi.
        migrateLegacyAccounts();
    }

    /**
     * Copies each legacy account's team and token into AccountManager, clears the legacy store,
     * then sets as active the migrated account whose token equals the legacy active token. For
     * example, if migrated tokens are A and B and the active token is B, B's user becomes active;
     * if it is C, the first account returned is used.
     */
    private void migrateLegacyAccounts() {
        List<LegacyAccount> legacyAccounts = legacyAccountManager.getAccounts();
        if (!legacyAccounts.isEmpty()) {
            Timber.i("Legacy account migration. Size: %d", legacyAccounts.size());
            for (LegacyAccount la : legacyAccounts) {
                accountManager.storeTeam(la.getTeam(), la.getUser(), Team.getNewTeamForMigration(la.getTeam(), la.getTeamName()));
                accountManager.storeUserToken(la.getUser(), la.getToken());
                // The push removal runs on the IO scheduler and is not awaited, so migration goes
                // on whatever its outcome; errors are only logged.
                slackApi.pushRemove(la.getToken(), legacyAccountManager.getPushToken(), "slackandroid").subscribeOn(Schedulers.io()).subscribe(Observers.errorLogger());
            }
            legacyAccountManager.removeAllAccounts();
            List<com.Slack.persistence.Account> newAccounts = accountManager.getAllAccounts();
            if (!newAccounts.isEmpty()) {
                String token = legacyAccountManager.getActiveToken();
                com.Slack.persistence.Account toSet = null;
                for (com.Slack.persistence.Account acc : newAccounts) {
                    // If the active token is null, equals returns false for every account and the
                    // first-account fallback below applies.
                    if (acc.getUserToken().equals(token)) {
                        toSet = acc;
                        break;
                    }
                }
                if (toSet == null) {
                    Timber.w("Couldn't find a migrated account that matches last used token");
                    toSet = newAccounts.get(0);
                }
                accountManager.setActiveAccountWithUserId(toSet.getUserId());
            } else {
                Timber.w("No valid legacy accounts found to migrate");
            }
        } else {
            Timber.d("No legacy accounts to migrate");
        }
    }

    protected List<Object> getModules() {
        return Arrays.<Object>asList(new AppModule(this), new SigninActivityModule());
    }

    public void injectAppScope(Object object) {
        graph.inject(object);
    }

    public void injectUserScoped(Object object, @NonNull String userId) {
        // A null or empty id throws IllegalStateException; if no account matches the id, only an
        // error is logged and the object stays uninjected.
        Preconditions.checkState(!Strings.isNullOrEmpty(userId));

        com.Slack.persistence.Account activeAccount = accountManager.getAccountWithUserId(userId);
        if (activeAccount != null) {
            getUserGraph(activeAccount.getUserId()).inject(object);
        } else {
            Timber.e("Active account was null, unable to inject with user graph");
        }
    }

    public <T> T getAppScope(Class<T> type) {
        return graph.get(type);
    }

    public <T> T getUserScope(String userId, Class<T> type) {
        Preconditions.checkState(!Strings.isNullOrEmpty(userId));
        return getUserGraph(userId).get(type);
    }

    /**
     * Creates the user graph on first request for an id and reuses it after that, so user-scoped
     * singletons are shared by every later caller for that id.
     */
    private ObjectGraph getUserGraph(String userId) {
        if (!userGraphs.containsKey(userId)) {
            userGraphs.put(userId, graph.plus(Arrays.<Object>asList(new UserScopeModule(userId)).toArray()));
        }

        return Preconditions.checkNotNull(userGraphs.get(userId));
    }

    /**
     * The next request for this id builds a new graph, so every user-scoped singleton, including
     * the SlackApi carrying the token, is created again.
     */
    public void removeUserGraph(String userId) {
        userGraphs.remove(userId);
    }
}
