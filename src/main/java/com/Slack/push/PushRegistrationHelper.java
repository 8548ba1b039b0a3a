/*
 * Registers the app for Google Cloud Messaging push and keeps Slack's server and a private
 * preferences file in step with the resulting registration id. registerForPush checks Play
 * Services and then reads the stored id through several validity checks. When no valid id is
 * found, registerForGcm asks Google for one on an IO thread and hands it to
 * processGcmRegistrationId, which sends it to Slack for every account and stores it once the sends
 * are issued. Two static flags, shared by all instances, keep at most one registration and one
 * processing run going at a time in the process. setRequiresRegistration marks the stored id stale
 * so the next run registers again, and unregisterForPush removes the stored id from the server for
 * one user.
 */
package com.Slack.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.utils.Utils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PushRegistrationHelper {

    /**
     * Keys inside the GCM_PREFS file. A stored id is trusted only while the saved app version and
     * android id match the current ones and the requires-registration flag is unset.
     */
    private final static String KEY_ANDROID_ID = "KEY_ANDROID_ID";
    private final static String KEY_GCM_REG_ID = "KEY_GCM_REG_ID";
    private final static String KEY_APP_VERSION = "KEY_APP_VERSION";
    private static final String KEY_REQUIRES_REGISTRATION = "KEY_REQUIRES_REGISTRATION";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String GCM_PREFS = "GCM_PREFS";

    //GCM sender id
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String ERROR_MSG_RETRY_EXCEEDED = "GCM Registration exceeded retry count";

    // Only 1 registration or regId processing operation should be in progress at a time
    private static AtomicBoolean isRegistering = new AtomicBoolean(false);
    private static AtomicBoolean isProcessing = new AtomicBoolean(false);

    /**
     * The constructor keeps the application context, so an Activity passed in is used only by
     * checkPlayServices and is never held by the helper.
     */
    @NonNull private final Context appContext;
    private final SlackApi slackApi;
    private final AccountManager accountManager;

    /**
     * Passed to the Play Services error dialog; the Activity that showed it gets this code back in
     * onActivityResult.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST_CODE = 9000;

    public PushRegistrationHelper(@NonNull Context context, SlackApi slackApi, AccountManager accountManager) {
        this.appContext = context.getApplicationContext();
        this.slackApi = slackApi;
        this.accountManager = accountManager;
    }

    /**
     * A null context falls back to the application context, which is not an Activity, so no
     * recoverable-error dialog can be shown then. GCM registration starts only when
     * getRegistrationId finds no usable id: nothing stored, a changed app version or android id,
     * or the re-registration flag set.
     */
    public void registerForPush(@Nullable Context context) {
        if (context == null) {
            context = appContext;
        }
        if (checkPlayServices(context)) {
            if (Strings.isNullOrEmpty(getRegistrationId())) {
                registerForGcm();
            } else {
                Timber.d("Already registered!");
            }
        } else {
            Timber.e("Google Play Services disabled, out of date, or missing");
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS; every other result returns false. For
     * a user-recoverable error with a live Activity, it also shows the resolution dialog. The
     * TargetApi annotation covers isDestroyed, which the SDK check guards at runtime.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean checkPlayServices(@NonNull Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }

        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            if (context instanceof  Activity) {
                Activity activity = (Activity)context;
                // A dialog cannot be attached to an Activity whose window is going away, so in
                // that case the method returns false without showing one.
                if (activity.isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isDestroyed())) {
                    return false;
                }
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context,
                        PLAY_SERVICES_RESOLUTION_REQUEST_CODE).show();
            } else {
                Timber.v("Context provided wasn't an activity so don't display recoverable error dialog");
            }
        } else {
            Timber.e("This device is not supported and cannot use any features requiring Play Services");
        }
        return false;
    }

    /**
     * compareAndSet checks and claims the flag in one atomic step, so a second caller during a run
     * only logs. finallyDo clears the flag after completion or error, letting later calls start
     * again. The emitted id goes on to processGcmRegistrationId, and failures are recorded with
     * the fail beacon.
     */
    private void registerForGcm() {
        if (isRegistering.compareAndSet(false, true)) {
            Timber.d("Start registration for GCM");
            getRegistrationIdObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .finallyDo(new Action0() {
                        @Override
                        public void call() {
                            isRegistering.set(false);
                        }
                    })
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                            // Nothing!
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            EventTracker.track(Beacon.GCM_REGISTERED_FAIL);
                            Timber.e(throwable, "Unable to registerForGcm for GCM: %s", throwable.getMessage());
                        }

                        @Override
                        public void onNext(String regId) {
                            EventTracker.track(Beacon.GCM_REGISTERED);
                            // processGcmRegistrationId subscribes on its own IO thread and returns
                            // at once. isRegistering can therefore be cleared while the send is
                            // still running, which is why the send has its own flag.
                            processGcmRegistrationId(regId);
                        }
                    });
        } else {
            Timber.v("Registration already in progress");
        }
    }

    /**
     * Sends the regId to Slack and, if it was sent, stores it locally.
     */
    protected void processGcmRegistrationId(@NonNull final String regId) {
        // Same single-run guard as registerForGcm, but on isProcessing. A second id arriving while
        // one is being sent is dropped with a log line rather than queued.
        if (isProcessing.compareAndSet(false, true)) {
            Timber.d("Start processing regId");
            getSendRegistrationIdToSlackObservable(regId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .finallyDo(new Action0() {
                        @Override
                        public void call() {
                            isProcessing.set(false);
                            Timber.d("Registration processing complete");
                        }
                    })
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable throwable) {
                            Timber.e(throwable, "Failed to process registration: %s", throwable.getMessage());
                        }

                        @Override
                        public void onNext(Boolean regIdSent) {
                            // false means the id was empty or equal to the currently valid stored
                            // id, so preferences are left unchanged.
                            if (regIdSent)
                                storeRegistrationId(regId);
                        }
                    });
        } else {
            Timber.v("Processing regId already in progress");
        }
    }

    /**
     * defer postpones the blocking request until subscription, so it runs on the subscribeOn IO
     * thread. On the caller's thread the main-looper check could throw.
     */
    private Observable<String> getRegistrationIdObservable() {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(requestRegistrationIdFromGoogle());
            }
        });
    }

    /**
     * Makes at most three attempts. Only ERROR_SERVICE_NOT_AVAILABLE leads to a retry; any other
     * IOException ends the loop with no id. An empty id throws a RuntimeException straight out,
     * since only IOException is caught. Any failure surfaces as onError in registerForGcm.
     */
    private String requestRegistrationIdFromGoogle() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("GCM Registration must take place on background thread!");
        }

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appContext);
        String regId = null;
        for (int attempt = 1; attempt <= 3; attempt++) {
            try {
                Timber.v("Attempting to register (%d/3)", attempt);
                regId = gcm.register(SENDER_ID);
                if (TextUtils.isEmpty(regId)) {
                    gcm.close();
                    throw new RuntimeException("GCM Registration returned empty string for id");
                }
                break;
            } catch (IOException e) {
                if (GoogleCloudMessaging.ERROR_SERVICE_NOT_AVAILABLE.equals(e.getMessage())) {
                    // Quadratic backoff before the next attempt
                    long backoff = (long)(Math.pow(attempt, 2) * 1000);
                    Timber.v("Sleeping for %d ms before retrying registration", backoff);
                    try {
                        Thread.sleep(backoff);
                    } catch (InterruptedException e1) {
                        // An interrupted sleep is only logged, and the loop goes on to the next
                        // attempt.
                        Timber.w(e1, "Thread sleep was interrupted!");
                    }
                    continue;
                }
                Timber.e(e, "Problem with registration: %s", e.getMessage());
                break;
            }
        }
        // Reached with no id when all retries were used up or a non-retryable IOException broke
        // the loop. Both cases end in the same retry-exceeded error, and the client is closed on
        // every exit path.
        if (Strings.isNullOrEmpty(regId)) {
            gcm.close();
            throw new RuntimeException(ERROR_MSG_RETRY_EXCEEDED);
        }

        gcm.close();
        return regId;
    }

    /**
     * Deferred for the same reason as getRegistrationIdObservable, because
     * sendRegistrationIdToSlack also refuses the main thread.
     */
    private Observable<Boolean> getSendRegistrationIdToSlackObservable(@NonNull final String regId) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(sendRegistrationIdToSlack(regId));
            }
        });
    }

    /**
     * Submits the registration id to Slack for every account.
     *
     * @return true if the id was submitted, false if it was invalid or already stored
     */
    private boolean sendRegistrationIdToSlack(@NonNull final String regId) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("GCM Registration must take place on background thread!");
        }

        boolean regIdSent = false;
        // getRegistrationId returns null when the stored id is stale, so an unchanged id is sent
        // again after an app update, an android id change, or a set re-registration flag.
        if (!TextUtils.isEmpty(regId) && !regId.equals(getRegistrationId())) {
            // One device id is sent for every account.
            final String deviceId = Utils.getDeviceId(appContext);
            // Clears any pending re-registration request before the calls are issued, so a failed
            // pushAdd can set it again and it stays set.
            getGcmPreferences().edit().putBoolean(KEY_REQUIRES_REGISTRATION, false).apply();

            // Returns true once a pushAdd has been issued for each account, without waiting on
            // their responses. With no accounts the loop does nothing and the id is still reported
            // as sent and then stored.
            for (Account account : accountManager.getAllAccounts()) {
                final String authToken = account.getUserToken();
                Timber.v("Registering regId: " + regId + " deviceId: " + deviceId);
                slackApi.pushAdd(authToken, regId, deviceId)
                        .subscribe(new Observer<ApiResponse>() {
                            @Override
                            public void onCompleted() {
                                // Nothing!
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                EventTracker.track(Beacon.PUSH_TOKEN_ADD_FAIL, Beacon.msgParam(throwable.getMessage()));
                                Timber.e(throwable, "Call pushAdd failed: %s", throwable.getMessage());
                                // Setting the flag makes the next getRegistrationId return null,
                                // so a later registerForPush registers again and resends.
                                setRequiresRegistration();
                            }

                            @Override
                            public void onNext(ApiResponse apiResponse) {
                                EventTracker.track(Beacon.PUSH_TOKEN_ADD);
                                Timber.v("Registered with Slack!");
                            }
                        });
            }
            regIdSent = true;
        } else {
            Timber.v("regId was invalid or already stored so don't send it");
        }

        return regIdSent;
    }

    /**
     * Gets the current registration id for application on GCM service, if there is one.
     * <p>
     * If result is null, the app needs to register.
     * @return registration id, or null if the app needs to register.
     */
    @Nullable
    private String getRegistrationId() {
        // The checks run in order: empty id, then app version, then android id, then the
        // re-registration flag. Any failing check yields null. For example, an id stored at
        // version code 41 reads back as null once the app is at 42.
        final SharedPreferences prefs = getGcmPreferences();
        String registrationId = prefs.getString(KEY_GCM_REG_ID, "");
        if (registrationId.isEmpty()) {
            Timber.v("Registration not found");
            registrationId = null;
        } else {
            // Check if app was updated; if so, the registration id is cleared
            int registeredVersion = prefs.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion();
            if (registeredVersion != currentVersion) {
                Timber.v("App version changed since last registration. Was: %d Now: %d",
                        registeredVersion, currentVersion);
                registrationId = null;
            } else {
                // Check if the android id has changed since this device was last registered
                String androidId = prefs.getString(KEY_ANDROID_ID, "");
                String deviceAndroidId = Utils.getAndroidId(appContext);
                if (!androidId.equals(deviceAndroidId)) {
                    Timber.v("Android id changed since last registration. Was: [%s] Now: [%s]",
                            androidId, deviceAndroidId);
                    registrationId = null;
                } else {
                    // Check with the preferences if the registration is required
                    boolean requiresRegistration = prefs.getBoolean(KEY_REQUIRES_REGISTRATION, false);
                    if (requiresRegistration) {
                        Timber.v("Registration is required");
                        registrationId = null;
                    }
                }
            }
        }
        return registrationId;
    }

    /**
     * Stores the registration id, app versionCode, and android id in the app's
     * {@code SharedPreferences}.
     *
     * @param regId registration id
     */
    private void storeRegistrationId(@NonNull final String regId) {
        // The version and android id written here are the values getRegistrationId compares
        // against on later reads. The device id appears only in the log.
        int appVersion = getAppVersion();
        String androidId = Utils.getAndroidId(appContext);
        String deviceId = Utils.getDeviceId(appContext);
        Timber.v("**** Store registration **** " +
                "\nregId: %s" +
                "\nappVersion: %d" +
                "\nandroidId: %s" +
                "\ndeviceId: %s" +
                "\n*******************",
                regId, appVersion, androidId, deviceId);
        SharedPreferences.Editor editor = getGcmPreferences().edit();
        editor.putString(KEY_GCM_REG_ID, regId);
        editor.putInt(KEY_APP_VERSION, appVersion);
        editor.putString(KEY_ANDROID_ID, androidId);
        // The re-registration flag is left as is; it was cleared before this id was sent to every
        // account.
        // apply writes asynchronously. A getRegistrationId that runs right after in this process
        // still sees the new values through the in-memory prefs.
        editor.apply();
    }

    /**
     * @return Application's version code from the {@code PackageManager}
     */
    private int getAppVersion() {
        // Flags of 0 request only basic package info; versionCode is all that is read. The app's
        // own package is installed while it runs, so the checked exception is rethrown unchecked.
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Count not get package name: " + e);
        }
    }

    /**
     * @return the GCM {@code SharedPreferences}
     */
    private SharedPreferences getGcmPreferences() {
        // All registration state lives in this one private file. Every caller gets the same shared
        // instance for this name, so edits made through one call are visible through the others.
        return appContext.getSharedPreferences(GCM_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Forces the registration process to happen immediately.
     *
     * @param context the context to be used for checking Play Services
     */
    protected void forceRegistration(@Nullable Context context) {
        // Setting the flag first makes getRegistrationId return null, so registerForPush requests
        // a new id even though one is stored. That holds as long as Play Services is available and
        // no registration is already running.
        setRequiresRegistration();
        registerForPush(context);
    }

    /**
     * Next time registration process is run, re-register.
     */
    public void setRequiresRegistration() {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows in this process already sees true.
        getGcmPreferences().edit().putBoolean(KEY_REQUIRES_REGISTRATION, true).apply();
    }

    /**
     * Unregisters the push token from Slack backend.
     * @param userId to unregister.
     * @param then runs once the removal is over, or at once when there is no push id to remove.
     */
    public void unregisterForPush(String userId, Action0 then) {
        // Reads the stored id without registration's validity checks: after an app update or a
        // pending re-registration the old id is still registered on the server.
        String regId = getGcmPreferences().getString(KEY_GCM_REG_ID, null);

        // Calling then on each early exit lets the caller go on even when nothing is sent to the
        // server.
        if (Strings.isNullOrEmpty(regId)) {
            String msg = "regId was null while trying to unregister for push";
            Timber.w(new Exception(msg), msg);
            then.call();
            return;
        }

        // A null result means no account matches userId, so there is no token to authorize the
        // removal.
        Account account = accountManager.getAccountWithUserId(userId);

        if (account == null) {
            String msg = "User token wasn't found when trying to unregister for push";
            Timber.w(new Exception(msg), msg);
            then.call();
            return;
        }

        String userToken = account.getUserToken();
        // finallyDo runs then after the call succeeds or fails. The stored id in preferences is
        // left unchanged either way.
        slackApi.pushRemove(userToken, regId)
                .subscribeOn(Schedulers.io())
                .finallyDo(then)
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onError(Throwable throwable) {
                        EventTracker.track(Beacon.PUSH_TOKEN_REMOVE_FAIL, Beacon.msgParam(throwable.getMessage()));
                        Timber.w(throwable, "Error removing push token: %s", throwable.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        EventTracker.track(Beacon.PUSH_TOKEN_REMOVE);
                        Timber.d("Successfully unregistered push token with Slack");
                    }

                    @Override
                    public void onCompleted() {
                        // ignore
                    }
                });
    }

}
