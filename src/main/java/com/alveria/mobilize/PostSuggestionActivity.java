/*
 * Hosts PostSuggestionFragment under a titled toolbar and passes the launching intent's extras to
 * it as arguments. Logs a SuggestCancel analytics event when the user backs out.
 */
package com.alveria.mobilize;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.alveria.mobilize.events.tracking.discover.SuggestCancel;
import com.alveria.mobilize.fragments.PostSuggestionFragment;
import com.alveria.mobilize.util.AnalyticsWrapper;

public class PostSuggestionActivity extends BaseMobilizeActivity {

    private PostSuggestionFragment mSuggestionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_suggestion);

        // view
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Suggest an Advencha");

        // A re-created activity keeps the fragment restored with it.
        if (savedInstanceState != null) {
            // On re-creation the framework has already restored the fragment into the container,
            // so it is looked up instead of added. Adding a new one would stack a duplicate.
            mSuggestionFragment = (PostSuggestionFragment) getFragmentManager().findFragmentById(R.id.post_suggestion_fragment);
            return;
        }
        mSuggestionFragment = new PostSuggestionFragment();
        // The fragment receives every launching extra unchanged as its arguments.
        mSuggestionFragment.setArguments(getIntent().getExtras());

        // add fragment
        FragmentTransaction t1 = getFragmentManager().beginTransaction();
        t1.add(R.id.post_suggestion_fragment, mSuggestionFragment);
        t1.commit();
    }

    @Override
    public void onBackPressed() {
        // Logged before super, because super may finish the activity.
        AnalyticsWrapper.logEvent(new SuggestCancel());
        super.onBackPressed();
    }
}
