package com.alveria.mobilize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alveria.mobilize.R;

/**
 * One editable poll choice with a delete button.
 */
public class PollAddOption extends LinearLayout implements PollButton {

    private EditText mOptionText;
    private Button mDeleteButton;

    public PollAddOption(Context context) {
        super(context);
        init();
    }

    public PollAddOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PollAddOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.poll_add_option, this);
        mOptionText = (EditText) findViewById(R.id.et_option);
        mDeleteButton = (Button) findViewById(R.id.b_delete);
    }

    /**
     * Binds the listener to delete, replacing any earlier one.
     */
    @Override
    public void addOnClickListener(View.OnClickListener listener) {
        mDeleteButton.setOnClickListener(listener);
    }

    /**
     * @return The String representation of the Option. In the case of a Class that
     * inherits {@code PollAddOption} in which {@code mOptionText} is replaced by
     * something else, this method should be overridden to return the String
     * representation of whatever that item is.
     */
    @Override
    public String getOption() {
        return mOptionText.getText().toString();
    }

    @Override
    public void setOption(String option) {
        mOptionText.setText(option);
    }
}
