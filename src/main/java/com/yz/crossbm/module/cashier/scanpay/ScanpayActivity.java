/*
 * Runs the scan-to-collect screen. It shows the shop name and the amount taken from the incoming
 * order, starts the camera through ScanManager, and when a decoded code passes the AppUtils
 * payment-code checks it fills the order and hands it to the presenter's pay method. The presenter
 * then drives the loading, countdown and dialog methods of this view, and event-bus keys handle a
 * cancelled payment, closing the screen and an expired countdown. Decoding stops in onPause and
 * starts again in onResume; the presenter is unsubscribed in onStop and fully stopped in
 * onDestroy. The scanEnabled flag links scan results to the payment, and volumeRaised links the
 * beep to its completion listener.
 */
package com.yz.crossbm.module.cashier.scanpay;

import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.trello.rxlifecycle.ActivityEvent;
import com.yz.crossbm.R;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.resource.SpeechOrder;
import com.yz.crossbm.resource.VoicePrompt;
import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.util.AppUtils;
import com.yz.crossbm.base.util.DensityUtil;
import com.yz.crossbm.module.cashier.result.CloseOrderActivity;
import com.yz.crossbm.module.cashier.scanpay.contract.ScanpayContract;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.scan.ScanCallback;
import com.yz.crossbm.scan.ScanManager;
import com.yz.crossbm.scan.view.ViewfinderView;
import com.yz.crossbm.widget.UpdateDialog;
import com.yz.crossbm.widget.CountDownDialog;

import rx.functions.Action1;

/**
 * 付款码 界面
 **/
public class ScanpayActivity extends BaseActivity implements View.OnClickListener, ScanpayContract.View {
    /**
     * ScanManager obtained in initScan and bound to the preview surface and viewfinder; the same
     * instance is passed to the presenter, so both sides act on one scanner.
     */
    private ScanManager scanner;
    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private TextView shopNameTv;
    private TextView payMoneyTv;
    private ScanpayContract.Presenter presenter;
    /**
     * Created only in showCountDownLoading and null before that; each method that uses it catches
     * and logs any exception.
     */
    private CountDownDialog countDownDialog;
    private UpdateDialog huaBeiDialog;
    private TextView rightNavTv;
    private Activity activity = this;
    private Request_Pay payRequest;      // 订单信息
    private String payType = "";
    private MediaPlayer mediaPlayer;
    /**
     * Cleared once a recognized payment code goes to pay, so later decodes are ignored; only the
     * OK button of the dialog from showHuaBeiDialog sets it back to true.
     */
    private boolean scanEnabled = true;    //扫描结果只返回一次

    /**
     * Set when a scan finds the music stream at volume 0 and raises it for the beep; the
     * completion listener reads it to undo the change.
     */
    private boolean volumeRaised = false;
    /**
     * Pay type codes read from preferences and split on "#" in initViews.
     */
    private String[] payTypes;
    /**
     * 播放完成 判断是否上调成功 恢复播放之前的状态
     **/
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The volume is only ever raised from 0, so setting it back to 0 restores the level it
            // had before the beep; clearing the flag means a beep played at normal volume leaves
            // the stream as it was.
            if (volumeRaised) {
                AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                LoggerHelper.debug(am.getStreamVolume(AudioManager.STREAM_MUSIC) + "-------------");

                am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                LoggerHelper.debug(am.getStreamVolume(AudioManager.STREAM_MUSIC) + "+++++++++++");
                volumeRaised = false;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        isScan = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanpay);
        // Order matters: initViews creates the media player and reads the order before initScan
        // creates the presenter, and the event handlers registered next use both.
        initViews();
        initScan();
        initEventSubscriptions();

