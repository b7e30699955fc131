/*
 * Login screen that implements LoginView: it binds its views, hands password logins to a
 * LoginPresenter, and supplies trimmed input, network type and stored coordinates. Third-party
 * login first fetches a sign string from the server. It then runs AuthTask.authV2 on a background
 * thread and posts the result to authHandler on the main thread. A successful result is kept in
 * aliUserId and passed to presenter.loginByAlipay. After a successful login the presenter calls
 * navigateToMain, which builds a local HTML start URL from preferences, and then finishLogin.
 */
package com.yz.crossbm.module.login.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.AuthResult;
import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.bind.view.BindAccountActivity;
import com.yz.crossbm.module.login.presenter.LoginPresenter;
import com.yz.crossbm.module.main.MainActivity;
import com.yz.crossbm.module.psd.view.ForgetPsdActivity;
import com.yz.crossbm.module.reg.view.RegistActivity;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.webview.download.H5DownFileUtils;

import java.util.Map;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements LoginView {

    @BindView(R.id.top_back)
    ImageView topBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_right)
    TextView topRight;

    //账号
    @BindView(R.id.username)
    EditText username;
    //密码
    @BindView(R.id.password)
    EditText password;

    //忘记密码
    @BindView(R.id.forgetpass)
    TextView forgetpass;

    //注册
    @BindView(R.id.tv_register)
    TextView tv_register;

    //登陆
    @BindView(R.id.login)
    Button login;

    @BindView(R.id.base_view)
    LinearLayout baseView;
    @BindView(R.id.alipay_login)
    ImageView alipay_login;

    /**
     * Set only by a successful authorization in authHandler; while it is empty
     * navigateToBindAccount does nothing, so a code-101 reply to a password login opens no screen.
     */
    String aliUserId;

    LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.finish = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 退到登陆界面，清空角色
        PreferenceUtils.putString(this, "roleId", "");
        PreferenceUtils.putString(this, "roleTime", "");
        // Created before ButterKnife.bind, which works because its constructor only asks for
        // network type and stored coordinates, none of which read bound views.
        presenter = new LoginPresenter(this);
        ButterKnife.bind(this);
        topTitle.setText("登录");
    }

    @OnClick(
            {R.id.top_back, R.id.login, R.id.tv_register, R.id.forgetpass, R.id.alipay_login}
    )
    public void onClick(View view) {
        // Every id handled here has a debounced listener attached by LoginActivity_ViewBinding.
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.alipay_login:
                requestAlipaySign();
                break;
            case R.id.login:
                presenter.loginWithPassword();
                break;
            case R.id.tv_register:
                RegistActivity.launch(this, "");
                break;
            case R.id.forgetpass:
                // 跳转忘记密码界面
                Intent intent = new Intent(LoginActivity.this, ForgetPsdActivity.class);
                intent.putExtra("tel_no", getUsername());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public String getUsername() {
        // Trimmed, so leading or trailing spaces never reach the presenter's length and phone
        // checks.
        return username.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password.getText().toString().trim();
    }

    @Override
    public String getNetworkType() {
        return NetworkUtils.getNetworkType(this);
    }

    @Override
    public String getLongitude() {
        // Falls back to "0" when nothing is stored; read only once, when the presenter is
        // constructed.
        return PreferenceUtils.getString(this, "STRING_LON", "0");
    }

    @Override
    public String getLatitude() {
        return PreferenceUtils.getString(this, "STRING_LAT", "0");
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        int deviceVersion = Build.VERSION.SDK_INT;
        String androidVersion;
        // Parameters are appended in this order without encoding. On an SDK 28 device the string
        // ends with "&android=4.1&SDK=28&url=" followed by the stored server_url or the default.
        androidVersion = H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/index.html#/?s="
                + PreferenceUtils.getString(LoginActivity.this, "sessionId")
                + "&statusBarHeight=0"
                + "&android="
                + "4.1"
                + "&SDK=" + deviceVersion
                + "&url=" + PreferenceUtils.getString(LoginActivity.this, "server_url", "https://server.example/");
        // The start page is passed to MainActivity as a file: URL under the unzip folder path,
        // keyed "h5_web_url".
        intent.putExtra("h5_web_url", "file://" + androidVersion);
        startActivity(intent);
    }


    @Override
    public void finishLogin() {
        finish();
    }

    @Override
    public void navigateToBindAccount() {
        if (!TextUtils.isEmpty(aliUserId)) {
            Intent intent = new Intent(this, BindAccountActivity.class);
            intent.putExtra("aliUserId", aliUserId);
            startActivity(intent);
        }
    }


    /**
     * Shows a loading dialog and asks the server for a sign string. Authorization starts only when
     * that sign is non-empty; a failure shows the server message only if it has one.
     */
    public void requestAlipaySign() {
        showLoading("正在加载...");
        ApiRequest.unionLoginSign(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base responseBase) {
                dismissLoading();
                // The result object is cast to String; a null or empty sign shows a toast instead
                // of starting authorization.
                String alipaySign = (String) responseBase.getResultObject();
                if (!TextUtils.isEmpty(alipaySign)) {
                    startAlipayAuth(alipaySign);
                } else {
                    showToast("未获取到sign");
                }
            }

            @Override
            public void onNeedLogin(String message) {
                dismissLoading();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                dismissLoading();
            }

            @Override
            public void onFail(Response_Base responseBase) {
                dismissLoading();
                if (!TextUtils.isEmpty(responseBase.getMsg())) {
                    showToast(responseBase.getMsg());
                }
            }
        });
    }

    public void startAlipayAuth(final String authSign) {
        // authV2 waits for the user to finish authorizing, so it runs on a new thread; the result
        // map goes back through authHandler instead of touching views from this thread.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(LoginActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authSign, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                authHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Tags messages from the auth thread; authHandler ignores any other what value.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus 为“9000”且 resultCode 为“200”时视为授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The same auth code is kept for a possible bind-account screen and sent
                        // as the login credential.
                        aliUserId = authResult.getAuthCode();
                        presenter.loginByAlipay(authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


}
