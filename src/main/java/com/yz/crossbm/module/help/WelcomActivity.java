package com.yz.crossbm.module.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.login.view.LoginActivity;

/**
 * The welcome screen shown once after each install or update: entering it records the app's
 * version (INT_APP_VERSION), so that later starts go straight to the login screen.
 */
public class WelcomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putInt(WelcomActivity.this, "INT_APP_VERSION", NetworkUtils.getVersionCode(WelcomActivity.this));
                startActivity(new Intent(WelcomActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
