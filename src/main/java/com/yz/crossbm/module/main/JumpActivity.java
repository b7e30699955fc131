/*
 * An activity that closes itself as soon as it is created, without setting any layout.
 */
package com.yz.crossbm.module.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class JumpActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
