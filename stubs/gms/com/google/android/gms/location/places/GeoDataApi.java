/*
 * Stand-in for Google Play services' GeoDataApi: place details and autocomplete, answered by
 * Google's Places web service (details/json and autocomplete/json).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each call turns into HTTPS requests to the Places web service rather than a call into Google
 * Play services.
 */
public class GeoDataApi {
    private static final String BASE = "https://maps.googleapis.com/maps/api/place/";

    GeoDataApi() {
    }

    /**
     * The client is ignored here, while Play services needs it connected; a failing id stops the
     * loop, keeping only the places before it.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return new PendingResult<>(new Callable<PlaceBuffer>() {
            @Override
            public PlaceBuffer call() {
                List<Place> places = new ArrayList<>();
                try {
                    for (String id : placeIds) {
                        JSONObject reply = get("details/json?placeid=" + URLEncoder.encode(id, "UTF-8"));
                        if (!reply.getString("status").equals("OK"))
                            return new PlaceBuffer(new Status(9011, reply.getString("status")), places);
                        JSONObject location = reply.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                        places.add(new Place(new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                    }
                    return new PlaceBuffer(Status.SUCCESS, places);
                } catch (Exception e) {
                    return new PlaceBuffer(new Status(7, e.toString()), places);
                }
            }
        });
    }

    /**
     * The filter and client are ignored here, while Play services restricts predictions by the
     * filter.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, final String query,
                                                                                  final LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(new Callable<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer call() {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                try {
                    String path = "autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8");
                    if (bounds != null)
                        path += "&locationbias=" + URLEncoder.encode("rectangle:" + bounds.southwest.latitude + ","
                                + bounds.southwest.longitude + "|" + bounds.northeast.latitude + "," + bounds.northeast.longitude, "UTF-8");
                    JSONObject reply = get(path);
                    String status = reply.getString("status");
                    if (!status.equals("OK") && !status.equals("ZERO_RESULTS"))
                        return new AutocompletePredictionBuffer(new Status(9012, status), predictions);
                    JSONArray items = reply.optJSONArray("predictions");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        predictions.add(new AutocompletePrediction(item.getString("place_id"), item.getString("description")));
                    }
                    return new AutocompletePredictionBuffer(Status.SUCCESS, predictions);
                } catch (Exception e) {
                    return new AutocompletePredictionBuffer(new Status(7, e.toString()), predictions);
                }
            }
        });
    }

    private static JSONObject get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
