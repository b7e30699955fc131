/*
 * Shows a screen for entering a cashier remark and hands the text back to the activity that
 * started it. The edit box starts with the "remark" extra when one is given. Confirming returns
 * the current text under "remark" with result code 30, while the back button finishes without
 * setting a result.
 */
package com.yz.crossbm.module.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;

public class CashierRemarkActivity extends BaseActivity implements View.OnClickListener {


    private TextView backNavView;
    private TextView titleNavView;
    private EditText remarkEdit;
    private Button enterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_remark);
        initViews();

        String remark = getIntent().getStringExtra("remark");
        if (!TextUtils.isEmpty(remark)){
            remarkEdit.setText(remark);
            // Puts the cursor after the pre-filled text so that typing appends to it.
            remarkEdit.setSelection(remark.length());
        }
    }

    private void initViews() {
        backNavView = (TextView) findViewById(R.id.back_nav);
        backNavView.setOnClickListener(this);

        titleNavView = (TextView) findViewById(R.id.title_nav);
        titleNavView.setText("备注信息");

        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher does not cut the text; it shows the toast on every change while the
                // length is 20 or more, so typing a 21st character shows it again.
                if (s.toString().length()>=20){
                    Toast.makeText(CashierRemarkActivity.this,"最多输入20个字",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        enterButton = (Button) findViewById(R.id.btn_enter);
        enterButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_nav:
                // No result is set here, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.btn_enter:
                String remark = remarkEdit.getText().toString();
                Intent data = new Intent();
                data.putExtra("remark", remark);
                // Callers must check for 30, not RESULT_OK. An empty edit box is still returned,
                // as an empty string.
                setResult(30, data);
                finish();
                break;
            default:
                break;
        }
    }
}
