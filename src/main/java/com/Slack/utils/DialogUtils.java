package com.Slack.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.Slack.R;

import timber.log.Timber;

/**
 * Builds the app's simple alert dialogs.
 */
public class DialogUtils {

    /**
     * An error with a title, a message and one button that closes it. The caller shows it.
     */
    public static AlertDialog makeErrorDialog(Context context, int titleResId, int messageResId, int buttonResId) {
        return new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(buttonResId, null)
                .create();
    }

    /**
     * Tells the user the server no longer accepts this version; the button opens the app's store
     * page.
     */
    public static void showUpdateRequiredDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_required_title)
                .setMessage(R.string.update_required_text)
                .setPositiveButton(R.string.update_required_button, (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        Timber.w(e, "No app store to update from");
                    }
                })
                .show();
    }
}
