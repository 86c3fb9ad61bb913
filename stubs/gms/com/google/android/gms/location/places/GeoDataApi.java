// Stand-in for Google Play services' GeoDataApi: looks places up in the list shipped as the classpath
// resource /places.json (see PlaceList). Autocomplete = case-insensitive substring of name or address.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers at once from the local place list and ignores the client, bounds and filter, whereas
 * Play services sends the query to its server, biasing results by bounds and narrowing them by
 * filter.
 */
public class GeoDataApi {
    GeoDataApi() {
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            Place place = PlaceList.byId(id);
            if (place == null) {
                return new PendingResult<>(new PlaceBuffer(new Status(9011, "NOT_FOUND: no place with id " + id),
                        new ArrayList<Place>()));
            }
            found.add(place);
        }
        if (found.isEmpty()) {
            return new PendingResult<>(new PlaceBuffer(new Status(9011, "NOT_FOUND: no place id given"), found));
        }
        return new PendingResult<>(new PlaceBuffer(Status.SUCCESS, found));
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (!needle.isEmpty()) {
            for (PlaceList.Entry entry : PlaceList.all()) {
                if (entry.name.toLowerCase(Locale.ROOT).contains(needle)
                        || entry.address.toLowerCase(Locale.ROOT).contains(needle)) {
                    predictions.add(new PlaceList.Prediction(entry, needle));
                }
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(Status.SUCCESS, predictions));
    }
}
