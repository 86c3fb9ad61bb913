/*
 * Shows one suggested activity in a dialog, built entirely from the arguments bundle that
 * newInstance fills. onViewCreated copies the bundle into the views, shows the strain section only
 * when the green-friendly flag is set and a strain is present, and wires the playlist, get-another
 * and create buttons. Get-another logs a DiscoverNext, closes the dialog and posts a
 * GetAnotherSuggestionEvent on the event bus. Create sends an EventUpdate to the server, stores
 * the returned Event in Realm and opens EventActivity for it. The Realm instance that the create
 * callback writes through is opened in onCreateView and closed in onDestroyView.
 */
package com.alveria.mobilize.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.EventActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.enums.SuggestionType;
import com.alveria.mobilize.data.pairings.Playlist;
import com.alveria.mobilize.data.pairings.Strain;
import com.alveria.mobilize.events.bus.GetAnotherSuggestionEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.discover.DiscoverCancel;
import com.alveria.mobilize.events.tracking.discover.DiscoverCreate;
import com.alveria.mobilize.events.tracking.discover.DiscoverNext;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.Utils;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Response;

public class SuggestionFragment extends DialogFragment {

    /**
     * Bundle keys written by newInstance and read back in onViewCreated, the dialog overrides, the
     * button listeners and getPairs; renaming one requires changing every reader.
     */
    private static final String SUGGESTION_TYPE = "SUGGESTION_TYPE";
    private static final String SUGGESTION_ID = "SUGGESTION_ID";
    private static final String NAME = "NAME";
    private static final String CREATOR = "CREATOR";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String IS_GREEN_FRIENDLY = "IS_GREEN_FRIENDLY";
    private static final String STRAIN = "STRAIN";
    private static final String PLAYLIST = "PLAYLIST";

    private TextView mName;
    private TextView mCreator;
    private TextView mDescription;
    private View mGreenHeader;
    private TextView mGreenName;
    private TextView mGreenDescription;
    private TextView mPlaylistName;
    private ImageView mPlaylistButton;
    private Button mGetAnotherButton;
    private Button mCreateButton;

    /**
     * Opened in onCreateView and closed in onDestroyView, so it is null before the view exists.
     */
    private Realm mRealm;
    /**
     * Parsed from the SUGGESTION_TYPE argument in onViewCreated; all four analytics events and the
     * bus post read it.
     */
    private SuggestionType mSuggestionType;

    /**
     * Values go into the arguments bundle rather than fields so they are kept when the framework
     * recreates the fragment; strain and playlist may be null, which hides the strain section or
     * leaves the playlist button without a listener.
     */
    public static SuggestionFragment newInstance(String suggestionType,
                                                 String id,
                                                 String name,
                                                 String creator,
                                                 String description,
                                                 boolean isGreenFriendly,
                                                 Strain strain,
                                                 Playlist playlist) {
        SuggestionFragment frag = new SuggestionFragment();
        Bundle args = new Bundle();
        args.putString(SUGGESTION_TYPE, suggestionType);
        args.putString(SUGGESTION_ID, id);
        args.putString(NAME, name);
        args.putString(CREATOR, creator);
        args.putString(DESCRIPTION, description);
        args.putBoolean(IS_GREEN_FRIENDLY, isGreenFriendly);
        args.putSerializable(STRAIN, strain);
        args.putSerializable(PLAYLIST, playlist);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog subclass logs a cancel for the touch that closes it and for back presses, so
        // one outside tap logs DiscoverCancel once.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean cancelled = super.onTouchEvent(event);
                if (cancelled) {
                    AnalyticsWrapper.logEvent(new DiscoverCancel(mSuggestionType, getArguments().getBoolean(IS_GREEN_FRIENDLY, false)));
                }
                return cancelled;
            }

            @Override
            public void onBackPressed() {
                AnalyticsWrapper.logEvent(new DiscoverCancel(mSuggestionType, getArguments().getBoolean(IS_GREEN_FRIENDLY, false)));
                // The cancel is logged before super.onBackPressed, which cancels and closes the
                // dialog.
                super.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Realm opened here is used later by the create callback; it is closed in
        // onDestroyView.
        mRealm = Realm.getDefaultInstance();
        return inflater.inflate(R.layout.dialog_suggestion_view, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mName = (TextView) view.findViewById(R.id.tv_suggestion_name);
        mCreator = (TextView) view.findViewById(R.id.tv_suggestion_creator_and_count);
        mDescription = (TextView) view.findViewById(R.id.tv_suggestion_description);
        mGreenHeader = view.findViewById(R.id.view_suggestion_green_header);
        mGreenName = (TextView) view.findViewById(R.id.tv_suggestion_green_name);
        mGreenDescription = (TextView) view.findViewById(R.id.tv_suggestion_green_description);
        mPlaylistName = (TextView) view.findViewById(R.id.tv_suggestion_playlist_name);
        mPlaylistButton = (ImageView) view.findViewById(R.id.tv_suggestion_playlist_button);
        mGetAnotherButton = (Button) view.findViewById(R.id.button_get_another);
        mCreateButton = (Button) view.findViewById(R.id.button_create);
        // Must run before any tap is handled, because every analytics event and the bus post below
        // read mSuggestionType.
        mSuggestionType = SuggestionType.fromSuggestionType(getArguments().getString(SUGGESTION_TYPE));

        // Held in final locals so the create listener sends the same name and description that are
        // shown.
        final String activityName = getArguments().getString(NAME);
        final String activityDescription = getArguments().getString(DESCRIPTION);

        mName.setText(activityName);
        mCreator.setText(getArguments().getString(CREATOR));
        mDescription.setText(activityDescription);

        final Strain strain = (Strain) getArguments().getSerializable(STRAIN);
        // This is the same test getPairs uses, so a strain is sent as a pairing exactly when its
        // section is visible.
        if (getArguments().getBoolean(IS_GREEN_FRIENDLY) && strain != null) {
            mGreenName.setText(strain.getName());
            // Tapping the strain description opens a plain alert with the strain's name and full
            // description.
            mGreenDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(strain.getName())
                            .setMessage(strain.getDescription())
                            .show();
                }
            });

