package cn.britenor.android.sportx.widget.slidedatetimepicker;

import java.util.Date;

/**
 * Receives the date and time chosen in a SlideDateTimePicker.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);
}
