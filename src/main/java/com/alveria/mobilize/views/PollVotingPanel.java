/*
 * A LinearLayout that inflates a poll layout and fills its options container with PollVoteOption
 * rows. Each row adjusts its own shown vote count when clicked and then reports mMessageId and the
 * option's index to mListener.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alveria.mobilize.R;
import com.alveria.mobilize.util.OnPollVoteListener;

import java.util.ArrayList;
import java.util.List;

public class PollVotingPanel extends LinearLayout {

    /**
     * The same PollVoteOption views that are added to mPollVoting, in the same order.
     */
    private List<PollVoteOption> mOptions;
    private LinearLayout mPollVoting;
    private String mMessageId;
    private OnPollVoteListener mListener;

    public PollVotingPanel(Context context) {
        super(context);
        init();
    }

    public PollVotingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PollVotingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.panel_poll_voting, this);

        mOptions = new ArrayList<>();
        // The container comes from the layout inflated just above, so inflate must run first or
        // this lookup finds nothing.
        mPollVoting = (LinearLayout) findViewById(R.id.poll_voting_options);
    }

    /**
     * index is the option's position reported to the listener, and voteCount is passed to each
     * option view. mListener must be set before any option is clicked, as onClick calls it without
     * a null check.
     */
    private void addPollVotingItem(String option, final int index, final int voteCount) {
        final PollVoteOption pollVoteOption = new PollVoteOption(getContext(), option, voteCount);
        pollVoteOption.addOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked adds one to the shown count and unchecked takes one away, so a count of
                // 4 becomes 5 or 3.
                if (pollVoteOption.mVoteButton.isChecked()) {
                    pollVoteOption.setVoteCount(pollVoteOption.mVoteCount + 1);
                } else {
                    pollVoteOption.setVoteCount(pollVoteOption.mVoteCount - 1);
                }
                // The listener gets the same index whether a vote was added or withdrawn, so this
                // call alone does not say which.
                mListener.onVoteInPoll(mMessageId, index);
            }
        });
        mOptions.add(pollVoteOption);
        mPollVoting.addView(pollVoteOption);
    }
}
