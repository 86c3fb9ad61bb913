/*
 * Three toggle buttons act as a single-choice age selector. Checking any one of them unchecks the
 * other two and restyles all three, with white text on the checked one and green on the rest. It
 * also records the matching Ages value in mAge, which getAges returns. The choice starts at 21
 * plus. Tapping a checked button again only restyles it, so mAge keeps the last chosen value even
 * when no button is checked.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.alveria.mobilize.R;
import com.alveria.mobilize.data.enums.Ages;

public class AgePicker extends LinearLayout {

    private ToggleButton mTbUnder18;
    private ToggleButton mTb18To20;
    private ToggleButton mTb21Plus;

    /**
     * Set only inside the check listeners and never cleared, so it holds the last button checked,
     * not necessarily one that is checked now.
     */
    private Ages mAge;

    public AgePicker(Context context) {
        super(context);
        init();
    }

    public AgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AgePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.age_picker, this);
        mTbUnder18 = (ToggleButton) findViewById(R.id.tb_under_18);
        mTb18To20 = (ToggleButton) findViewById(R.id.tb_18_to_20);
        mTb21Plus = (ToggleButton) findViewById(R.id.tb_21_plus);

        mTbUnder18.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mTbUnder18.setTextAppearance(getContext(), b ? R.style.WhiteMedium : R.style.GreenMedium);
                if (b) {
                    mTb18To20.setTextAppearance(getContext(), R.style.GreenMedium);
                    mTb21Plus.setTextAppearance(getContext(), R.style.GreenMedium);
                    mAge = Ages.AGE_UNDER_18;
                    // Unchecking the others fires their listeners with false, which only resets
                    // their own style. A button that is already unchecked is not notified, since
                    // CompoundButton reports only a real change, so this cannot loop.
                    mTb18To20.setChecked(false);
                    mTb21Plus.setChecked(false);
                }
            }
        });

        mTb18To20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mTb18To20.setTextAppearance(getContext(), b ? R.style.WhiteMedium : R.style.GreenMedium);
                if (b) {
                    mTbUnder18.setTextAppearance(getContext(), R.style.GreenMedium);
                    mTb21Plus.setTextAppearance(getContext(), R.style.GreenMedium);
                    mAge = Ages.AGE_18_TO_20;
                    mTbUnder18.setChecked(false);
                    mTb21Plus.setChecked(false);
                }
            }
        });

        mTb21Plus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mTb21Plus.setTextAppearance(getContext(), b ? R.style.WhiteMedium : R.style.GreenMedium);
                if (b) {
                    mTbUnder18.setTextAppearance(getContext(), R.style.GreenMedium);
                    mTb18To20.setTextAppearance(getContext(), R.style.GreenMedium);
                    mAge = Ages.AGE_21_PLUS;
                    mTbUnder18.setChecked(false);
                    mTb18To20.setChecked(false);
                }
            }
        });
        // Must come after the listeners are set: it runs the 21-plus listener, which gives mAge
        // its first value; before this line getAges would return null.
        mTb21Plus.setChecked(true);
    }

    public Ages getAges() {
        return mAge;
    }
}
