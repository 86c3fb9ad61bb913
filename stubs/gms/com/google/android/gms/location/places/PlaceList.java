// Part of the Google Play services Places stand-in: loads the place list from the classpath resource
// /places.json once and gives Place and AutocompletePrediction views of its entries.
package com.google.android.gms.location.places;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lookups and predictions here see only the entries of /places.json, never live Places data. A
 * missing or malformed file throws IllegalStateException on first use, and because sEntries then
 * stays null, the next call tries the load again.
 */
final class PlaceList {
    private static List<Entry> sEntries;

    private PlaceList() {
    }

    static synchronized List<Entry> all() {
        if (sEntries == null) {
            sEntries = Collections.unmodifiableList(load());
        }
        return sEntries;
    }

    static Entry byId(String id) {
        for (Entry entry : all()) {
            if (entry.id.equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static List<Entry> load() {
        List<Entry> entries = new ArrayList<>();
        try (InputStream in = PlaceList.class.getResourceAsStream("/places.json")) {
            if (in == null) {
                throw new IllegalStateException("classpath resource /places.json is missing");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                entries.add(new Entry(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read /places.json", e);
        }
        return entries;
    }

    static final class Entry implements Place {
        final String id;
        final String name;
        final String address;
        final String phone;
        final String website;
        final double lat;
        final double lng;
        final float rating;
        final int priceLevel;

        Entry(JSONObject o) throws JSONException {
            id = o.getString("id");
            name = o.getString("name");
            address = o.getString("address");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
            // As Places does, a place with no known phone number has none (null).
            phone = o.has("phone") ? o.getString("phone") : null;
            website = o.optString("website", "");
            rating = (float) o.optDouble("rating", -1);
            priceLevel = o.optInt("priceLevel", -1);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public CharSequence getPhoneNumber() {
            return phone;
        }

        @Override
        public Uri getWebsiteUri() {
            return website.isEmpty() ? null : Uri.parse(website);
        }

        @Override
        public LatLng getLatLng() {
            return new LatLng(lat, lng);
        }

        @Override
        public float getRating() {
            return rating;
        }

        @Override
        public int getPriceLevel() {
            return priceLevel;
        }

        @Override
        public String toString() {
            return "Place{" + id + ", " + name + ", " + address + "}";
        }
    }

    static final class Prediction implements AutocompletePrediction {
        private final Entry mEntry;
        private final String mQuery;

        Prediction(Entry entry, String lowerCaseQuery) {
            mEntry = entry;
            mQuery = lowerCaseQuery;
        }

        @Override
        public String getPlaceId() {
            return mEntry.id;
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return mark(mEntry.name, matchStyle);
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return mark(mEntry.name + ", " + mEntry.address, matchStyle);
        }

        /**
         * Places marks the match ranges its service reports, while this stub wraps every
         * occurrence of the query in the text lower-cased with Locale.ROOT. For example, the query
         * "ca" in "Cafe Cafe" marks 0–2 and 5–7, and an empty query marks nothing.
         */
        private CharSequence mark(String text, CharacterStyle style) {
            if (style == null) {
                return text;
            }
            SpannableString spannable = new SpannableString(text);
            String lower = text.toLowerCase(Locale.ROOT);
            int at = lower.indexOf(mQuery);
            while (at >= 0 && !mQuery.isEmpty()) {
                spannable.setSpan(CharacterStyle.wrap(style), at, at + mQuery.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                at = lower.indexOf(mQuery, at + mQuery.length());
            }
            return spannable;
        }

        @Override
        public String toString() {
            return mEntry.name + ", " + mEntry.address;
        }
    }
}
