package com.bribelor.alsadqaapplication.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

/**
 * Connectivity check and a self-closing alert for network messages.
 */
public class NetworkCheck {

    /**
     * How long the timed message stays up.
     */
    private static final long MESSAGE_MILLIS = 3000;

    public NetworkCheck() {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows an alert with the title and message that closes itself after a few seconds.
     */
    public static void showTimerMessage(Context context, String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .show();
        // Posting on the main looper runs the dismissal on the UI thread after 3000 ms. The
        // isShowing check skips a dialog the user already closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }, MESSAGE_MILLIS);
    }
}
