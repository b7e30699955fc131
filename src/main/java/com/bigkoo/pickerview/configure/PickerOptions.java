/*
 * Holds every setting of a picker as public, mutable fields with defaults, which builders such as
 * TimePickerBuilder fill in before a view is built from them. The constructor's only work is
 * choosing the default layout from the picker type; every other default comes from a field
 * initializer.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {
    public OnTimeSelectChangeListener timeSelectChangeListener;
    /**
     * Set from the TimePickerBuilder constructor; that builder never sets the change listener
     * beside it.
     */
    public OnTimeSelectListener timeSelectListener;
    public ViewGroup decorView;
    public Context context;
    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;
    // 布局资源
    public int layoutRes;
    public CustomListener customListener;

    /**
     * Any pickerType other than 1, including 0 or negative values, selects the time layout; only 1
     * selects the options layout.
     */
    public PickerOptions(int pickerType) {
        if (pickerType == 1) {
            layoutRes = R.layout.pickerview_options;
        } else {
            layoutRes = R.layout.pickerview_time;
        }

    }

    /**
     * Calendars are null until set; the builder's setDate and setRangDate fill date, startDate and
     * endDate.
     */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Plain years, 0 unless set; the time builder sets only the Calendar range.
     */
    public int startYear;
    public int endYear;
    public boolean cyclic1 = false;
    public boolean cyclic2 = false;
    public boolean cyclic3 = false;
    public boolean isRestoreItem = false;
    /**
     * Six flags; by default the first three are on and the last three off.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean cyclic = false;
    public boolean isLunarCalendar = false;
    /**
     * Set together with the five other x offsets by setTextXOffset, and 0 by default.
     */
    public int xOffsetSeconds;
    public String labelYear;
    public String labelMonth;
    public String labelDay;
    public String labelHours;
    public String labelMinutes;
    public String labelSeconds;
    public int xOffsetYear;
    public int xOffsetMonth;
    public int xOffsetDay;
    public int xOffsetHours;
    public int xOffsetMinutes;
    public float lineSpacingMultiplier = 1.6F; //条目间距倍数 默认1.6f
    public int textGravity = Gravity.CENTER;
    /**
     * Colors are packed ARGB ints, written as negative decimals because the alpha byte is set.
     */
    public int textColorConfirm = -16417281;
    public int textColorCancel = -16417281;
    public int textColorTitle = Color.BLACK;
    public int bgColorWheel = Color.WHITE;
    public int bgColorTitle = -657931;
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    /**
     * Default 18, replaced by setContentTextSize.
     */
    public int textSizeContent = 18;
    public int textColorOut = -5723992;
    public int textColorCenter = -14013910;
    public int dividerColor = -2763307;
    public int outSideColor = -1;
    public boolean isDialog;
    public boolean cancelable = true;
    /**
     * Off by default; TimePickerBuilder.isCenterLabel turns it on.
     */
    public boolean isCenterLabel = false;
    public Typeface font = Typeface.MONOSPACE; //字体样式
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
}
