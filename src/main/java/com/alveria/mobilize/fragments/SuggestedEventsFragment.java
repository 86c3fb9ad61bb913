/*
 * Runs the discover flow: choosing a mood and a green-friendly option, then stepping through
 * server-generated suggestions one dialog at a time. setUser, called once the user is known, shows
 * either the age panel when no age range is set or the suggestion panel; submitting an age through
 * the API switches panels on success. Getting suggestions fetches a list for the selected mood,
 * and createDialogWithSuggestions shows the entry at mCurrentCount in a SuggestionFragment. Each
 * GetAnotherSuggestionEvent from the bus advances that index and shows the next entry, fetching a
 * fresh list after the last. The toolbar action opens the screen for posting a new suggestion.
 */
package com.alveria.mobilize.fragments;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.PostSuggestionActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.AgeRange;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.Ages;
import com.alveria.mobilize.data.suggested.GeneratedSuggestion;
import com.alveria.mobilize.data.suggested.GeneratedSuggestions;
import com.alveria.mobilize.events.bus.GetAnotherSuggestionEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.discover.DiscoverStart;
import com.alveria.mobilize.events.tracking.discover.SuggestStart;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.views.AgePicker;
import com.alveria.mobilize.views.MoodPicker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedEventsFragment extends BaseMobilizeFragment {

    private Context mContext;

    private View mAgePanel;
    private TextView mTvSubmitAge;
    private AgePicker mAgePicker;

    private View mSuggestionPanel;
    private MoodPicker mMoodPicker;
    private CheckBox mCbGreenFriendly;
    private TextView mTvGetSuggestions;

    /**
     * Last fetched suggestions; mCurrentCount is the index of the one shown and mTotalCount the
     * list size, both reset on each fetch.
     */
    private List<GeneratedSuggestion> mSuggestions;

    private int mCurrentCount;
    private int mTotalCount;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to run and add the post action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        mContext = getActivity();
        View suggestedEventsView = inflater.inflate(R.layout.fragment_suggested_events, container, false);

        // for first time set age
        mAgePanel = suggestedEventsView.findViewById(R.id.age_panel);
        mTvSubmitAge = (TextView) suggestedEventsView.findViewById(R.id.tv_submit_age);
        mSuggestionPanel = suggestedEventsView.findViewById(R.id.suggestion_panel);
        mAgePicker = (AgePicker) suggestedEventsView.findViewById(R.id.age_picker);

        // for existing ages
        mMoodPicker = (MoodPicker) suggestedEventsView.findViewById(R.id.mood_picker);
        mCbGreenFriendly = (CheckBox) suggestedEventsView.findViewById(R.id.cb_green_friendly);
        mTvGetSuggestions = (TextView) suggestedEventsView.findViewById(R.id.tv_get_suggestions);
        mTvGetSuggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AnalyticsWrapper.logEvent(new DiscoverStart(mMoodPicker.getSelectedType(), mCbGreenFriendly.isChecked()));
                getSuggestions();
            }
        });

        return suggestedEventsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register for bus events
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always unregister when an object no longer should be on the bus.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_discover, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_post:
                AnalyticsWrapper.logEvent(new SuggestStart());
                startActivity(new Intent(mContext, PostSuggestionActivity.class));
                break;
            default:
                break;
        }
        // Returns false after handling, leaving normal menu processing to continue.
        return false;
    }

    /**
     * Must run after onCreateView, since it touches the views directly. A null user and a user
     * without an age range are treated alike: age entry is shown and getting suggestions is
     * disabled.
     */
    public void setUser(final User user) {
        if (user != null && user.getAgeRange() != null) {
            // A minimum age of exactly 13 calls hideLit on the mood picker and hides the
            // green-friendly box; any other minimum shows the box only when getIs420Friendly is
            // true, with null counting as false.
            if (user.getAgeRange().getMin() == 13) {
                mMoodPicker.hideLit();
                mCbGreenFriendly.setVisibility(View.GONE);
            } else {
                mCbGreenFriendly.setVisibility((user.getIs420Friendly() != null && user.getIs420Friendly()) ?
                        View.VISIBLE : View.GONE);
            }

            mAgePanel.setVisibility(View.GONE);
            mSuggestionPanel.setVisibility(View.VISIBLE);

            mTvGetSuggestions.setEnabled(true);
        } else {
            mCbGreenFriendly.setVisibility(View.GONE);

            mSuggestionPanel.setVisibility(View.GONE);
            mAgePanel.setVisibility(View.VISIBLE);

            mTvGetSuggestions.setEnabled(false);

            // The listener is attached only on this branch, so the submit button does nothing
            // until setUser has seen a user without an age range.
            mTvSubmitAge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Ages age = mAgePicker.getAges();
                    // Sends a User carrying only the picked age range, for the id saved in
                    // preferences.
                    User user = new User(new AgeRange(age.getMin(), age.getMax()));
                    Call<Void> call = AdvenchaApp.getAPI().updateUser(Prefs.getString("userId", ""), user);
                    // Uses a plain Retrofit Callback, so a non-2xx reply reaches onResponse and
                    // shows the toast, while a network failure reaches onFailure and shows
                    // nothing.
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(final Call<Void> call, final Response<Void> response) {
                            if (!response.isSuccessful()) {
                                Toast.makeText(mContext, "Error saving age. Please try again.", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // Switches panels here without calling setUser, so the
                                // green-friendly box stays hidden and the mood picker unchanged
                                // until setUser runs again.
                                mAgePanel.setVisibility(View.GONE);
                                mSuggestionPanel.setVisibility(View.VISIBLE);

                                mTvGetSuggestions.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(final Call<Void> call, final Throwable t) {
                        }
                    });
                }
            });
        }
    }

    private void getSuggestions() {
        // Only the mood type goes to the server; the green-friendly choice is passed to each
        // dialog, not to the request.
        Call<GeneratedSuggestions> call = AdvenchaApp.getAPI().getSuggestedEventsByType(
                mMoodPicker.getSelectedType().getType());
        call.enqueue(new AdvenchaCallback<GeneratedSuggestions>() {
            @Override
            public void onRequestSuccess(final Response<GeneratedSuggestions> response) {
                if (response.isSuccessful()) {
                    mSuggestions = response.body().getSuggestions();
                    // Restarts at the first entry of the new list; the dialog's type is read from
                    // the picker again when the reply arrives.
                    mCurrentCount = 0;
                    mTotalCount = mSuggestions.size();
                    // An empty list has nothing to show, and fetching again would only repeat it.
                    if (mTotalCount == 0) {
                        Toast.makeText(mContext, "No suggestions for this mood yet!", Toast.LENGTH_SHORT).show();
                    } else {
                        createDialogWithSuggestions(mMoodPicker.getSelectedType().getType());
                    }
                }
            }

            @Override
            public void onRequestFail(final Throwable t) {
            }
        });
    }

    private void createDialogWithSuggestions(String type) {
        // Reaching the end refetches instead of showing: with 3 suggestions, indexes 0, 1 and 2
        // are shown, and the third GetAnotherSuggestionEvent makes the count 3, which starts a new
        // fetch that resets it to 0.
        if (mCurrentCount == mTotalCount) {
            // get another set of events since the last one was reached
            getSuggestions();
        } else {
            GeneratedSuggestion suggestion = mSuggestions.get(mCurrentCount);
            final FragmentManager fm = getFragmentManager();
            // The dialog receives the type, the suggestion's id, name, creator and count, description and
            // pairings, plus whether the green-friendly box is checked at this moment.
            SuggestionFragment dialog = SuggestionFragment.newInstance(
                    type, suggestion.getId(), suggestion.getName(),
                    getString(R.string.suggestion_creator_and_count, suggestion.getCreator(), suggestion.getNumCreated()),
                    suggestion.getDescription(),
                    mCbGreenFriendly.isChecked(), suggestion.getStrainPairing(), suggestion.getPlaylistPairing());
            dialog.show(fm, "");
        }
    }

    @Subscribe
    public void getAnotherSuggestion(final GetAnotherSuggestionEvent event) {
        // Advances first so createDialogWithSuggestions shows the next entry or, past the end,
        // refetches; the event's type is what the next dialog receives.
        mCurrentCount++;
        createDialogWithSuggestions(event.getType());
    }

}
