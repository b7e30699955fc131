package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.e_2;
import com.bigkoo.pickerview.f.b_2;

import java.util.Calendar;

/**
 * 时间选择器构建
 */
public class a_2 {

    private com.bigkoo.pickerview.c.a_2 a;

    public a_2(Context context, e_2 listener) {
        a = new com.bigkoo.pickerview.c.a_2(2);
        a.E = context;
        a.a = listener;
    }

    public a_2 a(boolean[] type) {
        a.h = type;
        return this;
    }

    public a_2 a(int textSize) {
        a.P = textSize;
        return this;
    }

    public a_2 a(Calendar startDate) {
        this.a.i = startDate;
        return this;
    }

    public a_2 a(int layoutRes, com.bigkoo.pickerview.d.a_2 listener) {
        a.B = layoutRes;
        a.c = listener;
        return this;
    }

    public a_2 a(Calendar startDate, Calendar endDate) {
        a.j = startDate;
        a.k = endDate;
        return this;
    }

    public a_2 a(float lineSpacingMultiplier) {
        a.U = lineSpacingMultiplier;
        return this;
    }

    public a_2 b(int dividerColor) {
        a.S = dividerColor;
        return this;
    }

    public a_2 a(int xOffsetYear, int xOffsetMonth, int xOffsetDay, int xOffsetHours, int xOffsetMinutes, int gravity) {
        a.v = xOffsetYear;
        a.w = xOffsetMonth;
        a.x = xOffsetDay;
        a.y = xOffsetHours;
        a.z = xOffsetMinutes;
        a.A = gravity;
        return this;
    }

    public a_2 a(boolean isTranslucent) {
        this.a.X = isTranslucent;
        return this;
    }

    public b_2 a() {
        return new b_2(a);
    }
}
