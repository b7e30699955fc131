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

    private PickerOptions a;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        a = new PickerOptions(2);
        a.E = context;
        a.a = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        a.h = type;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSize) {
        a.P = textSize;
        return this;
    }

    public TimePickerBuilder setDate(Calendar startDate) {
        this.a.i = startDate;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        a.B = layoutRes;
        a.c = listener;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        a.j = startDate;
        a.k = endDate;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        a.U = lineSpacingMultiplier;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        a.S = dividerColor;
        return this;
    }

    public TimePickerBuilder setTextXOffset(int xOffsetYear, int xOffsetMonth, int xOffsetDay, int xOffsetHours, int xOffsetMinutes, int gravity) {
        a.v = xOffsetYear;
        a.w = xOffsetMonth;
        a.x = xOffsetDay;
        a.y = xOffsetHours;
        a.z = xOffsetMinutes;
        a.A = gravity;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isTranslucent) {
        this.a.X = isTranslucent;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(a);
    }
}
