/*
 * Stand-in for Google Play services' PlacePicker; the app only constructs its IntentBuilder.
 */
package com.google.android.gms.location.places.ui;

public class PlacePicker {
    public static class IntentBuilder {
        public IntentBuilder() {
        }
    }
}
