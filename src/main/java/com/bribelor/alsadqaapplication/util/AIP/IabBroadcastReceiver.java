package com.bribelor.alsadqaapplication.util.AIP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver type for in-app billing broadcasts; nothing registers it.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Ignores every broadcast; no action or extra is read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
