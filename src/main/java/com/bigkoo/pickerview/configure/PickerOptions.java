package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {
    public OnTimeSelectChangeListener b;
    public OnTimeSelectListener a;
    public ViewGroup C;
    public Context E;
    public String F;
    public String G;
    public String H;
    // 布局资源
    public int B;
    public CustomListener c;

    /**
     * Any pickerType other than 1, including 0 or negative values, selects the time layout; only 1
     * selects the options layout.
     */
    public PickerOptions(int pickerType) {
        if (pickerType == 1) {
            B = R.layout.pickerview_options;
        } else {
            B = R.layout.pickerview_time;
        }

    }

    public Calendar i;
    public Calendar j;
    public Calendar k;
    public int l;
    public int m;
    public boolean d = false;
    public boolean e = false;
    public boolean f = false;
    public boolean g = false;
    /**
     * Six flags; by default the first three are on and the last three off.
     */
    public boolean[] h = new boolean[]{true, true, true, false, false, false};
    public boolean n = false;
    public boolean o = false;
    public int A;
    public String p;
    public String q;
    public String r;
    public String s;
    public String t;
    public String u;
    public int v;
    public int w;
    public int x;
    public int y;
    public int z;
    public float U = 1.6F; //条目间距倍数 默认1.6f
    public int D = 17;
    public int I = -16417281;
    public int J = -16417281;
    public int K = -16777216;
    public int L = -1;
    public int M = -657931;
    public int N = 17;
    public int O = 18;
    public int P = 18;
    public int Q = -5723992;
    public int R_2 = -14013910;
    public int S = -2763307;
    public int T = -1;
    public boolean V;
    public boolean W = true;
    public boolean X = false;
    public Typeface Y = Typeface.MONOSPACE; //字体样式
    public WheelView.DividerType Z = WheelView.DividerType.FILL;
}
