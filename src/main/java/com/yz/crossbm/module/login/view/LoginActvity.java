/*
 * Runs the login screen, where the user signs in with a verification code. onCreate must run
 * first: it reads the Request_UserLogin passed in the starting Intent and stores it and its
 * account, which both sendVerificationCode and login use. The user asks for a code for that
 * account, then submits the typed phone and the code. On a successful response that carries a
 * result object, the returned user, shop, session and menu data go to preferences, MainActivity
 * starts and this screen finishes. On failure, a non-empty server message is shown as a toast.
 */
package com.yz.crossbm.module.login.view;

import com.yz.crossbm.tinker.holder.AppContextHolder;
import com.yz.crossbm.base.util.PreferenceUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.main.MainActivity;
import com.yz.crossbm.network.OrderApi;
import com.yz.crossbm.network.ResponseCallback;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.response.Response_UserLogin;
import com.yz.crossbm.widget.TimerButton;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 登录
 */
public class LoginActvity extends BaseActivity {
    @BindView(R.id.top_back)
    TextView topBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.text_phone)
    EditText textPhone;
    @BindView(R.id.edit_verification_code)
    EditText editVerificationCode;
    @BindView(R.id.tv_get_code)
    TimerButton tvGetCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    private int countdownSeconds = 60;
    /**
     * Set once in onCreate; login changes its fields in place and sends this same object, so a
     * later attempt overwrites the previous values.
     */
    private Request_UserLogin request;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_actvity);
        ButterKnife.bind(this);
        topTitle.setText("");
        topBack.setText("返回");

        // The Intent must carry a Serializable extra "request" of this type, because the next line
        // calls getAccount on it.
        request = (Request_UserLogin) getIntent().getSerializableExtra("request");
        account = request.getAccount();
        // Shows the account from the Intent; the code request uses this account, not the phone
        // typed into editPhone.
        textPhone.setText(account);
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode( ) {
        // Every callback below calls dismissLoading, so the indicator closes whatever the outcome.
        showLoading("正在发送验证码...");
        Map<String, String> params = new HashMap<>();
        // The account is sent under the key "mm".
        params.put("mm", account);
        OrderApi.sendVerifyCode(params, new ResponseCallback() {
            @Override
            public void onSuccess(Response_Base response_Base) {
                dismissLoading();
                // The countdown starts only after the server accepts the request, not on the click
                // itself.
                tvGetCode.startCountdown();
                Toast.makeText(LoginActvity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNeedLogin(String s) {
                dismissLoading();
            }

            @Override
            public void onFail(Response_Base responseBase) {
                dismissLoading();
                if (!android.text.TextUtils.isEmpty(responseBase.getMsg())) {
                    Toast.makeText(LoginActvity.this, responseBase.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 登录
     */
    private void login(String phone, String verificationCode) {
        // mm gets the account from the Intent, while account gets the phone typed into editPhone,
        // so the two values can differ.
        request.setMm(account);
        request.setAccount(phone);
        request.setVerifyCode(verificationCode);

        OrderApi.userLogin(request, new ResponseCallback() {
            @Override
            public void onSuccess(Response_Base response_base) {
                dismissLoading();
                // If the result object is null, nothing is stored and the screen stays open.
                Response_UserLogin responseObject = (Response_UserLogin) response_base.getResultObject();
                if (responseObject != null) {
                    // These five values are written even when null. sessionId, shopId and rc below
                    // are written only when non-empty, so any earlier stored value stays in place
                    // otherwise.
                    PreferenceUtils.putString(AppContextHolder.application, "PREF_USERNAME", responseObject.getUserName());
                    PreferenceUtils.putString(AppContextHolder.application, "PREF_SHOPNAME", responseObject.getShopName());
                    PreferenceUtils.putBoolean(AppContextHolder.application, "pref_verification_flag", responseObject.isVerificationFlag());
                    PreferenceUtils.putString(AppContextHolder.application, "STRING_ROUTERCODE", responseObject.getRouterCode());
                    //设置供货商ID
                    PreferenceUtils.putString(AppContextHolder.application, "pos_suppliercode", responseObject.getSupplierCode());
                    String sessionId = responseObject.getSessionId();
                    if (!TextUtils.isEmpty(sessionId)) {
                        PreferenceUtils.putString(AppContextHolder.application, "sessionId", sessionId);
                    }
                    String shopId = responseObject.getShopId();
                    if (!TextUtils.isEmpty(shopId)) {
                        PreferenceUtils.putString(AppContextHolder.application, "shopId", shopId);
                    }

                    String regionName = responseObject.getRegionName();
                    PreferenceUtils.putString(AppContextHolder.application, "string_regionName", regionName);

                    if (responseObject.getMenuInfo() != null) {
                        // The menu info is kept as a Gson JSON string and is written only when
                        // present.
                        PreferenceUtils.putString(AppContextHolder.application, "pref_menuinfo", new Gson().toJson(responseObject.getMenuInfo()));
                    }
                    String rc = responseObject.getRc();
                    if (!TextUtils.isEmpty(rc)) {
                        PreferenceUtils.putString(AppContextHolder.application, "string_route_code", rc);
                    }
                    Intent intent = new Intent(LoginActvity.this, MainActivity.class);
                    LoginActvity.this.startActivity(intent);
                    // Finishing here keeps the login screen out of the back stack behind
                    // MainActivity.
                    LoginActvity.this.finish();
                }

            }

            @Override
            public void onFail(Response_Base response_base) {
                dismissLoading();
                if (!TextUtils.isEmpty(response_base.getMsg())) {
                    Toast.makeText(LoginActvity.this, response_base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNeedLogin(String message) {

            }
        });

    }

    @OnClick({R.id.top_back, R.id.tv_get_code, R.id.btn_login})
    public void onClick(View  view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.tv_get_code:
                sendVerificationCode();
                break;
            case R.id.btn_login:
                String phone = editPhone.getText().toString();
                // validatePhone shows its own toast, so this only needs to stop.
                if (!validatePhone(phone))
                    return;
                String verificationCode = editVerificationCode.getText().toString();
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast("请输入验证码");
                    return;
                }
                login(phone, verificationCode);

                break;
        }
    }

    /**
     * Checks in order: empty, shorter than 11 characters, then the pattern; the first failing
     * check shows a toast and returns false. Example: "12345678901" has no prefix, "12" matches
     * 1[0-9] and "345678901" gives the nine digits, so it passes. A 10-digit string stops at the
     * length check.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.length() < 11) {
            Toast.makeText(this, "请填写有效的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The optional prefix 0, 86 or 17951 lets longer dialled forms pass, such as "86" followed
        // by eleven digits.
        Pattern p = Pattern.compile("^(0|86|17951)?(1[0-9])[0-9]{9}$");
        boolean b = p.matcher(phone).matches();
        if (!b) {
            Toast.makeText(this, "请填写有效的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
