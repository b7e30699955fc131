/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by a registry). */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Wires the buttons of a picker's own layout. */
public interface CustomListener {
    void customLayout(View v);
}
