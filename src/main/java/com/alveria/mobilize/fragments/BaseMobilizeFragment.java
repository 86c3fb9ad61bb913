/*
 * Each fragment that extends this base gets, from onCreate on, the DatabaseReference that
 * FirebaseWrapper.getInstance() returns, stored in mFirebase.
 */
package com.alveria.mobilize.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.google.firebase.database.DatabaseReference;
import com.alveria.mobilize.util.FirebaseWrapper;

public class BaseMobilizeFragment extends Fragment {

    protected DatabaseReference mFirebase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebase = FirebaseWrapper.getInstance();
    }
}
