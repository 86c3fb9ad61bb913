/*
 * Three toggle buttons pick a suggestion mood, one at a time. Checking chill, active or lit
 * unchecks the other two, resets their text style and stores the matching SuggestionType in mType.
 * Nothing starts checked, and getSelectedType reports RANDOM whenever no button is checked.
 * hideLit takes the third button out of the row and gives the middle one the right-end background.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.alveria.mobilize.R;
import com.alveria.mobilize.data.enums.SuggestionType;

public class MoodPicker extends LinearLayout {

    private ToggleButton mTbChill;
    private ToggleButton mTbActive;
    private ToggleButton mTbLit;

    /**
     * Last mood checked; it is not cleared when a button is unchecked, so it is read only through
     * getSelectedType, which checks the buttons first.
     */
    private SuggestionType mType;

    public MoodPicker(Context context) {
        super(context);
        init();
    }

    public MoodPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoodPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.mood_picker, this);
        mTbChill = (ToggleButton) findViewById(R.id.tb_chill);
        mTbActive = (ToggleButton) findViewById(R.id.tb_active);
        mTbLit = (ToggleButton) findViewById(R.id.tb_lit);

        mTbChill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mTbChill.setTextAppearance(getContext(), b ? R.style.WhiteMedium : R.style.GreenMedium);
                if (b) {
                    mTbActive.setTextAppearance(getContext(), R.style.GreenMedium);
                    mTbLit.setTextAppearance(getContext(), R.style.GreenMedium);
                    mType = SuggestionType.CHILL;
                    // These calls fire the other listeners with false only if those buttons were
                    // checked, and that path just resets their style.
                    mTbActive.setChecked(false);
                    mTbLit.setChecked(false);
                }
            }
        });

        mTbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mTbActive.setTextAppearance(getContext(), b ? R.style.WhiteMedium : R.style.GreenMedium);
                if (b) {
                    mTbChill.setTextAppearance(getContext(), R.style.GreenMedium);
                    mTbLit.setTextAppearance(getContext(), R.style.GreenMedium);
                    mType = SuggestionType.ACTIVE;
                    mTbChill.setChecked(false);
                    mTbLit.setChecked(false);
                }
            }
        });

        mTbLit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mTbLit.setTextAppearance(getContext(), b ? R.style.WhiteMedium : R.style.GreenMedium);
                if (b) {
                    mTbChill.setTextAppearance(getContext(), R.style.GreenMedium);
                    mTbActive.setTextAppearance(getContext(), R.style.GreenMedium);
                    mType = SuggestionType.LIT;
                    mTbChill.setChecked(false);
                    mTbActive.setChecked(false);
                }
            }
        });
    }

    public SuggestionType getSelectedType() {
        // Example: the user checks lit and then taps it again; mType is still LIT, but no button
        // is checked, so RANDOM is returned.
        return (!mTbChill.isChecked() && !mTbActive.isChecked() && !mTbLit.isChecked()) ? SuggestionType.RANDOM : mType;
    }

    public void hideLit() {
        // With lit gone, active becomes the last button in the row, so it takes the right-end
        // toggle background.
        mTbActive.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_right_toggle_event_type));
        mTbLit.setVisibility(GONE);
    }
}
