// Stand-in for Google Play services' AutocompleteFilter: only passed (as null) to
// getAutocompletePredictions here; it narrows nothing.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
