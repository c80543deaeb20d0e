/*
 * Attaches a time picker to an EditText. Clicking or focusing the field opens a TimePickerDialog
 * seeded with the stored hour and minute. The chosen time is stored and shown in the locale's
 * short time format. Construction immediately shows the default hour at minute 0.
 */
package com.welbetro.notificationmanager.view.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

public class SetTime implements View.OnFocusChangeListener, View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    private static final DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);

    private EditText editText;
    private Context ctx;

    private int hour;
    private int minute;

    public static void create(EditText editText, Context ctx) {
        // The instance is discarded here, but the EditText keeps it reachable as its listener.
        create(editText, ctx, 0);
    }

    public static SetTime create(EditText editText, Context ctx, int defaultHour) {
        return new SetTime(editText, ctx, defaultHour);
    }

    private SetTime(EditText editText, Context ctx, int defaultHour) {
        this.editText = editText;
        this.editText.setOnFocusChangeListener(this);
        this.editText.setOnClickListener(this);
        this.hour = defaultHour;
        this.ctx = ctx;
        // A null picker is accepted because onTimeSet never reads it.
        this.onTimeSet(null, hour, 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            newDialog();
        }
    }

    @Override
    public void onClick(View v) {
        newDialog();
    }

    private void newDialog() {
        new TimePickerDialog(ctx, this, hour, minute,
                android.text.format.DateFormat.is24HourFormat(ctx)).show();
    }

    public static String addLeadingZero(int num) {
        // For example, 7 gives "07" and 12 gives "12".
        return num < 10 ? "0" + num : "" + num;
    }

    public String getTimeData() {
        // No zero padding, so 09:05 comes out as "9:5".
        return hour + ":" + minute;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;

        // Only the hour and minute are set on the current date, and only the time part is
        // formatted.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        editText.setText(dfTime.format(calendar.getTime()));
    }
}
