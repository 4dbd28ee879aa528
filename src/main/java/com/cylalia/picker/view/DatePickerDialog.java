/*
 * Keeps three NumberPicker wheels consistent: changes to year or month recompute the day wheel's
 * end through updateDayRange, and setDate places a given day on them. The confirm button rebuilds
 * a Date from the wheels with getDate before calling the listener. The constructor starts on today
 * and pins the window full-width at the screen bottom.
 */
package com.cylalia.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.widget.DebounceClickListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom date picker: year, month and day wheels; confirm hands the chosen day to the listener.
 */
public class DatePickerDialog extends Dialog {

    public enum DatePickerMode {
        YEAR_MONTH_DAY
    }

    public interface OnDatePickedListener {
        void onDatePicked(Date date);
    }

    private TextView titleView;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private OnDatePickedListener listener;

    public DatePickerDialog(Context context, DatePickerMode mode) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.picker_date_dialog, null);
        titleView = (TextView) view.findViewById(R.id.picker_title);
        yearPicker = (NumberPicker) view.findViewById(R.id.picker_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.picker_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.picker_day);
        // Years run from 1900 to the year the dialog is built, so later dates are not selectable.
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        // Only year and month can change a month's length, so the day wheel has no listener of its
        // own.
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        setDate(new Date());
        view.findViewById(R.id.picker_sure).setOnClickListener(clickListener);
        view.findViewById(R.id.picker_cancel).setOnClickListener(clickListener);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Order matters here: the day range is fixed for the new month before the day is set, so 31
     * March shown after February is not cut to February's end.
     */
    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Years outside the wheel's range are shown at its nearest end.
        yearPicker.setValue(Math.max(yearPicker.getMinValue(), Math.min(yearPicker.getMaxValue(), year)));
        // Calendar months start at 0, while the wheel starts at 1.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Whether each wheel wraps around from its last value to its first.
     */
    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    /**
     * The day wheel ends at the chosen month's last day, e.g. 29 for February 2020.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time and other fields, so only year, month and day 1 are set; April
        // then yields 30.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // setMaxValue pulls a larger current day down to the new end, e.g. 31 January becomes 28
        // on moving to February 2021.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // Cleared first, so the returned Date is midnight of the picked day in the default time
        // zone.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        return calendar.getTime();
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.picker_sure:
                    dismiss();
                    // With no listener, confirm only closes the dialog.
                    if (listener != null) {
                        listener.onDatePicked(getDate());
                    }
                    break;
                case R.id.picker_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
