/*
 * Supplies place suggestions for an autocomplete field from Google Places autocomplete. The filter
 * returned by getFilter takes the typed text on its worker thread, and getPredictions blocks on
 * the Places request and turns each prediction into a PlaceAutocomplete. publishResults then swaps
 * that list into mResultList on the UI thread. getCount and getItem read only mResultList, and
 * each row shows a place's primary text.
 */
package com.bribelor.alsadqaapplication.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * City suggestions for the search field: the typed text goes to the Places autocomplete and the
 * predictions become the rows.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesAutoCompleteAdapter.PlaceAutocomplete> implements Filterable {

    private static final String TAG = "PlacesAutoComplete";
    /**
     * Replaced whole by publishResults, never changed in place. It starts empty, so the count is 0
     * before any search.
     */
    private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<>();
    private final GoogleApiClient mGoogleApiClient;
    /**
     * Null until setBounds is called, and passed to the request as it stands.
     */
    private LatLngBounds mBounds;
    private final AutocompleteFilter mPlaceFilter;

    public PlacesAutoCompleteAdapter(Context context, int resource, GoogleApiClient googleApiClient,
                                     AutocompleteFilter filter) {
        super(context, resource);
        mGoogleApiClient = googleApiClient;
        mPlaceFilter = filter;
    }

    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves the count at 0, which publishResults treats like no
                // matches.
                if (constraint != null) {
                    // runs on the filter's worker thread, so the request is awaited here
                    ArrayList<PlaceAutocomplete> list = getPredictions(constraint);
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no matches the old list is kept and only invalidated, so getCount still
                // reports the previous rows.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a row writes its toString, the place's primary text, into the field.
                return resultValue.toString();
            }
        };
    }

    private ArrayList<PlaceAutocomplete> getPredictions(CharSequence constraint) {
        ArrayList<PlaceAutocomplete> list = new ArrayList<>();
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
                .await(60, TimeUnit.SECONDS);
        if (!buffer.getStatus().isSuccess()) {
            Log.e(TAG, "Error getting autocomplete predictions: " + buffer.getStatus().toString());
            // The buffer is released on both paths, after its data is copied out or given up.
            buffer.release();
            return list;
        }
        for (AutocompletePrediction prediction : buffer) {
            // getPrimaryText with null applies no styling to the matched part of the text.
            list.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getPrimaryText(null)));
        }
        buffer.release();
        return list;
    }

    /**
     * One suggestion; its text is the place's name.
     */
    public class PlaceAutocomplete {
        /**
         * Kept with each row for whoever handles the chosen place; the adapter itself only
         * displays description.
         */
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }
}
