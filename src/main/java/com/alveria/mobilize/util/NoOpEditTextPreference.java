/*
 * Keeps the three EditTextPreference constructors for XML and code, while tapping the preference
 * opens no edit dialog.
 */
package com.alveria.mobilize.util;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class NoOpEditTextPreference extends EditTextPreference {

    public NoOpEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoOpEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoOpEditTextPreference(Context context) {
        super(context);
    }

    /**
     * With no dialog shown, onDialogClosed never runs, so no value is saved from one.
     */
    @Override
    protected void showDialog(Bundle state) {
        // Intentionally does not show the edit dialog
    }
}
