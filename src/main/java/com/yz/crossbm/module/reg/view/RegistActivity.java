/*
 * Registration screen: the user enters a phone number, password, SMS code and optional invitation
 * code, and the register button stays disabled until the first three are filled. Requesting a code
 * validates the phone, calls ApiRequest.bindAccount and starts a 60-second countdown driven by a
 * Handler. The send time is stored in preferences so that onResume can pick the countdown up for
 * the seconds that remain. Registering validates every field and calls
 * ApiRequest.registerSupplier, then stores the user name and session id, opens MainActivity and
 * closes both this screen and the LoginActivity that launched it.
 */
package com.yz.crossbm.module.reg.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.util.StringCheckUtils;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.login.view.LoginView;
import com.yz.crossbm.module.main.MainActivity;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.request.Request_UserRegister;
import com.yz.crossbm.network.response.Response_UserLogin;
import com.yz.crossbm.tinker.holder.AppContextHolder;
import com.yz.crossbm.webview.H5BridgeActivity;
import com.yz.crossbm.webview.download.H5DownFileUtils;

import java.util.regex.Pattern;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_back)
    TextView topBack;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.edit_password)
    EditText edit_password;
    @BindView(R.id.edit_verification_code)
    EditText edit_verification_code;
    @BindView(R.id.edit_invitation_code)
    EditText edit_invitation_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.btn_register)
    Button btn_register;
    @BindView(R.id.user_xieyi)
    TextView userXieyi;
    private String phoneCache = "";

    /**
     * Seconds left to show on the code button; 60 means no countdown is running, which onResume
     * relies on when deciding whether to restore one.
     */
    private int countdownSeconds = 60;

    /**
     * Shared by the phone, password and code fields; the invitation code is optional and is not
     * watched.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field that has just changed is enough to disable the button; otherwise all
            // three fields are checked, so a filled phone and password with an empty code keeps
            // the button disabled.
            if (TextUtils.isEmpty(s.toString())) {
                btn_register.setEnabled(false);
            } else {
                String phone = edit_phone.getText().toString();
                String pwd = edit_password.getText().toString();
                String verifyCode = edit_verification_code.getText().toString();

                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verifyCode)) {
                    btn_register.setEnabled(false);
                } else {
                    btn_register.setEnabled(true);
                }

            }
        }
    };

    /**
     * Static so that launch can hand over the caller before this instance exists. It is cleared on
     * back, after a successful register and when the screen finishes.
     */
    private static LoginView loginView;
    /**
     * Each message it receives runs updateCountdown once, and updateCountdown posts the next
     * message, which produces the one-second tick.
     */
    private CountdownHandler timerHandler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);

        topTitle.setText("注册");
        topBack.setText("返回");

        // Starts disabled because the watcher reacts only to later edits.
        btn_register.setEnabled(false);

        edit_phone.addTextChangedListener(inputWatcher);
        edit_password.addTextChangedListener(inputWatcher);
        edit_verification_code.addTextChangedListener(inputWatcher);

    }

    /**
     * The caller must be a LoginActivity: the cast comes after startActivity, so any other
     * Activity makes launch throw ClassCastException after the new screen has already been
     * requested.
     */
    public static void launch(Activity context, String phone) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra("register_phone", phone);
        context.startActivity(intent);
        loginView = (LoginActivity) context;
    }

    @OnClick({R.id.top_back, R.id.tv_get_code, R.id.btn_register, R.id.user_xieyi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                // 返回
                hideKeyboard();
                // Dropping the reference on back means finishLogin is never called on this path.
                loginView = null;
                finish();
                break;
            case R.id.tv_get_code:
                String phone = edit_phone.getText().toString();
                // isPhoneValid shows its own toast when it rejects the number, so nothing else is
                // needed here.
                if (isPhoneValid(phone)) {
                    sendVerifyCode(phone);
                }
                break;
            case R.id.btn_register:
                // 注册
                submitRegister();
                break;
            case R.id.user_xieyi:
                Intent intent = new Intent(this, H5BridgeActivity.class);
                // The agreement page is a local HTML file in the unpacked H5 folder; the current
                // session id and server address are passed in its query string.
                intent.putExtra("h5_web_url","file://"+ H5DownFileUtils._UPZIP_FOLDERPATH+
                        "vuepages/index.html#/registerLicense?"+ "s=" + PreferenceUtils.getString(this, "sessionId") +
                        "&statusBarHeight=" + "0" + "&android=" + "4.1" + "&SDK=" + android.os.Build.VERSION.SDK_INT
                        + "&url=" + PreferenceUtils.getString(this, "server_url", "https://app.example/"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Each call either shows the current number and schedules the next call one second later, or,
     * at zero, restores the button; starting from 60 the button shows 60s down to 1s and becomes
     * tappable on the following tick.
     */
    private void updateCountdown() {
        if (countdownSeconds == 0) {
            tv_get_code.setText("获取验证码");
            tv_get_code.setEnabled(true);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_508cee));
            // Resetting to 60 marks the countdown as finished for onResume.
            countdownSeconds = 60;
        } else {
            tv_get_code.setEnabled(false);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_a5a5a5));
            tv_get_code.setText(countdownSeconds + "s");
            countdownSeconds--;

            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast, so register only ever
     * receives input that passed all of them.
     */
    private void submitRegister() {
        String phone = edit_phone.getText().toString();
        if (!isPhoneValid(phone)) {
            return;
        }
        String pwd = edit_password.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects any space and any length outside 6 to 14; for example "abc 12345" fails on the
        // space and "abc12" fails on length.
        if (pwd.indexOf(" ") != -1 || pwd.length() < 6 || pwd.length() > 14) {
            Toast.makeText(this, "新密码长度为6-14位英文、数字组合", Toast.LENGTH_SHORT).show();
            return;
        }

        String verifyCode = edit_verification_code.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a minimum length is checked, so codes longer than 6 characters pass.
        if (verifyCode.length() < 6) {
            Toast.makeText(this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String invitationCode = edit_invitation_code.getText().toString();
        // An empty invitation code is allowed; a non-empty one needs at least 6 characters and
        // must give false from StringCheckUtils.isInvalid.
        if (!TextUtils.isEmpty(invitationCode) && (invitationCode.length() < 6 || StringCheckUtils.isInvalid(invitationCode))) {
            Toast.makeText(this, " 请输入有效的邀请码", Toast.LENGTH_SHORT).show();
            return;
        }

        register(phone, pwd, verifyCode, invitationCode);
    }

    private boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.length() < 11) {
            Toast.makeText(this, "请填写有效的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Requires a 1 and ten more digits at the end, optionally preceded by one of the listed
        // prefixes; an 11-digit number starting with 1 passes, while 10 digits were already
        // rejected by the length check.
        if (!Pattern.matches("^(0|86|17951)?(1[0-9])[0-9]{9}$", phone)) {
            Toast.makeText(this, "请填写有效的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void sendVerifyCode(String phone) {
        showLoading("正在发送验证码...");
        // The code is requested through bindAccount with a Request_UserLogin that carries only the
        // mobile number.
        Request_UserLogin bean = new Request_UserLogin();
        bean.setMobile(phone);

        ApiRequest.bindAccount(bean, new DefaultApiCallback() {

            @Override
            public void onSuccess(Response_Base data) {
                dismissLoading();
                Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                // Reset to 60 and started at once, so the first tick shows 60s; the stored send
                // time lets onResume restore the countdown if the screen is recreated.
                countdownSeconds = 60;
                timerHandler.sendEmptyMessage(0);
                PreferenceUtils.putLong(AppContextHolder.application, "sendVerify_time", System.currentTimeMillis());
            }

            @Override
            public void onNeedLogin(String msg) {
                dismissLoading();
            }

            @Override
            public void onFail(Response_Base data) {
                dismissLoading();
                // The server message is shown only when it is non-empty; otherwise the failure
                // only dismisses the loading dialog.
                if (!TextUtils.isEmpty(data.getMsg()))
                    Toast.makeText(RegistActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void register(String phone, String pwd, String verifyCode, String invitationCode) {
        showLoadingNoCancelable("加载中...");
        Request_UserRegister bean = new Request_UserRegister();
        bean.setAccount(phone);
        bean.setPassword(pwd);
        bean.setVerifyCode(verifyCode);
        bean.setInvitationCode(invitationCode);

        // Location and device id come from preferences, with defaults when unset, and the current
        // network type comes from NetworkUtils.
        String lon = PreferenceUtils.getString(AppContextHolder.application, "STRING_LON", "0");
        String lat = PreferenceUtils.getString(AppContextHolder.application, "STRING_LAT", "0");
        String guid = PreferenceUtils.getString(AppContextHolder.application, "STRING_GUID", "");
        String networkType = NetworkUtils.getNetworkType(RegistActivity.this);

        bean.setLon(lon);
        bean.setLat(lat);
        bean.setGuid(guid);
        bean.setNetworkType(networkType);
        ApiRequest.registerSupplier(bean, new DefaultApiCallback() {

            @Override
            public void onSuccess(Response_Base data) {
                dismissLoading();
                Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                Response_UserLogin dataBean = (Response_UserLogin) data.getResultObject();
                // Without a result object the success toast is still shown, but the screen stays
                // open and nothing is stored.
                if (dataBean != null) {
                    PreferenceUtils.putString(AppContextHolder.application, "PREF_USERNAME", dataBean.getUserName());
                    String sessionId = dataBean.getSessionId();
                    // The session id is stored only when it is non-empty, so a previously stored
                    // one is kept otherwise.
                    if (!TextUtils.isEmpty(sessionId))
                        PreferenceUtils.putString(AppContextHolder.application, "sessionId", sessionId);

                    openMain();
                    // Closes the LoginActivity passed to launch, so pressing back from main does
                    // not return to it.
                    // None is held when the screen was made again without launch.
                    if (loginView != null) {
                        loginView.finishLogin();
                    }
                    loginView = null;
                    finish();
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                dismissLoading();
            }

            @Override
            public void onFail(Response_Base data) {
                dismissLoading();
                if (!TextUtils.isEmpty(data.getMsg()))
                    Toast.makeText(RegistActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * A static nested class, so it reaches the activity only through its own field; onDestroy
     * removes its pending messages so that no tick runs after the screen is destroyed.
     */
    private static class CountdownHandler extends Handler {
        private RegistActivity activity;

        public CountdownHandler(RegistActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled, which matches every message sent by sendVerifyCode,
            // updateCountdown and onResume.
            if (msg.what == 0 && activity != null) {
                activity.updateCountdown();
            }
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown goes with the screen; onResume rebuilds it from sendVerify_time.
        timerHandler.removeCallbacksAndMessages(null);
        // Cleared only when the activity is really finishing, so a configuration change keeps the
        // LoginActivity reference for the recreated instance.
        if (isFinishing()) {
            loginView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 means no code has been sent yet.
        long sendTime = PreferenceUtils.getLong(AppContextHolder.application, "sendVerify_time", -1L);
        long timeout = System.currentTimeMillis() - sendTime;
        // Restores the countdown only if a code was sent less than 60 seconds ago and none is
        // running in this instance; for example, a send 15 s ago gives (60000 − 15000) / 1000 = 45
        // seconds left.
        if (sendTime != -1L && timeout < 60 * 1000 && countdownSeconds == 60) {
            tv_get_code.setEnabled(false);
            tv_get_code.setTextColor(getResources().getColor(R.color.color_a5a5a5));
            countdownSeconds = (int) (60 * 1000 - timeout) / 1000;
            timerHandler.sendEmptyMessage(0);
        } else {
            // Otherwise the button's enabled state and colour are made to match its text: the idle
            // label means tappable, and a number means a countdown is still shown.
            if ("获取验证码".equals(tv_get_code.getText().toString().trim())) {
                tv_get_code.setEnabled(true);
                tv_get_code.setTextColor(getResources().getColor(R.color.color_508cee));
            } else {
                tv_get_code.setEnabled(false);
                tv_get_code.setTextColor(getResources().getColor(R.color.color_a5a5a5));
            }
        }
    }

}
