/* Stand-in for IndicatorSeekBar (com.warkiz.widget, not served by a registry). */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    /** The tick the thumb is on, from 0. */
    public int thumbPosition;
    public boolean fromUser;
}
