package com.alveria.mobilize.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alveria.mobilize.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Custom date picker dialog to prompt the user for select the date and time of the upcoming event
 * that is being created
 */
public class DateTimeDialog extends Dialog {
    private Context mContext;
    private OnDateSaveListener mDateSaveListener;
    private boolean mIsStartDate;
    private ViewPager mPager;
    /**
     * Null means the pickers start at the current time.
     */
    private Long mCurrentTime;

    /**
     * @param context
     * @param saveListener Interface
     * @param isStartDate Differentiates between start and end date
     * @param currentTime Epoch time in milliseconds
     */
    public DateTimeDialog(Context context, OnDateSaveListener saveListener, boolean isStartDate, Long currentTime) {
        super(context);
        this.mContext = context;
        this.mDateSaveListener = saveListener;
        this.mIsStartDate = isStartDate;
        this.mCurrentTime = currentTime;
    }

    /**
     * View Pager implementation in the dialog allows the swipe between date and time selectors
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //set to create "blank" dialog
        setContentView(R.layout.date_time_picker);
        mPager = (ViewPager) findViewById(R.id.date_time_pager);
        mPager.setAdapter(new DateTimePickerPagerAdapter(mContext));
    }

    /**
     * Returns user to date picker page when back pressed while on time picker page
     */
    @Override
    public void onBackPressed() {
        // Page 1 is the time picker; back moves to the date page rather than closing.
        if (mPager.getCurrentItem() == 1){
            mPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Helper class to inflate the view pager with the layout files
     */
    public enum DateTimePickerEnum {
        DATE_PICKER(R.layout.pager_date_picker),
        TIME_PICKER(R.layout.pager_time_picker);

        private int mLayoutResId;

        DateTimePickerEnum(int layoutResId) {
            mLayoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }
    }

    /**
     * Implementation of view pager paged adapter
     */
    private class DateTimePickerPagerAdapter extends PagerAdapter implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

        private Context mContext;
        private DatePicker mDatePicker;
        private TimePicker mTimePicker;

        /**
         * @param context
         */
        public DateTimePickerPagerAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Calendar that accommodates "now" passed as extra to provide starting start date
         * @param collection - Pager view
         * @param position - Position of date picker
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Position indexes DateTimePickerEnum, so the page order follows the enum order.
            DateTimePickerEnum dateTimePickerEnum = DateTimePickerEnum.values()[position];
            LayoutInflater inflater = LayoutInflater.from(mContext);

            ViewGroup layout;
            layout = (ViewGroup) inflater.inflate(dateTimePickerEnum.getLayoutResId(), collection, false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((mCurrentTime == null) ? System.currentTimeMillis() : mCurrentTime);

            if (position == 0){
                mDatePicker = (DatePicker) layout.findViewById(R.id.date_picker);
                // Past days cannot be chosen.
                mDatePicker.setMinDate(System.currentTimeMillis());
                // Choosing a date triggers onDateChanged, which moves to the time page.
                mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
            } else {
                mTimePicker = (TimePicker) layout.findViewById(R.id.time_picker);
                mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
                mTimePicker.setOnTimeChangedListener(this);
                Button button = (Button) layout.findViewById(R.id.save_button);
                button.setOnClickListener(this);
            }
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return DateTimePickerEnum.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.save_button:
                    // The month is zero-based, so one is added. Single-digit parts are not
                    // zero-padded, which the lenient parser accepts.
                    String currentDate = mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth();
                    String currentTime = mTimePicker.getCurrentHour() + ":" + mTimePicker.getCurrentMinute();
                    Date date = new Date();
                    try {
                        // On a parse failure the current time is kept.
                        date = DateFormats.DATE_TIME_FORMAT.parse(currentDate + " " + currentTime);
                    } catch (ParseException e) {}
                    mDateSaveListener.updateDate(date, mIsStartDate);
                    dismiss();
                    break;
            }
            // Every click closes the dialog, including ones not handled above.
            dismiss();
        }

        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            mPager.setCurrentItem(1);
        }

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {

        }
    }
}
