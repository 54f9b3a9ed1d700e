/*
 * Stand-in for betterpickers' CalendarDatePickerDialogFragment (the served 3.1.0 needs the old
 * support library): an androidx DialogFragment that hands on to the platform DatePickerDialog and
 * reports the picked date with itself, so its tag shows in toString(). Only what the app calls.
 */
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class CalendarDatePickerDialogFragment extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int theme;

    public CalendarDatePickerDialogFragment setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Bounds are not kept: the app passes none.
     */
    public CalendarDatePickerDialogFragment setDateRange(Object start, Object end) {
        return this;
    }

    public CalendarDatePickerDialogFragment setThemeCustom(int theme) {
        this.theme = theme;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        return new DatePickerDialog(requireContext(), theme, (view, year, month, day) -> {
            if (listener != null) {
                listener.onDateSet(this, year, month, day);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }
}
