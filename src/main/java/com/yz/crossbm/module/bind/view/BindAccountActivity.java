/*
 * Screen where the user enters a phone number and a verification code to bind an account. It
 * implements BindAccountView so BindAccountPresenter can read the inputs and drive buttons,
 * dialogs and navigation. Taps on the back, verify-code and bind views arrive in onClick; each is
 * forwarded to the presenter or closes the screen. The aliUserId extra from the starting intent is
 * handed to the presenter once, in onCreate.
 */
package com.yz.crossbm.module.bind.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.bind.presenter.BindAccountPresenter;
import com.yz.crossbm.webview.H5BridgeActivity;
import com.yz.crossbm.webview.download.H5DownFileUtils;
import com.yz.crossbm.widget.TimerButton;

public class BindAccountActivity extends BaseActivity implements BindAccountView{
    @BindView(R.id.top_back)
    ImageView topBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.input_phone)
    EditText inputPhone;
    @BindView(R.id.input_code)
    EditText inputCode;
    @BindView(R.id.verify_code)
    TimerButton verify_code;
    @BindView(R.id.bind)
    Button bind;
    private BindAccountPresenter presenter;
    private String aliUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        // ButterKnife.bind must run before setupInputListeners, which dereferences the bound
        // views.
        ButterKnife.bind(this);
        setupInputListeners();
        // A missing extra leaves aliUserId null, and that null reaches both presenter requests.
        aliUserId = getIntent().getStringExtra("aliUserId");

        presenter = new BindAccountPresenter(this);
        presenter.setAliUserId(aliUserId);
        bind.setEnabled(false);     // bind button is disabled by default
    }


    private void setupInputListeners() {
        topTitle.setText("绑定账号");
        topBack.setVisibility(View.VISIBLE);
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Both watchers apply the same rule: bind is enabled only while both fields hold at
            // least one character. For example, phone "1" with an empty code keeps it disabled. No
            // format is checked here; the presenter does that.
            @Override
            public void afterTextChanged(Editable editable) {
                String phone = inputPhone.getText().toString();
                String veryCode = inputCode.getText().toString();
                if (phone.length() < 1 || veryCode.length() < 1) {
                    bind.setEnabled(false);
                } else {
                    bind.setEnabled(true);
                }
            }
        });
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = inputPhone.getText().toString();
                String veryCode = inputCode.getText().toString();
                if (phone.length() < 1 || veryCode.length() < 1) {
                    bind.setEnabled(false);
                } else {
                    bind.setEnabled(true);
                }
            }
        });
    }

    /**
     * No ids are given here. The binding class attaches listeners on top_back, verify_code and
     * bind that all call this method.
     */
    @OnClick
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.verify_code:
                presenter.fetchAccountId();
                break;
                case R.id.bind:
                    presenter.bindAccount();
                    break;
            case R.id.top_back:
                BindAccountActivity.this.finish();
                break;
            default:break;
        }
    }
    @Override
    public String getPhone() {
        // Returned raw without trimming, so a stray space makes the presenter's phone pattern
        // fail.
        return inputPhone.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return inputCode.getText().toString();
    }

    @Override
    public void startCountdown() {
        // Called only from the presenter's success path for the code request.
        verify_code.startCountdown();
    }

    @Override
    public void disableVerifyButton() {
        verify_code.setEnabled(false);
    }

    @Override
    public void enableVerifyButton() {
        verify_code.setEnabled(true);
    }

    @Override
    public void navigateToH5Home() {
        Intent intent = new Intent(this, H5BridgeActivity.class);
        // Builds a file URL to html/index.html under H5DownFileUtils._UPZIP_FOLDERPATH. Its query
        // carries s, the session id the presenter just stored, statusBarHeight fixed at 0, android
        // fixed at 4.1, and SDK set to the device's API level, for example SDK=28.
        String h5_url_index = "file://" + H5DownFileUtils._UPZIP_FOLDERPATH + "html/index.html?s="
                + PreferenceUtils.getString(this, "sessionId") + "&statusBarHeight=0" + "&android=4.1"
                + "&SDK=" + Build.VERSION.SDK_INT;
        intent.putExtra("h5_web_url",h5_url_index);
        startActivity(intent);
    }

    @Override
    public void finishBinding() {
        // Runs right after navigateToH5Home, so the binding screen leaves the back stack once the
        // H5 page opens.
        this.finish();
    }
}
