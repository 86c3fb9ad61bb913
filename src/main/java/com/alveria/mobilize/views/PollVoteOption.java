/*
 * One row of a poll being voted on: a checkbox, the option text and its vote count. All of these
 * are fixed at construction except the count, which setVoteCount can change. Callers attach the
 * vote handler through addOnClickListener and can read mVoteButton and mVoteCount directly, since
 * both are public.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveria.mobilize.R;

public class PollVoteOption extends LinearLayout implements PollButton {

    public CheckBox mVoteButton;
    private TextView mOptionText;
    private TextView mVotesText;
    public int mVoteCount;

    public PollVoteOption(Context context, String option, int voteCount) {
        super(context);
        init(option, voteCount);
    }

    private void init(String option, int voteCount) {
        inflate(getContext(), R.layout.poll_vote_option, this);
        mVoteButton = (CheckBox) findViewById(R.id.b_vote);
        mOptionText = (TextView) findViewById(R.id.tv_option);
        mVotesText = (TextView) findViewById(R.id.tv_votes);

        mOptionText.setText(option);
        setVoteCount(voteCount);
    }

    @Override
    public void addOnClickListener(View.OnClickListener listener) {
        mVoteButton.setOnClickListener(listener);
    }

    @Override
    public void setOption(String option) {
        // do nothing
    }

    @Override
    public String getOption() {
        return mOptionText.getText().toString();
    }

    /**
     * Keeps the public field and the shown text in step; for example, 3 is shown as "(3)".
     */
    public void setVoteCount(int voteCount) {
        mVoteCount = voteCount;
        mVotesText.setText("(" + voteCount + ")");
    }
}
