/*
 * Collects time-picker settings into one PickerOptions and hands that object to a TimePickerView.
 * The constructor creates the options with type 2, which picks the time layout, and stores the
 * context and the select listener. Each setter writes straight into those options and returns the
 * builder, so calls chain in any order. build passes this same options object to the view.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * 时间选择器构建
 */
public class TimePickerBuilder {

    private PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        // Any value other than 1 selects R.layout.pickerview_time here.
        options = new PickerOptions(2);
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSize) {
        options.textSizeContent = textSize;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    /**
     * Replaces the layout the constructor chose, and stores the listener alongside it.
     */
    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return this;
    }

    /**
     * Both bounds are stored as given; nothing here checks that start comes before end.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        options.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        options.dividerColor = dividerColor;
        return this;
    }

    public TimePickerBuilder setTextXOffset(int xOffsetYear, int xOffsetMonth, int xOffsetDay, int xOffsetHours, int xOffsetMinutes, int xOffsetSeconds) {
        options.xOffsetYear = xOffsetYear;
        options.xOffsetMonth = xOffsetMonth;
        options.xOffsetDay = xOffsetDay;
        options.xOffsetHours = xOffsetHours;
        options.xOffsetMinutes = xOffsetMinutes;
        options.xOffsetSeconds = xOffsetSeconds;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        options.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * Each call creates a new view on the same options object.
     */
    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
