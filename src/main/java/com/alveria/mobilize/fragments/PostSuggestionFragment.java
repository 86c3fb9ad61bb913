/*
 * Lets the user propose an event by title, optional description and mood, submitted from a toolbar
 * action. onCreate opts into the options menu, onCreateView looks up the inputs, and selecting
 * action_suggest runs suggestEvent. That method checks the title, builds a SuggestionUpdate and
 * posts it. A successful post logs an analytics event and closes the host activity; any failure
 * leaves the form open unchanged.
 */
package com.alveria.mobilize.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.suggested.SuggestionUpdate;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.discover.SuggestCreate;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.views.MoodPicker;

import retrofit2.Call;
import retrofit2.Response;

public class PostSuggestionFragment extends BaseMobilizeFragment {

    private EditText mEtEventName;
    private EditText mEtEventDescription;

    private MoodPicker mMoodPicker;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the suggest action does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View suggestionView = inflater.inflate(R.layout.fragment_post_suggestion, container, false);

        mEtEventName = (EditText) suggestionView.findViewById(R.id.et_event_name);
        mEtEventDescription = (EditText) suggestionView.findViewById(R.id.et_event_description);
        mMoodPicker = (MoodPicker) suggestionView.findViewById(R.id.mood_picker);

        return suggestionView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_suggest, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_suggest:
                suggestEvent();
                break;
            default:
                break;
        }
        // Returns false even after handling the action, so normal menu processing continues to
        // other handlers.
        return false;
    }

    private void suggestEvent() {
        final String eventName = mEtEventName.getText() != null ? mEtEventName.getText().toString() : null;
        // An empty description is sent as null rather than as empty text.
        final String eventDescription = TextUtils.isEmpty(mEtEventDescription.getText().toString()) ? null :
                mEtEventDescription.getText().toString();

        // Only an empty title blocks the post; a title of a single space has length 1 and passes
        // this check.
        if (eventName == null || eventName.length() == 0) {
            Toast.makeText(getActivity(), "Missing a title!", Toast.LENGTH_SHORT).show();
        } else {
            // the "random" mood is sent as no type
            String type = TextUtils.equals(mMoodPicker.getSelectedType().getType(), "random") ? null :
                    mMoodPicker.getSelectedType().getType();
            // The request body carries eventName, eventDescription and type in that order; the
            // response has no body.
            Call<Void> call = AdvenchaApp.getAPI().suggestEvent(new SuggestionUpdate(eventName, eventDescription, type));
            call.enqueue(new AdvenchaCallback<Void>() {
                @Override
                public void onRequestSuccess(final Response<Void> response) {
                    // Non-2xx responses and transport failures are both silent: no toast is shown
                    // and the screen stays open for another try.
                    if (response.isSuccessful()) {
                        AnalyticsWrapper.logEvent(new SuggestCreate());
                        // finish closes the activity hosting this fragment, returning to the
                        // previous screen; a user who already left has no activity here.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onRequestFail(final Throwable t) {
                }
            });
        }
    }

}
