/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget, not served by a registry): a SeekBar from
 * 0 to its max whose thumb sits on one of its ticks (three unless the layout's tag names a
 * count); the listener hears the tick.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private final int ticks;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int count = 3;
        // The tick count comes from the view's tag and defaults to three, unlike the library,
        // which takes it from the isb_ticks_count attribute.
        if (getTag() instanceof String) {
            try {
                count = Integer.parseInt((String) getTag());
            } catch (NumberFormatException ignored) {
            }
        }
        ticks = Math.max(2, count);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams();
                    params.seekBar = IndicatorSeekBar.this;
                    params.progress = progress;
                    params.thumbPosition = tickOf(progress);
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setProgress(tickOf(getProgress()) * getMax() / (ticks - 1));
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    private int tickOf(int progress) {
        return Math.round(progress * (ticks - 1) / (float) Math.max(1, getMax()));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
