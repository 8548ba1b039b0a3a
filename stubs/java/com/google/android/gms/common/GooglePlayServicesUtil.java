// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, which no
// registry serves: this device's push transport is GoogleCloudMessaging's stand-in, which is
// always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    // Codes a user can fix: service missing (1), update required (2), disabled (3).
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_DISABLED = 3;

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode >= SERVICE_MISSING && errorCode <= SERVICE_DISABLED;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are unavailable (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
