/*
 * Static Android helpers: format a byte count for display, open a URL in whatever app handles it,
 * read a stream whole into a UTF-8 string, and build identity strings for this device and app.
 * getDeviceId builds on getAndroidId, so both start from the same settings value, and the private
 * constructor keeps the class from being instantiated.
 */
package com.Slack.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import timber.log.Timber;

public class Utils {

    private Utils() {}

    public static String fileSize(Context context, long bytes) {
        return Formatter.formatShortFileSize(context, bytes);
    }

    public static void openLinkInBrowser(String url, Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application; an Activity starts the viewer in its own task instead.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No app can open %s", url);
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String inputStreamToString(InputStream in) {
        // An IOException is rethrown unchecked. The finally closes the stream on both paths, and a
        // close failure is only logged, so it cannot replace the result or the read exception.
        try {
            return new String(ByteStreams.toByteArray(in), Charsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read stream", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Timber.w(e, "Unable to close stream");
            }
        }
    }

    public static String getAndroidId(Context context) {
        // Settings can return null here; nullToEmpty makes the result never null, so getDeviceId
        // always concatenates a real string.
        return Strings.nullToEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * A stable id for this device (push.add device_id), derived from the android id.
     */
    public static String getDeviceId(Context context) {
        // A name-based UUID of package name plus android id: the same inputs always give the same
        // id, and another package on the same device gets a different one.
        return UUID.nameUUIDFromBytes((context.getPackageName() + getAndroidId(context)).getBytes(Charsets.UTF_8)).toString();
    }

    /**
     * "package/version (Android release; model)", sent as the User-Agent and as push.add desc.
     */
    public static String userAgentString(Context context) {
        // Used when the package lookup fails; the result then reads "package/unknown (Android
        // release; model)".
        String version = "unknown";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w(e, "Unable to read the app version");
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
