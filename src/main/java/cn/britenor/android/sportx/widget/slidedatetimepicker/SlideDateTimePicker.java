/*
 * The Builder fills in a picker, and show passes its settings to a new PickerFragment whose single
 * Calendar carries the choice. The date dialog writes the year, month and day. A separately shown
 * TimePickerDialog then writes the hour and minute, and the result goes to the listener. The
 * Calendar starts at the moment the fragment is created, so without an initial date the time
 * dialog opens at the current hour and minute.
 */
package cn.britenor.android.sportx.widget.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a date, then for a time of day, and hands the combined Date to the listener.
 * Cancelling either step reports nothing.
 */
public class SlideDateTimePicker {

    /**
     * The fragment is added to the fragment manager under this tag.
     */
    private static final String TAG = "SlideDateTimePicker";

    private FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private boolean mIs24HourTime;
    private Date mInitialDate;

    private SlideDateTimePicker(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The date both pickers start at; null means now.
     */
    public void setInitialDate(Date initialDate) {
        mInitialDate = initialDate;
    }

    public void show() {
        PickerFragment fragment = new PickerFragment();
        fragment.mListener = mListener;
        fragment.mIs24HourTime = mIs24HourTime;
        if (mInitialDate != null) {
            // Copies the initial date into the new fragment's calendar, which otherwise keeps the
            // time it was created.
            fragment.mCalendar.setTime(mInitialDate);
        }
        fragment.show(mFragmentManager, TAG);
    }

    public static class Builder {

        private final SlideDateTimePicker mPicker;

        public Builder(FragmentManager fm) {
            mPicker = new SlideDateTimePicker(fm);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            mPicker.mIs24HourTime = is24HourTime;
            return this;
        }

        /**
         * Returns the same instance the builder has been filling, so later setter calls still
         * change it.
         */
        public SlideDateTimePicker build() {
            return mPicker;
        }
    }

    /**
     * Shows the date dialog; its OK opens the time dialog. A fragment recreated by the system has
     * no listener and reports nothing.
     */
    public static class PickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

        private final Calendar mCalendar = Calendar.getInstance();
        private SlideDateTimeListener mListener;
        private boolean mIs24HourTime;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DatePickerDialog(getActivity(), this, mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // set(year, month, day) keeps the hour and minute already in the calendar, so the time
            // dialog opens at them; the month is zero-based, as DatePicker and Calendar both count
            // it.
            mCalendar.set(year, month, dayOfMonth);
            new TimePickerDialog(getActivity(), this, mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE), mIs24HourTime).show();
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds are zeroed, so choosing 14:05 gives exactly 14:05:00.000.
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            if (mListener != null) {
                mListener.onDateTimeSet(mCalendar.getTime());
            }
        }
    }
}
