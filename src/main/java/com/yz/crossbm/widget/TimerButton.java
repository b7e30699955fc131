/*
 * Button that disables itself and counts down on its own text, with the length read from the
 * timerbutton styleable. startCountdown gives a ButtonCountdownTimer a weak reference to the
 * button. The timer relabels it every second and re-enables it at the end.
 */
package com.yz.crossbm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.yz.crossbm.R;

import java.lang.ref.WeakReference;

public class TimerButton extends Button {

    private String resendText = "重发";

    private int intervalMillis = 60000;

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.timerbutton);
        // Indexes 0 and 1 follow the attribute order in the styleable. getString returns null when
        // the attribute is absent, which replaces the default text.
        resendText = ta.getString(0);
        intervalMillis = ta.getInt(1, intervalMillis);

        ta.recycle();
    }

    public void startCountdown() {
        setEnabled(false);

        // The extra second makes the first tick read the full interval. With 60000 the timer runs
        // 61000 ms, and the first tick, a few ms after start, truncates about 60,990 to 60 instead
        // of 59.
        new ButtonCountdownTimer(intervalMillis + 1000, 1000, new WeakReference<Button>(this)).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
