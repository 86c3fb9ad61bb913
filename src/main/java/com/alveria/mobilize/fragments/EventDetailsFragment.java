/*
 * Shows one event's details and lets the user edit them: name, description, start and end times,
 * location, members and charges, with the map, calendar, share and pairing views around them. The
 * screen is first filled from the event cached in Realm, then refreshed from the server on each
 * resume; both paths go through buildUi, which also keeps the mCurrent* fields, the date millis
 * and mPlaceResult used later for change checks, calendar and share intents. Every edit sends an
 * EventUpdate for the key from the arguments and writes the returned Event back into the same
 * Realm. A GoogleApiClient serves place autocomplete, place lookup and the fused current location;
 * it is connected in onStart and disconnected in onStop.
 */
package com.alveria.mobilize.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alveria.mobilize.AddMembersActivity;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.ChargesActivity;
import com.alveria.mobilize.CreatePaymentActivity;
import com.alveria.mobilize.EventActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.adapters.EventUsersAdapter;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.PlaceResult;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.charges.ChargeStartEvent;
import com.alveria.mobilize.events.tracking.charges.ChargesViewEvent;
import com.alveria.mobilize.events.tracking.events.EventAddMembersSaveEvent;
import com.alveria.mobilize.events.tracking.events.EventAddMembersStartEvent;
import com.alveria.mobilize.events.tracking.events.EventAddToCalendarEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.DateFormats;
import com.alveria.mobilize.util.DateTimeDialog;
import com.alveria.mobilize.util.DividerItemDecoration;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.OnBannerUpdateListener;
import com.alveria.mobilize.util.OnDateSaveListener;
import com.alveria.mobilize.util.PlaceAutocompleteAdapter;
import com.alveria.mobilize.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnDateSaveListener so the date dialogs and the "start now" prompt can call
 * updateDate, and LocationListener so a one-shot fused location request can call
 * onLocationChanged.
 */
public class EventDetailsFragment extends BaseMobilizeFragment implements OnDateSaveListener, LocationListener {

    private Context mContext;
    private GoogleApiClient mApiClient;
    /**
     * Event id read from the fragment arguments; it keys the Realm query, every server call and
     * the intents opened for charges.
     */
    private String mEventKey;
    /**
     * Realm opened in onCreateView and closed in onDestroy; it is shared with the members adapter
     * and written to by every successful server callback.
     */
    private Realm mRealm;
    private TextView mAddToCalendarTv;
    private EditText mEtEventName;
    private EditText mEtEventDescription;
    private TextView mSaveDescriptionTv;
    private TextView mSaveNameTv;
    private RecyclerView mRvUsers;
    private MapView mMap;
    private TextView mLocationTv;
    private TextView mStartDatePicker;
    private TextView mEndDatePicker;

    private EventUsersAdapter mEventUsersAdapter;
    /**
     * Last saved name; the name watcher enables Save only when the text differs from it, and it
     * also feeds the calendar title and the share text.
     */
    private String mCurrentName;
    private String mCurrentDescription;
    /**
     * Stays null until an event with a join link reaches buildUi.
     */
    private String mCurrentJoinLink;
    private String mCurrentStartDate;
    private String mCurrentEndDate;
    /**
     * Null until a start time is known; while null the calendar intent gets no begin time and the
     * date dialog gets no initial value.
     */
    private Long mStartDateMillis;
    private Long mEndDateMillis;
    /**
     * Location shown now; replaced as soon as the user picks a place or uses the current location,
     * before the server answers.
     */
    private PlaceResult mPlaceResult;
    private TextView mLocationHereTv;
    private TextView mStartTimeNowTv;

    private AutoCompleteTextView mAutocompleteView;
    private PlaceAutocompleteAdapter mAdapter;
    private EditText mEtStrainName;
    private EditText mEtPlaylistName;
    private TextView mTvStrainButton;
    private ImageView mIvSpotifyButton;
    private View mStrainSection;
    private View mPlaylistSection;
    private TextView mOpenChargesTv;
    private View mChargesSection;
    private View mAddChargeSectionTv;
    private View mAddChargeNonSectionTv;
    private TextView mMemberCountTv;
    /**
     * The host activity, cast in onCreateView, receives the invite and debt banner calls from
     * buildUi.
     */
    private OnBannerUpdateListener mOnBannerUpdateListener;

