/*
 * Stand-in for Google Play services' AutocompletePrediction: a place id and its name.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;

    AutocompletePrediction(String placeId, String primaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        // Ignores matchStyle, whereas the real class styles the matched text.
        return primaryText;
    }
}