        try {
            // The voice preference defaults to true, so the prompt plays unless it was switched
            // off; a failure in the voice module is logged and does not stop the screen from
            // opening.
            if (PreferenceUtils.getBoolean(this, "boolean_local_receivables", true)) {
                VoicePrompt.get(this).play(17, "1");
            }
        } catch (Exception e) {
            LoggerHelper.info("speech->exception:" + e);
        }
    }

    public void initScan() {
        scanner = ScanManager.getInstance(this);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        // Binding happens here in onCreate, so the views are attached before onResume calls
        // startScanning.
        scanner.bindView(previewView, viewfinderView);

        presenter = new ScanpayPresenter(activity, this, scanner);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Decoding stops while the screen is not in the foreground; onResume starts it again.
        scanner.stopDecoding();
    }
    @Override
    protected void onStop() {
        if (presenter != null) {
            // Presenter subscriptions are dropped on every stop; onDestroy unsubscribes again as
            // part of its full cleanup.
            presenter.unsubscribe();
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The presenter exists once onCreate has run initScan, so scanning starts on every resume,
        // including the first, with keepDecoding set to true.
        if (presenter != null) {
            startScanning(true);
        }
    }

    void initEventSubscriptions() {
        //用户取消支付，跳转关闭订单
        EventBus.forActivity(this).withKey("event_cancel_pay")
                .untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event>() {

            @Override
            public void call(Event busEvent) {
                // Builds a new request from the presenter's order ids and the original amount
                // rather than reusing payRequest, and stops the payment receiver and polling
                // before the close-order screen opens.
                Request_Pay request_pay = new Request_Pay();
                request_pay.setClientOrderId(presenter.getClientOrderId());
                request_pay.setOrderId(presenter.getOrderId());
                request_pay.setPayType(payType);
                request_pay.setTotalAmount(payRequest.getTotalAmount());
                presenter.unregisterPayReceiver();
                presenter.stopPolling();
                Intent intent = new Intent(ScanpayActivity.this, CloseOrderActivity.class);
                intent.putExtra("request_pay", request_pay);
                startActivity(intent);
            }
        }).subscribe();

        EventBus.forActivity(this).withKey("pay_complete_to_close")
                .untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event>() {
            @Override
            public void call(Event busEvent) {
                // The key check repeats the withKey filter, so only this event finishes the
                // screen.
                if ("pay_complete_to_close".equals(busEvent.key)) {
                    finish();
                }
            }
        }).subscribe();
        EventBus.forActivity(this).withKey("pay_waiting_countdown_finish")
                .untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event>() {
            @Override
            public void call(Event busEvent) {
                if ("pay_waiting_countdown_finish".equals(busEvent.key)) {
                    // The waiting countdown ran out without a result: stop listening and polling,
                    // offer to close the order, then announce the unknown outcome if voice is
                    // enabled.
                    presenter.unregisterPayReceiver();
                    presenter.stopPolling();
                    showFroceCancelView("收款结果未知");
                    if (PreferenceUtils.getBoolean(activity, "boolean_local_receivables", true)) {
                        if (SpeechManager.getInstance(activity) != null) {
                            SpeechOrder speechMessage = new SpeechOrder();
                            speechMessage.setPlayText("收款结果未知");
                            SpeechManager.getInstance(activity).playWithMode(speechMessage,
                                    SpeechManager.PlayMode.QUEUED);
                        }
                    }
                }
            }
        }).subscribe();

    }

    void initViews() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);

        // Order passed in under "intent_order_from"; when the extra is missing an empty
        // Request_Pay stands in, so later getters and setters still have an object to work on.
        payRequest = (Request_Pay) getIntent().getSerializableExtra("intent_order_from");

        if (payRequest == null) {
            payRequest = new Request_Pay();
        }
        TextView titleNav = (TextView) findViewById(R.id.title_nav);
        titleNav.setText("扫码收款");
        //收款人（店名）
        shopNameTv = (TextView) findViewById(R.id.scanpay_shopname_tv);
        String shopname = PreferenceUtils.getString(this, "pref_cash_shopname", "");
        // Names longer than 16 characters are cut; a 20-character name shows its first 16
        // characters plus "...", 19 characters in all.
        if (shopname.length() > 16) {
            shopname = shopname.substring(0, 16) + "...";
        }
        shopNameTv.setText(shopname);
        //金额
        payMoneyTv = (TextView) findViewById(R.id.pay_money);
        payMoneyTv.setText(payRequest.getTotalAmount());
        //返回
        findViewById(R.id.back_nav).setOnClickListener(this);
        //切换收款方式

        rightNavTv = (TextView) findViewById(R.id.right_nav);

        // Icon drawn to the left of the "收款" label, 3 dp from the text.
        Drawable drawable = getResources().getDrawable(R.mipmap.shoukuan_hint);
        rightNavTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rightNavTv.setCompoundDrawablePadding(DensityUtil.dp2px(activity, 3.0F));
        rightNavTv.setText("收款");
        rightNavTv.setOnClickListener(this);
        //设置收款方式
        String payTypes = PreferenceUtils.getString(MyApplication.application, "pref_cash_paytypes", "");
        // The preference holds codes joined by "#": "2#5" splits into "2" and "5" and shows both
        // matching icons, while an empty value shows none.
        if (!TextUtils.isEmpty(payTypes)) {
            this.payTypes = (payTypes).split("#");
            if (this.payTypes != null && this.payTypes.length > 0) {
                for (String paytype : this.payTypes) {
                    showPayTypeIcon(paytype);
                }
            }
        }
    }

    /**
     * Each matching code makes one icon visible; other codes are ignored and nothing is hidden
     * here, so unmatched icons keep their layout visibility.
     */
    private void showPayTypeIcon(String paytype) {
        if ("2".equals(paytype)) {
            findViewById(R.id.iv_ali).setVisibility(View.VISIBLE);
        }
        if ("5".equals(paytype)) {
            findViewById(R.id.iv_wechat).setVisibility(View.VISIBLE);
        }
        if ("7".equals(paytype)) {
            findViewById(R.id.iv_yunshanfu).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(ScanpayContract.Presenter presenter) {
        // A null argument is ignored, which keeps the presenter created in initScan.
        if (presenter != null) {
            this.presenter = (ScanpayContract.Presenter) presenter;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_nav:
                finish();
                break;
            case R.id.right_nav:
                // Presenter work stops before the same order is passed on to PaymentCodeActivity;
                // this activity is not finished and stays below it.
                presenter.unsubscribe();
                Intent intent = new Intent(ScanpayActivity.this, PaymentCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_order_from", payRequest);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public void setWxQrcode(String qrCode) {

    }

    public void setAliQrcode(Bitmap qrImage) {

    }

    public void qrLoadingFialed(String infoStrings) {
        // Only hides the loading view; the message passed in is not shown.
        dismissLoading();
    }

    public void restartScanner() {
        if (scanner != null) {
            // Restarting resumes decoding after a rejected code or after the dialog from
            // showHuaBeiDialog is confirmed.
            scanner.restart(true);
        }
    }

    @Override
    public void chanageLoadingMsg(String msg) {
        try {
            // Before showCountDownLoading has run the dialog is null, and the exception that
            // follows is caught and logged.
            countDownDialog.setLoadingMsg(msg);
        } catch (Exception e) {
            LoggerHelper.error(e.toString());
        }
    }

    public void showFroceCancelView(String msg) {
        try {
            // Turns the countdown dialog into a close-order prompt: the message, the "关闭订单" label,
            // then the visible cancel button.
            countDownDialog.setLoadingMsg(msg);
            countDownDialog.setCancelText("关闭订单");
            if (countDownDialog != null) {
                countDownDialog.showCancelButton();
            }
        } catch (Exception e) {
            LoggerHelper.error(e.toString());
        }
    }

    @Override
    public void dismissPayLoading() {
        dismissLoading();
    }


    public void failureTime(int time) {

    }

    @Override
    public void showPayLoadingNoCancelable(String msg) {
        showLoadingNoCancelable(msg);
    }

    @Override
    public void showCountDownLoading() {
        try {
            String orderType = payRequest.getOrderType();
            // The order type from the incoming request is passed to the dialog.
            countDownDialog = new CountDownDialog(this, orderType);
            countDownDialog.show();
            // Touches outside cannot dismiss the dialog, and the key listener consumes Back events
            // with repeat count 0, so a single Back press does nothing; repeated Back events and
            // all other keys return false and are handled as usual.
            countDownDialog.setCancelable(false);
            countDownDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int key, KeyEvent event) {
                    if ((key == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

                        return true;//只屏蔽返回键
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            LoggerHelper.error(e.toString());
        }


    }

    @Override
    public void dismissCountDownLoading() {
        try {
            if (countDownDialog != null) {
                countDownDialog.dismiss();
            }
        } catch (Exception e) {
            LoggerHelper.error(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the payment receiver and polling, drops subscriptions and stops the presenter
        // before the player and the scanner are released.
        if (null != presenter) {
            presenter.unregisterPayReceiver();
            presenter.stopPolling();
            presenter.unsubscribe();
            presenter.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stops the scanner fetched through ScanManager.getInstance, the same call initScan uses.
        ScanManager.getInstance(this).stop();
        super.onDestroy();
    }

    private void startScanning(final boolean keepDecoding) {
        // Posted to the UI thread, so the scanner is started there from whatever thread calls this
        // method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanner.start(new ScanCallback() {
                    @Override
                    public void onScanResult(Result result) {
                        // Ignores empty results and any result after a payment code was accepted,
                        // so one code held in front of the camera is paid once until scanEnabled
                        // is reset.
                        if (result == null || !scanEnabled)
                            return;
                        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        LoggerHelper.debug(currentVolume + "currentVolume");

                        // A muted music stream is raised to half its maximum so the beep is heard;
                        // with a maximum of 15, integer division gives 7. The flag tells the
                        // completion listener to mute the stream again.
                        if (currentVolume == 0) {
                            volumeRaised = true;
                            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//最大音量
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
                            LoggerHelper.debug(maxVolume + "maxVolume//  am.getStreamVolume(AudioManager.STREAM_MUSIC) " +
                                    am.getStreamVolume(AudioManager.STREAM_MUSIC));
                        }
                        //扫码提示音
                        try {
                            // reset lets the same player be loaded again on each scan; prepare is
                            // synchronous, so start can follow at once.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(activity, Uri
                                    .parse("android.resource://" + activity.getPackageName() + "/2131230723"));
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (Exception e) {
                            LoggerHelper.debug(e.toString());
                            // No beep plays, so no completion comes to put the volume back.
                            completionListener.onCompletion(mediaPlayer);
                        }
                        // Only text accepted by one of the three AppUtils checks goes to payment:
                        // it becomes the auth code, the shop id comes from preferences, and
                        // scanning stays disabled while the presenter handles the request.
                        if (AppUtils.isAliPayCode(result.getText()) || AppUtils.isWeChatPayCode(result.getText()) || AppUtils
                                .isUnionPayCode(result.getText())) {
                            scanEnabled = false;
                            payRequest.setAuthCode(result.getText());
                            payRequest.setSubPayType("1");
                            payRequest.setPayType("6");
                            payRequest.setShopId(PreferenceUtils.getString(MyApplication.application,
                                    "pref_cash_shopid", ""));
                            presenter.pay(payRequest);
                        } else {
                            // Other text gets a toast and a scanner restart; scanEnabled stays
                            // true, so the next decode is handled.
                            LoggerHelper.info("scanpayCode:" + result.getText());
                            showToast("请出示正确的二维码");
                            restartScanner();
                        }
                    }

                    @Override
                    public void onCameraError() {

                    }
                }, keepDecoding);
            }
        });

    }

    @Override
    public void showHuaBeiDialog() {
        // Pressing OK restarts the scanner and sets scanEnabled back to true, so a new code can be
        // scanned after the earlier one was refused.
        huaBeiDialog = new UpdateDialog(this);
        huaBeiDialog.setTitle("");
        huaBeiDialog.setContent("请提醒顾客使用支付宝支付");
        huaBeiDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartScanner();
                scanEnabled = true;
                huaBeiDialog.dismiss();
            }
        });
        huaBeiDialog.show();
    }
}