    /**
     * Wires every view and listener, builds the UI from the cached event if present, then attaches
     * the members list; the fresh server copy arrives later in onResume.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Places is needed for autocomplete and place lookup, LocationServices for the current
        // location; connecting is left to onStart.
        mApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .build();

        // The host activity has to implement OnBannerUpdateListener, or this cast throws
        // ClassCastException when the view is created.
        mOnBannerUpdateListener = (OnBannerUpdateListener) getActivity();

        // Maps must be initialised before CameraUpdateFactory is used in setMapLocation.
        MapsInitializer.initialize(mContext);

        View v = inflater.inflate(R.layout.fragment_event_details, container, false);

        // getArguments() must be non-null and hold the event key; the fragment cannot be shown
        // without it.
        mEventKey = getArguments().getString(IntentParams.KEY);
        mMap = (MapView) v.findViewById(R.id.location_map);
        mRvUsers = (RecyclerView) v.findViewById(R.id.rv_users);
        mEtEventName = (EditText) v.findViewById(R.id.et_event_name);
        mSaveNameTv = (TextView) v.findViewById(R.id.tv_save_name);
        mSaveDescriptionTv = (TextView) v.findViewById(R.id.tv_save_description);
        // Saving disables the button at once so a second tap cannot resend; the watcher re-enables
        // it only after the text changes again.
        mSaveNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveNameTv.setEnabled(false);
                mSaveNameTv.setTextColor(getResources().getColor(R.color.white));
                // Updating mCurrentName before the request means the watcher compares later edits
                // against the new name even if the request fails.
                mCurrentName = mEtEventName.getText().toString();
                ((EventActivity) getActivity()).getSupportActionBar().setTitle(mCurrentName);
                updateNameOnServer(mCurrentName);
            }
        });
        mEtEventName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getActivity() != null) {
                    // Example: with mCurrentName "Picnic", typing "Picnic" or clearing the field
                    // disables Save, while "Picnic 2" enables it; an empty name can never be
                    // saved.
                    boolean saveButtonEnabled = s.length() != 0 && !s.toString().equals(mCurrentName);
                    mSaveNameTv.setEnabled(saveButtonEnabled);
                    mSaveNameTv.setTextColor(saveButtonEnabled ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.white));
                }
            }
        });
        mEtEventDescription = (EditText) v.findViewById(R.id.et_event_description);
        // Same disable-then-send pattern as the name, but the new description is not pushed to the
        // action bar.
        mSaveDescriptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveDescriptionTv.setEnabled(false);
                mSaveDescriptionTv.setTextColor(getResources().getColor(R.color.white));
                mCurrentDescription = mEtEventDescription.getText().toString();
                updateDescriptionOnServer(mCurrentDescription);
            }
        });
        mEtEventDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getActivity() != null) {
                    // Unlike the name, an empty description counts as a change, so a description
                    // can be cleared: from "Bring food" to "" enables Save.
                    boolean saveButtonEnabled = !s.toString().equals(mCurrentDescription);
                    mSaveDescriptionTv.setEnabled(saveButtonEnabled);
                    mSaveDescriptionTv.setTextColor(saveButtonEnabled ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.white));
                }
            }
        });
        mAddToCalendarTv = (TextView) v.findViewById(R.id.tv_add_to_calendar);
        mAddToCalendarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsWrapper.logEvent(new EventAddToCalendarEvent());
                // ACTION_INSERT on the events URI opens the calendar app's new-event screen with
                // the title and busy status filled in.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE, mCurrentName)
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                // Each extra is added only when its value is known, so an event with no end time
                // or place still opens the calendar screen with the rest.
                if (mStartDateMillis != null) {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mStartDateMillis);
                }
                if (mEndDateMillis != null) {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mEndDateMillis);
                }
                if (mCurrentDescription != null) {
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, mCurrentDescription);
                }
                if (mPlaceResult != null) {
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, mPlaceResult.getName());
                }
                startActivity(intent);
            }
        });
        mLocationTv = (TextView) v.findViewById(R.id.tv_location);
        mLocationHereTv = (TextView) v.findViewById(R.id.tv_start_here);
        mStartTimeNowTv = (TextView) v.findViewById(R.id.tv_start_now);
        mStartDatePicker = (TextView) v.findViewById(R.id.tv_startdate);
        mEndDatePicker = (TextView) v.findViewById(R.id.tv_enddate);
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab);
        // A MapView needs lifecycle calls forwarded to it: onCreate here, onResume, onPause and
        // onDestroy below.
        mMap.onCreate(null);

        // Request code 1 is the one onActivityResult checks before reading the picked contacts.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsWrapper.logEvent(new EventAddMembersStartEvent());
                Intent intent = new Intent(getActivity(), AddMembersActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        mStartTimeNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("Set start time to now?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                // Goes through the same updateDate path as the dialog, so the
                                // start label, subtitle and server copy all change together.
                                updateDate(new Date(), true);
                            }
                        })
                        .show();
            }
        });

        mLocationHereTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("Set location to your current location?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // May first ask for the location permission; a grant comes back
                                // through onRequestPermissionsResult, which calls this method
                                // again.
                                updateLocationBasedOnUser();
                            }
                        })
                        .show();
            }
        });

        mStartDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets true for the start field and the current start millis, and
                // reports back through updateDate with the same flag.
                new DateTimeDialog(mContext, EventDetailsFragment.this, true, mStartDateMillis).show();

            }
        });

        mEndDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateTimeDialog(mContext, EventDetailsFragment.this, false, mEndDateMillis).show();
            }
        });

        mAutocompleteView = (AutoCompleteTextView) v.findViewById(R.id.autocomplete_places);
        mAutocompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds autocomplete predictions; only the place id is taken, and full
                // details are fetched asynchronously next.
                final AutocompletePrediction item = mAdapter.getItem(position);
                final String placeId = item.getPlaceId();

                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mApiClient, placeId);
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(@NonNull PlaceBuffer places) {
                        // The PlaceBuffer is released on both branches, as the Places API
                        // requires, so its data is not held after use.
                        if (!places.getStatus().isSuccess()) {
                            // Request did not complete successfully
                            Log.e("places", "Place query did not complete. Error: " + places.getStatus().toString());
                            places.release();
                            return;
                        } else {
                            // Looked up by a single id, so the first entry is the chosen place.
                            final Place place = places.get(0);
                            // Clearing the text and showing the place name as the hint leaves the
                            // field ready for a new search while still showing the current choice.
                            mAutocompleteView.setText("");
                            mAutocompleteView.setHint(place.getName());
                            mLocationTv.setText(place.getAddress());
                            mLocationTv.setVisibility(View.VISIBLE);
                            PlaceResult placeResult = new PlaceResult(place);
                            setMapLocation(placeResult.getLatitude(), placeResult.getLongitude());
                            // Sets mPlaceResult and the subtitle right away, then sends the
                            // location; the map is moved first from the same coordinates.
                            updateLocationOnServer(placeResult);
                            places.release();
                        }
                    }
                });
            }
        });

        mEtStrainName = (EditText) v.findViewById(R.id.et_strain_name);
        mEtPlaylistName = (EditText) v.findViewById(R.id.et_playlist_name);
        mTvStrainButton = (TextView) v.findViewById(R.id.tv_strain_details);
        mIvSpotifyButton = (ImageView) v.findViewById(R.id.iv_spotify_button);
        mStrainSection = v.findViewById(R.id.section_strain);
        mPlaylistSection = v.findViewById(R.id.section_playlist);

        mOpenChargesTv = (TextView) v.findViewById(R.id.tv_view_your_charges);
        mOpenChargesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsWrapper.logEvent(new ChargesViewEvent(Source.EVENT_DETAILS));
                startActivity(new Intent(mContext, ChargesActivity.class)
                        .putExtra(IntentParams.KEY, mEventKey));
            }
        });

        mChargesSection = v.findViewById(R.id.charges_section);

        // Two add-charge views start the same flow; buildUi shows the one inside the charges
        // section when the event has payments and the standalone one otherwise.
        mAddChargeSectionTv = v.findViewById(R.id.tv_add_charge_section);
        mAddChargeSectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsWrapper.logEvent(new ChargeStartEvent(Source.EVENT_DETAILS));
                startActivity(new Intent(mContext, CreatePaymentActivity.class)
                        .putExtra(IntentParams.KEY, mEventKey)
                        .putExtra(IntentParams.OPENED_FROM, Source.EVENT_DETAILS.toString()));
            }
        });

        mAddChargeNonSectionTv = v.findViewById(R.id.tv_add_charge_non_section);
        mAddChargeNonSectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsWrapper.logEvent(new ChargeStartEvent(Source.EVENT_DETAILS));
                startActivity(new Intent(mContext, CreatePaymentActivity.class)
                        .putExtra(IntentParams.KEY, mEventKey)
                        .putExtra(IntentParams.OPENED_FROM, Source.EVENT_DETAILS.toString()));
            }
        });

        mMemberCountTv = (TextView) v.findViewById(R.id.tv_member_count);

        // Shares the one GoogleApiClient, so predictions only arrive while it is connected between
        // onStart and onStop.
        mAdapter = new PlaceAutocompleteAdapter(mContext, mApiClient, null, null);
        mAutocompleteView.setAdapter(mAdapter);

        mRealm = Realm.getDefaultInstance();
        // Reads the cached copy so the screen is filled at once, before the server fetch in
        // onResume returns.
        final RealmResults<Event> events = mRealm.where(Event.class).equalTo("id", mEventKey).findAll();
        // first() is reached only when the results are valid and non-empty; with no cached event
        // the views stay empty until the server copy arrives.
        if (events.isValid() && !events.isEmpty() && events.first() != null) {
            final Event event = events.first();
            buildUi(event);
        }

        // Adapter reads the members from the same Realm by event key and is refreshed after
        // members are added.
        mEventUsersAdapter = new EventUsersAdapter(mContext, mRealm, mEventKey);
        mRvUsers.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRvUsers.setLayoutManager(new LinearLayoutManager(mContext));
        mRvUsers.setAdapter(mEventUsersAdapter);

        return v;
    }

    /**
     * The map's resume is forwarded, then the event is fetched again so each return to the screen
     * shows the server's latest copy.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();

        Call<Event> eventCall = AdvenchaApp.getAPI().getEvent(mEventKey);
        eventCall.enqueue(new AdvenchaCallback<Event>() {
            @Override
            public void onRequestSuccess(Response<Event> response) {
                if (response.isSuccessful()) {
                    Event event = response.body();
                    // A Realm write needs a transaction; copyToRealmOrUpdate replaces the stored
                    // event with the same primary key, or inserts it if none exists.
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(event);
                    mRealm.commitTransaction();
                    buildUi(event);
                }
            }

            @Override
            public void onRequestFail(Throwable t) {

            }
        });
    }

    /**
     * Matched in onRequestPermissionsResult to tell the location permission reply apart from other
     * requests.
     */
    public static final int PERMISSIONS_REQUEST_CODE_FINE_LOCATION = 2;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE_FINE_LOCATION: {
                // Only a granted fine-location reply retries; an empty result or a denial does
                // nothing, so the location is left unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateLocationBasedOnUser();
                }
            }
        }
    }

    /**
     * Copies an event into the views and the fragment's state; it runs for the cached event and
     * again for each server copy, so each branch sets both the shown and the hidden state.
     */
    private void buildUi(final Event event) {
        final String name = event.getName();
        mCurrentName = name;
        mEtEventName.setText(mCurrentName);
        // Example: an attending count of 4 shows "4 attending".
        mMemberCountTv.setText(event.getMembers().getAttendingCount() + " attending");
        final String description = event.getDescription();

        // A null description, join link, start or end leaves the previous field and view value
        // untouched instead of clearing them.
        if (description != null) {
            mCurrentDescription = description;
            mEtEventDescription.setText(mCurrentDescription);
        }

        String joinLink = event.getJoinLink();
        if (joinLink != null) {
            mCurrentJoinLink = joinLink;
        }

        // A known start time is also what makes the add-to-calendar action visible.
        Long startDate = event.getStart();
        if (startDate != null) {
            mStartDateMillis = startDate;
            mCurrentStartDate = DateFormats.FULL_DATE_FORMAT.format(startDate);
            mStartDatePicker.setText(mCurrentStartDate);
            mAddToCalendarTv.setVisibility(View.VISIBLE);
        }

        Long endDate = event.getEnd();
        if (endDate != null) {
            mEndDateMillis = endDate;
            mCurrentEndDate = DateFormats.FULL_DATE_FORMAT.format(endDate);
            mEndDatePicker.setText(mCurrentEndDate);
        }

        PlaceResult place = event.getLocation();

        // Without a location both the address line and the map are hidden; with one,
        // setMapLocation makes the map visible again.
        if (place != null) {
            mPlaceResult = place;
            // An empty or null address falls back to raw coordinates for both the hint and the
            // address line.
            if (!TextUtils.isEmpty(place.getAddress())) {
                mAutocompleteView.setHint(place.getName());
                mAutocompleteView.setText("");
                mLocationTv.setText(place.getAddress());
            } else {
                // Example: latitude 48.85 and longitude 2.35 give "48.85, 2.35".
                String latLong = place.getLatitude() + ", " + place.getLongitude();
                mAutocompleteView.setHint(latLong);
                mAutocompleteView.setText("");
                mLocationTv.setText(latLong);
            }

            setMapLocation(place.getLatitude(), place.getLongitude());
            mLocationTv.setVisibility(View.VISIBLE);
        } else {
            mLocationTv.setVisibility(View.GONE);
            mMap.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so this reads (creditor payments non-empty) or (debtor
        // payments non-empty); either one shows the charges section.
        if (event.getCreditorPayments() != null && event.getCreditorPayments().size() > 0
                || (event.getDebtorPayments()!= null && event.getDebtorPayments().size() > 0)) {
            mChargesSection.setVisibility(View.VISIBLE);
            mAddChargeNonSectionTv.setVisibility(View.GONE);
        } else {
            mAddChargeNonSectionTv.setVisibility(View.VISIBLE);
            mChargesSection.setVisibility(View.GONE);
        }

        // A status other than ACCEPTED shows the declined banner; an accepted user with debtor
        // payments and a non-zero debit gets the debtor banner; otherwise neither call is made.
        InviteStatus status = InviteStatus.fromInviteStatus(event.getInviteStatus());
        if (status != InviteStatus.ACCEPTED) {
            mOnBannerUpdateListener.onUserIsDeclined(status);
        } else if (event.getDebtorPayments() != null && event.getDebit() != 0) {
            mOnBannerUpdateListener.onUserIsDebtor(event.getDebit());
        }

        // Pairings are shown read-only: removing the key listener stops typing into the field
        // while the text still shows.
        if (event.getStrainPairing() != null) {
            mEtStrainName.setText(event.getStrainPairing().getName());
            mEtStrainName.setKeyListener(null);
            // The listener captures this event, so the dialog shows the pairing from the most
            // recent buildUi call.
            mTvStrainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(event.getStrainPairing().getName())
                            .setMessage(event.getStrainPairing().getDescription())
                            .show();
                }
            });
            mStrainSection.setVisibility(View.VISIBLE);
        } else {
            mStrainSection.setVisibility(View.GONE);
        }

        // Tapping the button builds an intent from the pairing via Utils.getSpotifyIntent and
        // starts it.
        if (event.getPlaylistPairing() != null) {
            mEtPlaylistName.setText(event.getPlaylistPairing().getName());
            mIvSpotifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = Utils.getSpotifyIntent(getActivity().getPackageManager(), event.getPlaylistPairing());
                    startActivity(intent);
                }
            });
            mEtPlaylistName.setKeyListener(null);
            mPlaylistSection.setVisibility(View.VISIBLE);
        } else {
            mPlaylistSection.setVisibility(View.GONE);
        }

        // Uses the local start and place, which may be null here even when the fields still hold
        // earlier values.
        updateSubtitle(startDate, place);
    }

    /**
     * Builds the action bar subtitle from the start time and place; either part is left out when
     * null.
     */
    private void updateSubtitle(Long startDate, PlaceResult place) {
        StringBuilder subtitle = new StringBuilder();

        if (startDate != null) {
            subtitle.append(DateFormats.EVENT_SUBTITLE_FORMAT.format(startDate)).append(" ");
        }

        if (place != null) {
            // Example: a formatted start plus a place named "Park" gives "<date> @ Park"; with a
            // null address the coordinates are appended instead. Only a null address switches to
            // coordinates here, while buildUi also treats an empty one that way.
            if (place.getAddress() != null) {
                subtitle.append("@ ").append(place.getName());
            } else {
                String latLong = place.getLatitude() + ", " + place.getLongitude();
                subtitle.append("@ ").append(latLong);
            }
        }
        // Skipped when the fragment is detached or the activity has no support action bar, so a
        // late callback does not touch a missing bar.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(subtitle.toString());
        }
    }

    /**
     * Gets the device location and hands it to onLocationChanged, either from the last known fix
     * or from one fresh update.
     */
    private void updateLocationBasedOnUser() {
        // Runtime permission applies from Android M; below it the permission is granted at
        // install, so the check is skipped.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE_FINE_LOCATION);
        } else {
            // Needs mApiClient connected; it can return null when no recent fix exists, which
            // falls through to a live request.
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mApiClient);
            if (lastLocation != null) {
                onLocationChanged(lastLocation);
            } else {
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(5000); // Update location every five seconds
                // One update is enough: after the first fix the request ends, so onLocationChanged
                // runs once for this request.
                locationRequest.setNumUpdates(1);
                locationRequest.setFastestInterval(1000);
                LocationServices.FusedLocationApi.requestLocationUpdates(mApiClient, locationRequest, this);
            }
        }
    }

    /**
     * Reached from both the last known location and the one-shot request; it saves the point, then
     * moves the map and labels to it.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Saved as a PlaceResult made from coordinates, so later displays fall back to the
        // latitude and longitude text.
        updateLocationOnServer(new PlaceResult(mEventKey, location.getLatitude(), location.getLongitude()));
        String latLong = location.getLatitude() + ", " + location.getLongitude();
        setMapLocation(location.getLatitude(), location.getLongitude());
        mAutocompleteView.setHint(latLong);
        mLocationTv.setText(latLong);
        mLocationTv.setVisibility(View.VISIBLE);
        mMap.setVisibility(View.VISIBLE);
    }

    /**
     * Example: name "Picnic" and link L give the text "Picnic. Be there. L" in a chooser of
     * sharing apps.
     */
    public void openShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mCurrentName + ". Be there. " + mCurrentJoinLink);
        startActivity(Intent.createChooser(shareIntent, "Share link using"));
    }

    /**
     * Handles only the member picker started by the fab with code 1; other results or a null
     * intent are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 1 && data != null) {
            // The picked contacts go to the server as one EventUpdate; the count logged on success
            // is the number of picked entries.
            final String[] contacts = data.getStringArrayExtra(IntentParams.PICK_CONTACT);
            AdvenchaApp.getAPI().updateEvent(mEventKey, new EventUpdate(contacts))
                    .enqueue(new AdvenchaCallback<Event>() {
                        @Override
                        public void onRequestSuccess(Response<Event> response) {
                            if (response.isSuccessful()) {
                                AnalyticsWrapper.logEvent(new EventAddMembersSaveEvent(contacts.length));
                                mRealm.beginTransaction();
                                mRealm.copyToRealmOrUpdate(response.body());
                                mRealm.commitTransaction();
                                // Refresh runs after the Realm write so the list reads the new
                                // member set.
                                mEventUsersAdapter.updateAdapterWithFilter(mEventKey);
                            }
                        }

                        @Override
                        public void onRequestFail(Throwable t) {

                        }
                    });
        }
    }

    /**
     * The name change is already on screen; only the server copy is written back to Realm, and the
     * fields are not rebuilt from it.
     */
    private void updateNameOnServer(String name) {
        AdvenchaApp.getAPI().updateEvent(mEventKey, new EventUpdate(name))
                .enqueue(new AdvenchaCallback<Event>() {
                    @Override
                    public void onRequestSuccess(Response<Event> response) {
                        if (response.isSuccessful()) {
                            mRealm.beginTransaction();
                            mRealm.copyToRealmOrUpdate(response.body());
                            mRealm.commitTransaction();
                        }
                    }

                    @Override
                    public void onRequestFail(Throwable t) {

                    }
                });
    }

    private void updateDescriptionOnServer(String description) {
        // The description is the first constructor argument with the other four passed as null.
        AdvenchaApp.getAPI().updateEvent(mEventKey, new EventUpdate(description, null, null, null, null))
                .enqueue(new AdvenchaCallback<Event>() {
                    @Override
                    public void onRequestSuccess(Response<Event> response) {
                        if (response.isSuccessful()) {
                            mRealm.beginTransaction();
                            mRealm.copyToRealmOrUpdate(response.body());
                            mRealm.commitTransaction();
                        }
                    }

                    @Override
                    public void onRequestFail(Throwable t) {

                    }
                });
    }

    /**
     * State and subtitle change before the request, so the calendar intent and subtitle use the
     * new place even if the request fails.
     */
    private void updateLocationOnServer(PlaceResult placeResult) {
        mPlaceResult = placeResult;
        updateSubtitle(mStartDateMillis, mPlaceResult);
        AdvenchaApp.getAPI().updateEvent(mEventKey, new EventUpdate(placeResult))
                .enqueue(new AdvenchaCallback<Event>() {
                    @Override
                    public void onRequestSuccess(Response<Event> response) {
                        if (response.isSuccessful()) {
                            mRealm.beginTransaction();
                            mRealm.copyToRealmOrUpdate(response.body());
                            mRealm.commitTransaction();
                        }
                    }

                    @Override
                    public void onRequestFail(Throwable t) {

                    }
                });
    }

    /**
     * Called by DateTimeDialog and by the "start now" prompt; isStart picks which field, label and
     * server value change.
     */
    @Override
    public void updateDate(Date date, boolean isStart) {
        if (isStart) {
            mStartDateMillis = date.getTime();
            mCurrentStartDate = DateFormats.FULL_DATE_FORMAT.format(date);
            mStartDatePicker.setText(DateFormats.FULL_DATE_FORMAT.format(date));
            mAddToCalendarTv.setVisibility(View.VISIBLE);
        } else {
            mEndDateMillis = date.getTime();
            mCurrentEndDate = DateFormats.FULL_DATE_FORMAT.format(date);
            mEndDatePicker.setText(DateFormats.FULL_DATE_FORMAT.format(date));
        }

        // The subtitle shows only the start, so an end change leaves it as it was.
        updateSubtitle(mStartDateMillis, mPlaceResult);

        // Only the changed time is sent, as millis with the same flag.
        AdvenchaApp.getAPI().updateEvent(mEventKey, new EventUpdate(date.getTime(), isStart))
                .enqueue(new AdvenchaCallback<Event>() {
                    @Override
                    public void onRequestSuccess(Response<Event> response) {
                        if (response.isSuccessful()) {
                            mRealm.beginTransaction();
                            mRealm.copyToRealmOrUpdate(response.body());
                            mRealm.commitTransaction();
                        }
                    }

                    @Override
                    public void onRequestFail(Throwable t) {

                    }
                });
    }

    /**
     * Shows a non-interactive map centred on the point at a fixed zoom of 15 with one marker.
     */
    private void setMapLocation(final double lat, final double lng) {
        final CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(15).build();
        mMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Clearing first keeps a single marker when the location is set more than once.
                googleMap.clear();
                // Gestures are off so the map acts as a static preview inside the scrolling page.
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
            }
        });
        // Made visible right away; the camera and marker follow once the map is ready.
        mMap.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places and location calls need the client connected, so autocomplete and current
        // location work only while the fragment is started.
        mApiClient.connect();
    }
    @Override

    public void onStop() {
        super.onStop();
        mApiClient.disconnect();
    }

    /**
     * The map's pause is forwarded to match the onResume call.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
    }

    /**
     * Forwards destroy to the map after the fragment's own destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMap != null)
            mMap.onDestroy();
        // Closes the Realm opened in onCreateView.
        mRealm.close();
    }
}
