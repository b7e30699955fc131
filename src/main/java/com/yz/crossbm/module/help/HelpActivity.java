package com.yz.crossbm.module.help;

import android.os.Bundle;
import android.view.View;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;

/**
 * Help for the voice announcements: what to check when orders are not announced.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
