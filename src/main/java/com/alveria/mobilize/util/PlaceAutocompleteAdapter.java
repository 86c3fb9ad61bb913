/*
 * Offers place predictions as the rows of an ArrayAdapter, for use in a text field that completes
 * as the user types. The Filter returned by getFilter calls getAutocomplete on its worker thread,
 * which blocks on the Places query for the typed text. publishResults then replaces the adapter's
 * items with the predictions. Rows and the text put into the field both use a prediction's full
 * text. The client, bounds and filter given to the constructor are passed unchanged to every
 * query.
 */
package com.alveria.mobilize.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suggests places for an AutoCompleteTextView: each typed text is sent to the Places autocomplete
 * API, and the predictions become the rows.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> {

    /**
     * Used by every query in getAutocomplete; nothing in this adapter connects or disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;

    /**
     * A null bounds or filter leaves the search unrestricted.
     */
    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        // simple_list_item_1's root view is a TextView, which is what lets getView cast the row.
        super(context, android.R.layout.simple_list_item_1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row; the next line replaces the text it set. A null
        // style passed to getFullText leaves matched parts unstyled.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads this adapter's fields and fills this adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so waiting for the API is fine here.
                FilterResults results = new FilterResults();
                // A null constraint leaves values null and count 0, so publishResults ends with an
                // empty list.
                if (constraint != null) {
                    List<AutocompletePrediction> predictions = getAutocomplete(constraint);
                    results.values = predictions;
                    results.count = predictions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                // clear runs first, so a null result still empties the rows shown before.
                if (results.values != null) {
                    addAll((List<AutocompletePrediction>) results.values);
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text written into the field when a row is picked, the same full text the row
                // shows.
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }

    /**
     * The predictions are copied out before the buffer is released. A failed query gives no rows.
     */
    private List<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        // Waits up to 60 seconds; a buffer that comes back after a timeout carries a failure
        // status.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
                .await(60, TimeUnit.SECONDS);

        List<AutocompletePrediction> predictions = new ArrayList<>();
        // On failure the loop is skipped and an empty list is returned, but the buffer is still
        // released below.
        if (buffer.getStatus().isSuccess()) {
            for (AutocompletePrediction prediction : buffer) {
                predictions.add(prediction);
            }
        }
        // Comes after the loop on both paths, so the buffer is released whether or not the query
        // succeeded.
        buffer.release();
        return predictions;
    }
}
