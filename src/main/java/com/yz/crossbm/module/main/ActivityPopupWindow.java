/*
 * Shows a contact popup filling the whole window. A tap on the outside area closes it, and one
 * button opens the dialer with a fixed support number. The other button tries, in order, the sales
 * manager's phone, then a router URL opened in a web view, then an error toast, using the Intent
 * extras "salesManagerTel", "router" and "erro".
 */
package com.yz.crossbm.module.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.yz.crossbm.R;
import com.yz.crossbm.webview.Router;

public class ActivityPopupWindow extends Activity implements View.OnClickListener {
    String salesManagerTel;
    String routerUrl;
    String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_window);
        // Overrides the window size the theme would give, so the layout covers the full screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        salesManagerTel = getIntent().getStringExtra("salesManagerTel");
        routerUrl = getIntent().getStringExtra("router");
        errorMessage = getIntent().getStringExtra("erro");

        findViewById(R.id.touch_outside).setOnClickListener(this);
        findViewById(R.id.call_salesManager).setOnClickListener(this);
        findViewById(R.id.call_kefu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.touch_outside) {
            finish();
        } else if (v.getId() == R.id.call_kefu) {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
            Intent intentKefu = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "400 000 0000");
            intentKefu.setData(data);
            startActivity(intentKefu);
        } else if (v.getId() == R.id.call_salesManager) {
            // Only the first non-empty extra is acted on; if all three are empty, the click does
            // nothing.
            if (!TextUtils.isEmpty(salesManagerTel)) {
                Intent intentSalesManager = new Intent(Intent.ACTION_DIAL);
                Uri dataSalesManager = Uri.parse("tel:" + salesManagerTel);
                intentSalesManager.setData(dataSalesManager);
                startActivity(intentSalesManager);
            } else if (!TextUtils.isEmpty(routerUrl)) {
                Router.startWebView(this, routerUrl);
            } else if (!TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
