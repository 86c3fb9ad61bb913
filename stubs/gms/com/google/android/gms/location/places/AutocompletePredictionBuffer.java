// Stand-in for Google Play services' AutocompletePredictionBuffer: the predictions for one typed query,
// with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {
    private final Status mStatus;
    private final List<AutocompletePrediction> mPredictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        mStatus = status;
        mPredictions = new ArrayList<>(predictions);
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public int getCount() {
        return mPredictions.size();
    }

    public AutocompletePrediction get(int position) {
        return mPredictions.get(position);
    }

    public void release() {
        mPredictions.clear();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return mPredictions.iterator();
    }
}
