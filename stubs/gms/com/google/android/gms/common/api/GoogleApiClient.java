/*
 * Stand-in for Google Play services' GoogleApiClient. The real one talks to the Play services
 * app, which Robolectric's phone has not; this one connects at once, so there is nothing to fail.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;
    private FragmentActivity autoManager;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManager == activity)
            autoManager = null;
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            client.autoManager = activity;
            return this;
        }

        public GoogleApiClient build() {
            // Connects at once inside build, whereas the real auto-managed client connects
            // asynchronously when the activity starts.
            if (client.autoManager != null)
                client.connect();
            return client;
        }
    }
}
