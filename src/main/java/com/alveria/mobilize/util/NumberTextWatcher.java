package com.alveria.mobilize.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Reads typed digits as cents and shows them as a dollar amount: typing 1, 2, 3, 4 gives "$12.34".
 * The amount has no grouping commas, so it parses with Double.parseDouble once "$" is removed.
 */
public class NumberTextWatcher implements TextWatcher {

    private EditText mEditText;

    public NumberTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Removed while the text is rewritten, so setText does not call it again.
        mEditText.removeTextChangedListener(this);

        String cleanString = editable.toString().replaceAll("[$,.]", "");
        if (cleanString.isEmpty()) {
            cleanString = "0";
        }
        BigDecimal parsed = new BigDecimal(cleanString)
                .setScale(2, BigDecimal.ROUND_FLOOR)
                .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
        String formatted = "$" + parsed.toPlainString();

        mEditText.setText(formatted);
        // Keeps the cursor at the end, so new digits shift in from the right.
        mEditText.setSelection(formatted.length());
        mEditText.addTextChangedListener(this);
    }
}
