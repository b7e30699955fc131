/*
 * Phone-verification screen of the forgot-password flow: it shows the number passed in, lets the
 * user request a code and submit it, and hands both actions to a PasswordPresenter that gets this
 * activity as its ForgetPsdView. The view methods read the trimmed phone and code fields, start
 * the button countdown, and open ModifyPsdActivity with a token in the "forget" extra. It also
 * listens on the event bus for "event_modifypsd_success", which ModifyPsdActivity posts after a
 * successful change. When that arrives this screen closes as well, so the user does not land back
 * on it.
 */
package com.yz.crossbm.module.psd.view;

import rx.functions.Action1;
import com.trello.rxlifecycle.ActivityEvent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.psd.presenter.PasswordPresenter;
import com.yz.crossbm.widget.TimerButton;

/**
 * 忘记密码
 */
public class ForgetPsdActivity extends BaseActivity implements ForgetPsdView {

    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_back)
    ImageView topBack;
    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.tel_no)
    EditText telNo;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.verify_get)
    TimerButton verifyGet;
    private PasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsd);
        ButterKnife.bind(this);

        // Created after ButterKnife has bound the views and before any click can arrive; onClick
        // relies on it being non-null.
        presenter = new PasswordPresenter(this);

        //订阅完成事件以关闭当前界面
        EventBus.forActivity(this)
                .withKey("event_modifypsd_success")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        finish();
                    }
                })
                .subscribe()
        ;

        setupForgetViews();
    }

    /**
     * 初始化控件
     */
    private void setupForgetViews() {
        topTitle.setText("手机验证");
        topBack.setVisibility(View.VISIBLE);
        topRight.setVisibility(View.VISIBLE);
        topRight.setText("下一步");

        // The number comes from the launching Intent's "tel_no" extra and is prefilled, so
        // getPhone reads it back unless the user edits it.
        String tel = getIntent().getStringExtra("tel_no");
        String myname = "" + tel;
        telNo.setText(myname);
    }

    /**
     * 响应点击事件
     *
     * @param view
     */
    @OnClick({R.id.top_back, R.id.top_right, R.id.verify_get})
    public void onClick(View view) {
        // top_right submits the entered code in "forget" mode and verify_get asks for a new code;
        // what follows is up to the presenter.
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right:
                presenter.verifyCode("forget");
                break;
            case R.id.verify_get:
                presenter.sendCode("2");
                break;
        }
    }

    @Override
    public void openLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }

    @Override
    public void finishOnSuccess(String token) {
        finish();
    }

    @Override
    public String getPhone() {
        // Trimmed so that spaces typed around the number are not passed on.
        return telNo.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return verifyCode.getText().toString().trim();
    }

    @Override
    public void startCountdown() {
        verifyGet.startCountdown();
    }

    /**
     * ModifyPsdActivity reads this token from the "forget" extra and sends it together with the
     * new password.
     */
    @Override
    public void openModifyPage(String token) {
        Intent intent = new Intent(this, ModifyPsdActivity.class);
        intent.putExtra("forget", token);
        startActivity(intent);
    }
}
