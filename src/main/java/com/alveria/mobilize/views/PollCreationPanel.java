/*
 * Builds the editable list of poll choices: two PollAddOption rows to start, an add button that
 * appends rows and hides itself once there are five, and a delete button on each row. mOptions
 * mirrors the children added to mPollEntry in the same order. getOptions returns the typed text of
 * each row in that order, empty strings included.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alveria.mobilize.R;

import java.util.ArrayList;
import java.util.List;

public class PollCreationPanel extends LinearLayout {

    private LinearLayout mPollEntry;
    private List<PollAddOption> mOptions;
    private Button mAddOptionButton;

    public PollCreationPanel(Context context) {
        super(context);
        init();
    }

    public PollCreationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PollCreationPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.panel_poll_creation, this);
        mOptions = new ArrayList<>();

        // Rows go into the container with id payment_options in the panel_poll_creation layout.
        mPollEntry = (LinearLayout) findViewById(R.id.payment_options);

        addOption();
        addOption();

        mAddOptionButton = (Button) findViewById(R.id.add_option_button);
        mAddOptionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addOption();
                // The size is checked after adding, so the tap that creates the fifth row also
                // hides the button.
                if (mOptions.size() >= 5) {
                    mAddOptionButton.setVisibility(GONE);
                }
            }
        });

    }

    private void addOption() {
        final PollAddOption option = new PollAddOption(getContext());
        option.addOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPollEntry.removeView(option);
                // Deleting shows the add button again, since the count is now below five; the
                // panel can shrink to zero rows.
                mOptions.remove(option);
                mAddOptionButton.setVisibility(VISIBLE);
            }
        });
        mPollEntry.addView(option);
        mOptions.add(option);
    }

    public List<String> getOptions() {
        List<String> options = new ArrayList<>();
        for (PollAddOption o : mOptions) {
            options.add(o.getOption());
        }

        return options;
    }
}
