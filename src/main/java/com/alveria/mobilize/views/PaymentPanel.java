/*
 * Builds the editable list of payment options. It starts with two PaymentAddOption rows, lets the
 * user add rows up to five, and lets any row delete itself. Each row is both a child of mPollEntry
 * and an entry in mOptions, kept in the same order, and getOptions reads the names from mOptions
 * in that order.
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

public class PaymentPanel extends LinearLayout {

    private LinearLayout mPollEntry;
    private List<PaymentAddOption> mOptions;
    private Button mAddOptionButton;

    public PaymentPanel(Context context) {
        super(context);
        init();
    }

    public PaymentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.panel_payment_creation, this);
        mOptions = new ArrayList<>();

        mPollEntry = (LinearLayout) findViewById(R.id.payment_creation_options);

        // These run before mAddOptionButton is assigned; that works because the delete listeners
        // read the field only when clicked, after init has finished.
        addOption();
        addOption();

        mAddOptionButton = (Button) findViewById(R.id.add_option_button);
        mAddOptionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addOption();
                // Example: starting from two rows, the third tap makes five rows and hides the
                // button.
                if (mOptions.size() >= 5) {
                    mAddOptionButton.setVisibility(GONE);
                }
            }
        });

    }

    private void addOption() {
        final PaymentAddOption option = new PaymentAddOption(getContext());
        option.addOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPollEntry.removeView(option);
                mOptions.remove(option);
                // Removal can go below two rows, down to none; removing from a full panel brings
                // the add button back.
                mAddOptionButton.setVisibility(VISIBLE);
            }
        });
        mPollEntry.addView(option);
        mOptions.add(option);
    }

    public List<String> getOptions() {
        List<String> options = new ArrayList<>();
        for (PaymentAddOption o : mOptions) {
            options.add(o.getOption());
        }

        return options;
    }
}
