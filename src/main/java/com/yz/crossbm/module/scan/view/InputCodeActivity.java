/*
 * Lets the user type an e-voucher code by hand and send it to verification. initViews reads the
 * saved shop id and name from preferences and wires the back and verify buttons. It also attaches
 * a watcher that enables the verify button only while the input holds text. onClick passes the
 * shop, the mode "0" and the trimmed code to Router.startCancelVerifi, where ScanEvoucherActivity
 * passes "1" with a scanned code.
 */
package com.yz.crossbm.module.scan.view;

import com.yz.crossbm.base.util.PreferenceUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.webview.Router;

/**
 * @desc  手动输入电子券号
 */

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {

    TextView backView;
    TextView titleView;
    Button verifyButton;
    EditText codeInput;
    String shopName, shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        initViews();

    }

    void initViews() {

        // Shop id and name are read once, when the views are built, from the keys that
        // ScanEvoucherActivity writes after a store is picked. A shop changed while this screen
        // stays open is not picked up here.
        shopId = PreferenceUtils.getString(MyApplication.application, "pref_evoucher_shopid");
        shopName = PreferenceUtils.getString(MyApplication.application, "pref_evoucher_shopname");
        backView = findViewById(R.id.top_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.top_title);
        titleView.setText("电子券核销");
        verifyButton = findViewById(R.id.verify_code);
        verifyButton.setOnClickListener(this);
        codeInput = findViewById(R.id.input_code);
        codeInput.addTextChangedListener(codeWatcher);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v.getId() == R.id.verify_code) {
            // The code is trimmed only here. The watcher judges the untrimmed text, so input made
            // only of spaces still enables the button.
            Router.startCancelVerifi(InputCodeActivity.this, shopId, shopName, "0", codeInput.getText().toString().trim());
        }
    }



    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // s is the editable of codeInput, so the inner check tests the same text as the outer
            // one. The net effect is that the button is enabled exactly when the field holds at
            // least one character, spaces included.
            if (TextUtils.isEmpty(s.toString())) {
                verifyButton.setEnabled(false);
            } else {
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }
            }
        }
    };
}
