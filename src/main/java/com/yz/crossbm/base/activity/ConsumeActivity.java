/*
 * Inflates activity_consume and finishes at once in onCreate, so the screen closes as soon as it
 * opens.
 */
package com.yz.crossbm.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yz.crossbm.R;

public class ConsumeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        finish();
    }
}
