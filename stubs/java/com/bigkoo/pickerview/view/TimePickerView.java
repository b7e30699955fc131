/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by a registry): a dialog
 * with a year, month and day wheel inside the layout's "timepicker" container, limited to the
 * options' range; returnData hands the chosen date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;
    private final Dialog dialog;
    private final View root;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        dialog = new Dialog(options.context);
        root = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
        ViewGroup container = (ViewGroup) root.findViewById(R.id.timepicker);
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        Calendar initial = options.date != null ? options.date : Calendar.getInstance();
        year = wheel(container, start == null ? 1900 : start.get(Calendar.YEAR),
                end == null ? 2100 : end.get(Calendar.YEAR), initial.get(Calendar.YEAR), options.type[0]);
        month = wheel(container, 1, 12, initial.get(Calendar.MONTH) + 1, options.type[1]);
        // The day wheel always spans 1 to 31 whatever the month, and returnData clamps the day
        // later. The library's day wheel instead follows the chosen month's length.
        day = wheel(container, 1, 31, initial.get(Calendar.DAY_OF_MONTH), options.type[2]);
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }
        dialog.setContentView(root);
    }

    private NumberPicker wheel(ViewGroup container, int min, int max, int value, boolean shown) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (container != null) {
            container.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return picker;
    }

    /** Selects a date on the wheels. */
    public void setDate(Calendar date) {
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Hands the chosen date, kept within the range, to the listener. */
    public void returnData() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year.getValue(), month.getValue() - 1, 1);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (options.startDate != null && chosen.before(options.startDate)) {
            chosen = (Calendar) options.startDate.clone();
        }
        if (options.endDate != null && chosen.after(options.endDate)) {
            chosen = (Calendar) options.endDate.clone();
        }
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(chosen.getTime(), root);
        }
    }
}
