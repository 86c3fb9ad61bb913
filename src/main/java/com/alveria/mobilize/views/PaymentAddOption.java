/*
 * One editable row in the payment creation panel, with a name field, an amount field and a delete
 * button. It is exposed through the PollButton interface so it can be handled like a poll option.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alveria.mobilize.R;

public class PaymentAddOption extends LinearLayout implements PollButton {

    private EditText mPaymentName;
    private EditText mPaymentAmount;
    private Button mDeleteButton;

    public PaymentAddOption(Context context) {
        super(context);
        init();
    }

    public PaymentAddOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentAddOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.payment_add_option, this);
        mPaymentName = (EditText) findViewById(R.id.et_payment_name);
        mPaymentAmount = (EditText) findViewById(R.id.et_payment_amount);
        mDeleteButton = (Button) findViewById(R.id.b_delete);
    }

    /**
     * Only the delete button gets the listener; the owning panel uses it to remove this row.
     */
    @Override
    public void addOnClickListener(View.OnClickListener listener) {
        mDeleteButton.setOnClickListener(listener);
    }

    /**
     * Returns just the name text, possibly empty; setOption likewise writes only the name field.
     */
    @Override
    public String getOption() {
        return mPaymentName.getText().toString();
    }

    @Override
    public void setOption(String option) {
        mPaymentName.setText(option);
    }

}
