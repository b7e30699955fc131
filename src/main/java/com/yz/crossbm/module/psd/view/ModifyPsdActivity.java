/*
 * Second step of the forgot-password flow: takes the token from the "forget" extra and checks that
 * the new password was typed twice, identically, and fits the allowed pattern. It then passes the
 * token and password to LoginPresenter.login. On success it posts "event_modifypsd_success" before
 * finishing, so that ForgetPsdActivity underneath closes too.
 */
package com.yz.crossbm.module.psd.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.psd.presenter.LoginPresenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码界面
 */
public class ModifyPsdActivity extends BaseActivity implements PsdView {

    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_back)
    ImageView topBack;
    @BindView(R.id.top_right)
    TextView topRight;
    /**
     * In this layout telNo is read as the new password and verifyCode as its repeat.
     */
    @BindView(R.id.tel_no)
    EditText telNo;
    @BindView(R.id.verify_code)
    EditText verifyCode;

    LoginPresenter presenter;
    /**
     * Null if the screen was opened without the "forget" extra; it is passed to the presenter
     * unchanged.
     */
    String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypsd);
        ButterKnife.bind(this);

        presenter = new LoginPresenter(this);

        //接收上一个界面传递过来的数据
        token = getIntent().getStringExtra("forget");

        setupModifyViews();
    }

    /**
     * 初始化控件
     */
    private void setupModifyViews() {
        topTitle.setText("修改密码");
        topBack.setVisibility(View.VISIBLE);
        topRight.setVisibility(View.VISIBLE);
        topRight.setText("完成");
    }

    /**
     * 响应点击事件
     *
     * @param view
     */
    @OnClick({R.id.top_back, R.id.top_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                //返回
                finish();
                break;
            case R.id.top_right:
                //检验密码是否符合规则
                String newPsw = telNo.getText().toString();
                String verifyPsw = verifyCode.getText().toString();

                // The empty checks come first, so each missing field gets its own message before
                // the match and format checks run.
                if (TextUtils.isEmpty(newPsw)) {
                    showToastDialog("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(verifyPsw)) {
                    showToastDialog("请再次输入新密码");
                    return;
                }

                if (!TextUtils.isEmpty(newPsw) && !TextUtils.isEmpty(verifyPsw)) {

                    //校验密码
                    if (newPsw.equals(verifyPsw)) {
                        // The whole repeated password must match this class, and the {6,14}
                        // quantifier limits it to 6 to 14 characters, so a 5-character password
                        // fails even when both entries agree.
                        String regex = "[a-zA-z0-9~!@#$%^&*()_+-={}|\\\\[\\\\]\\\\:\\\";'<>?,./]{6,14}";
                        Pattern patt = Pattern.compile(regex);
                        Matcher matcher = patt.matcher(verifyPsw);
                        if (!matcher.matches()) {
                            showToastDialog("您输入的密码格式有误");
                            return;
                        }
                        // Reached only when both entries are equal and match the pattern, so
                        // sending verifyPsw is the same as sending newPsw.
                        presenter.login(token, verifyPsw);
                    } else {
                        showToastDialog("您两次输入的密码不一致");
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public void openLogin() {
        // 启动到登录页面
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }

    @Override
    public void finishOnSuccess(String data) {
        // Posted before finish so that the subscriber in ForgetPsdActivity closes that screen as
        // well; the payload is null because only the key is used there.
        EventBus.getInstance().post("event_modifypsd_success", null);
        finish();
    }
}
