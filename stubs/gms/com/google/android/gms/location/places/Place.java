/*
 * Stand-in for Google Play services' Place: where the place is.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final LatLng latLng;

    /**
     * Only the location is kept here. The Play services Place also gives id, name and address.
     */
    Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
