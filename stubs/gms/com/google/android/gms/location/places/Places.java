/*
 * Stand-in for Google Play services' Places API (play-services-places is not served here). The
 * GeoDataApi asks Google's Places web service over HTTPS, which the tests and the start point
 * at the HTTPS stand-in on this machine.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api GEO_DATA_API = new Api();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
