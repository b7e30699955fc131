/*
 * Shows and edits voice-announcement settings. Two settings live on the server and go through
 * VoiceSettingPresenter: whether announcements are on for a shop, and the cancel-order setting.
 * onCreate asks for their current state, and the presenter reports it back through showVoiceStatus
 * and showMessage. The combine-order switch, the order-cancel-amount switch and the voice speed
 * are kept only in local preferences. Each is read into its widget in initViews and written back
 * from its listener. Choosing a shop opens a separate activity and returns through
 * onActivityResult, which requests announcements on for that shop.
 */
package com.yz.crossbm.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.help.HelpActivity;
import com.yz.crossbm.module.main.ChooseShopActivity;
import com.yz.crossbm.module.main.entity.ShopListItem;
import com.yz.crossbm.module.settings.presenter.VoiceSettingPresenter;
import com.yz.crossbm.module.settings.view.VoiceSettingView;
import com.yz.crossbm.network.response.Response_VoiceStatus;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.resource.SpeechOrder;
import com.yz.crossbm.tinker.holder.AppContextHolder;
import com.yz.crossbm.webview.Router;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnSeekChangeListener, VoiceSettingView {


    ImageView topBack;
    TextView topTitle;
    View dividerShop;
    TextView shopText;
    TextView selectShopText;
    SwitchButton switchVoice;
    LinearLayout parentLayout;
    TextView testVoice;
    TextView helpVoice;
    SwitchButton switchCancelOrder;
    SwitchButton switchCombineOrder;
    LinearLayout orderCancelAmountLayout;
    SwitchButton switchOrderCancelAmount;
    IndicatorSeekBar voiceSpeedSeekBar;
    TextView question;

    VoiceSettingPresenter presenter;
    /**
     * This is the last shop picked in the chooser. shopId and shopName can also be overwritten by
     * the server status, whichever arrives last.
     */
    ShopListItem.ResultObjectBean.PageDataBean.ShopsBean selectedShop;
    String shopId;
    String shopName;
    Button layoutSwitchVoice;
    Button layoutCancelOrder;
    /**
     * Holds the speed as a thumb position, not as seek bar progress.
     */
    int voiceSpeed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        presenter = new VoiceSettingPresenter(this);
        initViews();
        // The server-backed switches keep their layout defaults until the presenter answers
        // through showVoiceStatus.
        presenter.getVoiceStatus();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        topBack = findViewById(R.id.top_back);
        topBack.setVisibility(View.VISIBLE);
        topBack.setOnClickListener(this);
        topTitle = findViewById(R.id.top_title);
        topTitle.setText("语音播报设置");
        topTitle.setVisibility(View.VISIBLE);
        layoutSwitchVoice = findViewById(R.id.layout_switch_voice);
        switchVoice = findViewById(R.id.switch_voice);
        layoutSwitchVoice.setOnClickListener(this);
        parentLayout = findViewById(R.id.parentLayout);
        dividerShop = findViewById(R.id.divider_shop);
        shopText = findViewById(R.id.text_shop);
        selectShopText = findViewById(R.id.text_select_shop);
        selectShopText.setOnClickListener(this);
        shopText.setOnClickListener(this);
        testVoice = findViewById(R.id.test_voice);
        testVoice.setOnClickListener(this);
        helpVoice = findViewById(R.id.help_voice);
        helpVoice.setOnClickListener(this);
        orderCancelAmountLayout = findViewById(R.id.layout_order_cancel_amount);
        switchCancelOrder = findViewById(R.id.switch_cancel_order);
        layoutCancelOrder = findViewById(R.id.layout_cancel_order);
        layoutCancelOrder.setOnClickListener(this);
        switchCombineOrder = findViewById(R.id.switch_combine_order);
        switchCombineOrder.setOnCheckedChangeListener(this);
        // setCheckedImmediatelyNoEvent restores the stored state without calling onCheckedChanged,
        // so loading a value does not write it back; the listener set above fires only on later
        // changes.
        switchCombineOrder.setCheckedImmediatelyNoEvent(PreferenceUtils.getBoolean(this, "boolean_combine_order"));
        switchOrderCancelAmount = findViewById(R.id.switch_order_cancel_amount);
        switchOrderCancelAmount.setOnCheckedChangeListener(this);
        switchOrderCancelAmount.setCheckedImmediatelyNoEvent(PreferenceUtils.getBoolean(this, "boolean_order_cancel_amount"));
        voiceSpeedSeekBar = findViewById(R.id.seekbar_voice_speed);
        voiceSpeedSeekBar.setOnSeekChangeListener(this);
        //设置默认值
        voiceSpeed = PreferenceUtils.getInt(AppContextHolder.application, "int_voice_speed", 0);
        // The speed was read with the application context under the key onStopTrackingTouch
        // writes, defaulting to 0. Multiplying by 50 turns the position into progress: a saved 2
        // gives progress 100 and the default 0 gives 0.
        voiceSpeedSeekBar.setProgress(voiceSpeed * 50);
        question = findViewById(R.id.question);
        question.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v.getId() == R.id.test_voice) {
            Log.e("dev", "" + switchOrderCancelAmount.getWidth() + "----" + switchOrderCancelAmount.getHeight());
            try {
                SpeechOrder speechOrder = new SpeechOrder();
                speechOrder.setPlayText("快享付收款成功");
                // Any exception from building or playing the sample is only logged, so a failed
                // test shows nothing on screen.
                SpeechManager.getInstance(getApplicationContext()).playWithMode(speechOrder, SpeechManager.PlayMode.QUEUED);
            } catch (Exception ex) {
                LoggerHelper.info("SpeechUtilOffline play Exception :" + ex.toString());
            }
        } else if (v.getId() == R.id.text_select_shop || v.getId() == R.id.text_shop) {
            //跳到选择店铺页面
            Intent intent = new Intent(new Intent(this, ChooseShopActivity.class));
            intent.putExtra("isSettingsActivity", true);
            // onActivityResult checks the result code for 2002, not this request code.
            startActivityForResult(intent, 2002);
        } else if (v.getId() == R.id.question) {
            Router.startNewWebView(this, "http://server.example/bmwh5/index.html#/commonProblem", "", true);
        } else if (v.getId() == R.id.help_voice) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_switch_voice) {
            // With a shop known, the tap asks the server for the opposite of the switch's current
            // state (checked sends 0, unchecked sends 1), and the switch itself is not flipped
            // here.
            if (!TextUtils.isEmpty(shopId)) {
                if (switchVoice.isChecked()) {
                    presenter.updateVoiceStatus(0, shopId, shopName);
                } else {
                    presenter.updateVoiceStatus(1, shopId, shopName);
                }
            } else {
                // Without a shop there is nothing to send, so the switch flips locally and only
                // shows or hides the shop picker rows.
                switchVoice.toggleImmediately();
                //没有店铺，则显示店铺选择框
                if (switchVoice.isChecked()) {
                    parentLayout.setVisibility(View.VISIBLE);
                    dividerShop.setVisibility(View.VISIBLE);
                    shopText.setVisibility(View.VISIBLE);
                    selectShopText.setVisibility(View.VISIBLE);
                } else {
                    parentLayout.setVisibility(View.GONE);
                    dividerShop.setVisibility(View.GONE);
                    shopText.setVisibility(View.GONE);
                    selectShopText.setVisibility(View.GONE);
                }
            }
        } else if (v.getId() == R.id.layout_cancel_order) {
            // This follows the voice switch's pattern: the request carries the inverse of the
            // current state as "0" or "1", and the switch is not flipped here.
            if (switchCancelOrder.isChecked()) {
                presenter.cancelOrderSetting("0");

            } else {
                presenter.cancelOrderSetting("1");
            }
        }
    }


    /**
     * 选择店铺
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2002 is handled, and data must then carry a serializable "shopsBean"
        // extra.
        if (resultCode == 2002) {
            selectedShop = (ShopListItem.ResultObjectBean.PageDataBean.ShopsBean) data.getExtras().getSerializable("shopsBean");
            shopId = selectedShop.getShopId();
            shopName = selectedShop.getShopName();
            if (!TextUtils.isEmpty(shopId)) {
                // Picking a shop requests announcements on (1) for it, as long as its id is not
                // empty.
                presenter.updateVoiceStatus(1, shopId, shopName);
            }
            LoggerHelper.info(selectedShop.toString());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // These writes use the same keys initViews reads, so the switches reopen in their last
        // chosen state.
        if (buttonView.getId() == R.id.switch_combine_order) {
            PreferenceUtils.putBoolean(this, "boolean_combine_order", isChecked);
        } else if (buttonView.getId() == R.id.switch_order_cancel_amount) {
            PreferenceUtils.putBoolean(this, "boolean_order_cancel_amount", isChecked);
        }

    }

    @Override
    public void showVoiceStatus(Response_VoiceStatus voiceStatus) {
        if (voiceStatus != null) {
            String cancelOrderStatus = voiceStatus.getCancelOrderStatus();
            String status = voiceStatus.getStatus();
            // The server's shop replaces any locally chosen one, so later toggles target this
            // shop.
            shopName = voiceStatus.getShopName();
            shopId = voiceStatus.getShopId();
            // Only status "1" counts as on; null or any other value unchecks the switch and hides
            // the shop rows.
            if ("1".equals(status)) {
                switchVoice.setCheckedImmediatelyNoEvent(true);
                parentLayout.setVisibility(View.VISIBLE);
                dividerShop.setVisibility(View.VISIBLE);
                shopText.setVisibility(View.VISIBLE);
                selectShopText.setVisibility(View.VISIBLE);
                // An empty shop name shows a fixed prompt in place of the name.
                if (!TextUtils.isEmpty(shopName)) {
                    selectShopText.setText(shopName);
                } else {
                    selectShopText.setText("去设置");
                }
            } else {
                parentLayout.setVisibility(View.GONE);
                switchVoice.setCheckedImmediatelyNoEvent(false);
                dividerShop.setVisibility(View.GONE);
                shopText.setVisibility(View.GONE);
                selectShopText.setVisibility(View.GONE);
            }

            // An empty cancel status leaves the cancel switch as it was; otherwise showMessage
            // applies it.
            if (!TextUtils.isEmpty(cancelOrderStatus)) {
                showMessage(cancelOrderStatus);

            }
        }
    }

    @Override
    public void hideLoading() {
        // Connects the view interface to BaseActivity's loading dialog.
        super.dismissLoading();
    }

    @Override
    public void showLoading2() {
        super.showLoading("加载中...");
    }

    @Override
    public void showMessage(String msg) {
        // The message is read as the cancel-order state: "1" checks the switch and shows the
        // amount row, and anything else unchecks it and hides the row.
        if ("1".equals(msg)) {
            switchCancelOrder.setCheckedImmediatelyNoEvent(true);
            orderCancelAmountLayout.setVisibility(View.VISIBLE);
        } else {
            switchCancelOrder.setCheckedImmediatelyNoEvent(false);
            orderCancelAmountLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Only records the thumb position while dragging; nothing is saved at this point.
     */
    @Override
    public void onSeeking(SeekParams seekParams) {
        // 滑动
        voiceSpeed = seekParams.thumbPosition;
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        // 开始滑动
    }

    /**
     * Saves only when the drag ends, using the last value recorded by onSeeking, so intermediate
     * positions are never stored.
     */
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // 停止滑动
        Log.e("dev", voiceSpeed + "");
        // Stored as a thumb position under the key initViews reads back, where it is scaled by 50
        // into progress.
        PreferenceUtils.putInt(this, "int_voice_speed", voiceSpeed);
    }


}