            mGreenHeader.setVisibility(View.VISIBLE);
            mGreenName.setVisibility(View.VISIBLE);
            mGreenDescription.setVisibility(View.VISIBLE);
        } else {
            mGreenHeader.setVisibility(View.GONE);
            mGreenName.setVisibility(View.GONE);
            mGreenDescription.setVisibility(View.GONE);
        }

        final Playlist playlist = (Playlist) getArguments().getSerializable(PLAYLIST);
        // With no playlist, the playlist name keeps its layout text and the button gets no click
        // listener.
        if (playlist != null) {
            mPlaylistName.setText(playlist.getName());
            mPlaylistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = Utils.getSpotifyIntent(getActivity().getPackageManager(), playlist);
                    startActivity(intent);
                }
            });
        }

        mGetAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsWrapper.logEvent(new DiscoverNext(mSuggestionType, getArguments().getBoolean(IS_GREEN_FRIENDLY, false)));
                dismiss();
                // The dialog is already dismissed before the post, so an exception from the bus
                // cannot keep it open; the exception is only printed.
                try {
                    EventBus.getInstance().post(new GetAnotherSuggestionEvent(mSuggestionType.getType()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The EventUpdate carries a fixed true flag, the suggestion id from the arguments,
                // the captured name and description, and the pairing ids from getPairs; for a
                // green-friendly suggestion with both pairings that is {strain id, playlist id}.
                Call<Event> call = AdvenchaApp.getAPI()
                        .createSuggestedEvent(new EventUpdate(
                                true,
                                getArguments().getString(SUGGESTION_ID),
                                activityName,
                                activityDescription,
                                getPairs(strain, playlist)));

                // The request runs asynchronously, so these callbacks can fire after the user has
                // left the dialog.
                call.enqueue(new AdvenchaCallback<Event>() {
                    @Override
                    public void onRequestSuccess(Response<Event> response) {
                        // A 404 is ignored silently, leaving the dialog open; other failures show a
                        // toast.
                        if (response.isSuccessful()) {

                            AnalyticsWrapper.logEvent(new DiscoverCreate(mSuggestionType, getArguments().getBoolean(IS_GREEN_FRIENDLY, false)));

                            Event createdEvent = response.body();

                            // Realm writes must happen inside a transaction; copyToRealmOrUpdate
                            // inserts the event or replaces a stored one with the same primary
                            // key.
                            mRealm.beginTransaction();
                            mRealm.copyToRealmOrUpdate(response.body());
                            mRealm.commitTransaction();

                            // The fragment may be detached by the time the response arrives; then
                            // the event is still stored but no screen is opened and this code does
                            // not dismiss the dialog.
                            if (getActivity() != null) {
                                Intent i = new Intent(getActivity(), EventActivity.class);
                                i.putExtra(IntentParams.KEY, createdEvent.getId());
                                i.putExtra(IntentParams.NAME, createdEvent.getName());
                                i.putExtra(IntentParams.FIRST_OPEN, true);
                                i.putExtra(IntentParams.FIRST_OPEN_FOR_SUGGESTED, true);
                                // The two first-open extras tell EventActivity it is showing a
                                // newly created event that came from a suggestion.
                                startActivity(i);
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(Throwable t) {
                        // The toast takes its context from the create button, which does not
                        // depend on getActivity.
                        Toast.makeText(mCreateButton.getContext(), "Couldn't create event! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Assigns the dialog window's enter and exit animation after the content view exists.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the Realm.getDefaultInstance call made in onCreateView.
        mRealm.close();
    }

    /**
     * Builds the pairing id list for the new event: strain then playlist when the strain section
     * applies, otherwise the playlist alone; a missing playlist is left out. For example,
     * {"s1", "p1"} or {"p1"}.
     */
    private String[] getPairs(Strain strain, Playlist playlist) {
        if (getArguments().getBoolean(IS_GREEN_FRIENDLY) && strain != null) {
            return playlist == null ? new String[]{strain.getId()} : new String[]{strain.getId(), playlist.getId()};
        } else {
            // An empty array, not null, is sent when there is nothing to pair.
            return playlist == null ? new String[0] : new String[]{playlist.getId()};
        }
    }
}
