/*
 * A send button that trades places with a white-tinted spinner while work is in progress.
 * setProgress switches between the two states, and setIconForButton sets the button's background.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alveria.mobilize.R;

public class SendProgressButton extends LinearLayout {

    private Button mSendButton;
    private ProgressBar mSendProgress;

    public SendProgressButton(Context context) {
        super(context);
        init();
    }

    public SendProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.send_progress_button, this);
        mSendButton = (Button) findViewById(R.id.send_photo);
        mSendProgress = (ProgressBar) findViewById(R.id.send_progress);
        // SRC_ATOP keeps the spinner drawable's shape and replaces its colour with white.
        mSendProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    }

    public void setIconForButton(Drawable drawable) {
        mSendButton.setBackgroundDrawable(drawable);
    }

    /**
     * true leaves the button disabled and gone with the spinner visible; false does the reverse.
     * After any call exactly one of the two is visible.
     */
    public void setProgress(boolean isProgress) {
        mSendButton.setEnabled(!isProgress);
        mSendButton.setVisibility(isProgress ? GONE : VISIBLE);
        mSendProgress.setVisibility(isProgress ? VISIBLE : GONE);
    }
}
