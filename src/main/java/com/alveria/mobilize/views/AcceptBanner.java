/*
 * A banner with one line of text and one button, used in two modes: setDebtorStatus asks the user
 * to pay what they owe for an event, and setTextForInviteStatus asks them to accept an invite.
 * Each setter rewrites the text and installs a new click listener on the same button, replacing
 * any earlier one, so the last setter called decides what a tap does. In both modes a tap hides
 * the banner and logs an analytics event, then either opens ChargesActivity or posts an
 * InviteAcceptEvent on the shared EventBus.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveria.mobilize.ChargesActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.bus.InviteAcceptEvent;
import com.alveria.mobilize.events.tracking.charges.ChargesViewEvent;
import com.alveria.mobilize.events.tracking.events.EventAcceptEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.NumberFormats;

public class AcceptBanner extends LinearLayout {

    private TextView mBarText;
    private Button mBarButton;

    public AcceptBanner(Context context) {
        super(context);
        init();
    }

    public AcceptBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AcceptBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.panel_accept, this);
        mBarText = (TextView) findViewById(R.id.tv_bar_text);
        mBarButton = (Button) findViewById(R.id.b_accept);
    }

    /**
     * The amount is formatted by NumberFormats.CURRENCY_FORMATTER before it goes into the
     * bar_debtor_text string; eventKey is final so the listener below can capture it.
     */
    public void setDebtorStatus(double debit, final String eventKey) {
        mBarText.setText(getResources().getString(R.string.bar_debtor_text,
                NumberFormats.CURRENCY_FORMATTER.format(debit)));
        mBarButton.setText(getResources().getString(R.string.bar_pay_up));
        mBarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner before leaving for the charges screen, which receives the event
                // key under IntentParams.KEY.
                setVisibility(GONE);
                getContext().startActivity(new Intent(getContext(), ChargesActivity.class)
                        .putExtra(IntentParams.KEY, eventKey));
                AnalyticsWrapper.logEvent(new ChargesViewEvent(Source.BANNER));

            }
        });
    }

    public void setTextForInviteStatus(InviteStatus status, final String eventKey) {
        // Only DECLINED gets the decline text; every other status, null included, shows the
        // invited text, and the button reads accept either way.
        if (status == InviteStatus.DECLINED) {
            mBarText.setText(getResources().getString(R.string.bar_decline_text));
        } else {
            mBarText.setText(getResources().getString(R.string.bar_invited_text));
        }
        mBarButton.setText(getResources().getString(R.string.bar_accept));
        mBarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                AnalyticsWrapper.logEvent(new EventAcceptEvent("banner"));
                // Acceptance is not carried out here: the event key is posted on the EventBus
                // singleton for whichever subscriber handles it.
                EventBus.getInstance().post(new InviteAcceptEvent(eventKey));
            }
        });
    }
}
