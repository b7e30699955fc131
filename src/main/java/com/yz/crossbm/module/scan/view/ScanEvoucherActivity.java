/*
 * Scans e-voucher barcodes or QR codes with the camera and opens verification for the first code
 * read. onCreate binds the preview and viewfinder views to the shared ScanManager. Each onResume
 * rereads the selected shop from preferences, shows its name as the title, turns the title into a
 * store picker when a shop count above zero is stored, and starts capture. onStop stops decoding,
 * and onDestroy stops the manager. The input link opens InputCodeActivity for typing a code by
 * hand.
 */
package com.yz.crossbm.module.scan.view;

import com.yz.crossbm.base.util.PreferenceUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.module.main.ChooseShopActivity;
import com.yz.crossbm.scan.ScanCallback;
import com.yz.crossbm.scan.ScanManager;
import com.yz.crossbm.scan.view.ViewfinderView;
import com.yz.crossbm.webview.Router;

/**
 * desc:扫码核销页面
 */

public class ScanEvoucherActivity extends BaseActivity implements View.OnClickListener {
    TextView backView;
    TextView titleView;
    SurfaceView previewView;
    ViewfinderView viewfinderView;
    TextView inputCodeView;
    private String shopName;
    private String shopId;

    private boolean scanning = true;

    private ScanManager captureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isScan is assigned before super.onCreate runs, so it already holds true while the base
        // class sets itself up.
        isScan = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_evoucher);
        initViews();
        // bindView uses previewView and viewfinderView, so initViews must run before this line.
        captureManager = ScanManager.getInstance(this);
        captureManager.bindView(previewView, viewfinderView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Decoding stops each time the screen leaves view, and onResume starts capture again on
        // return.
        stopScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shop is read here rather than in onCreate. onActivityResult saves a newly chosen
        // shop before the activity resumes, so the new name shows as soon as the user comes back
        // from ChooseShopActivity.
        shopId = PreferenceUtils.getString(this, "pref_evoucher_shopid");
        shopName = PreferenceUtils.getString(this, "pref_evoucher_shopname");
        int shopCount = PreferenceUtils.getInt(this, "pref_evoucher_shopnum", 0);
        if (!TextUtils.isEmpty(shopName)) {
            titleView.setText(shopName);
        }
        // The arrow and the click handler are added only when the count is above zero. Nothing
        // here removes them again.
        if (shopCount > 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            titleView.setOnClickListener(this);
        }

        startCapture(true);
    }

    @Override
    protected void onDestroy() {
        ScanManager.getInstance(this).stop();
        super.onDestroy();
    }

    void initViews() {
        backView = findViewById(R.id.top_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.top_title);
        previewView = findViewById(R.id.preview_view);
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setText("请将取景器对准条形码/二维码");
        inputCodeView = findViewById(R.id.input_code);
        inputCodeView.setOnClickListener(this);
    }


    /**
     * Restart the preview after an result has been displayed.
     */
    public void restartScanner() {
        // The handler can be null before capture has started, and then the restart request is
        // simply dropped.
        if (captureManager.getHandler() != null) {
            captureManager.getHandler().sendEmptyMessage(R.id.restart_preview);
        }
    }

    /**
     * 在onStop中关闭摄像头和关闭解码线程
     */
    public void stopScanner() {
        if (captureManager != null) {
            captureManager.stopDecoding();
        }
    }

    /**
     * start is passed unchanged to ScanManager.start, and onResume always passes true. A new
     * callback object is built on every call.
     */
    private void startCapture(final boolean start) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ScanCallback captureCallback = new ScanCallback() {

                    @Override
                    public void onScanResult(Result result) {
                        // The scanning flag lets only the first non-null result through. It is
                        // never set back to true, so one instance of this screen handles a single
                        // code, even if more callbacks arrive before finish takes effect.
                        if (null != result && scanning) {
                            scanning = false;
                            ///打开跳转H5页面
                            Router.startCancelVerifi(ScanEvoucherActivity.this, shopId, shopName,"1", result.getText());

                            // Finishing after the launch takes this scanner off the back stack, so
                            // going back from verification does not return here.
                            finish();
                        }
                    }

                    @Override
                    public void onCameraError() {
                        // A camera error closes the screen without showing any message.
                        finish();
                    }
                };
                captureManager.start(captureCallback, start);
            }
        });
    }


    /**
     * 选择门店
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code 2001 is checked, not the request code 2002. The saved values take
        // effect in the onResume that follows.
        if (resultCode == 2001 && data != null) {
            PreferenceUtils.putString(this, "pref_evoucher_shopid", data.getStringExtra("shopId"));
            PreferenceUtils.putString(this, "pref_evoucher_shopname", data.getStringExtra("shopName"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v.getId() == R.id.input_code) {
            startActivity(new Intent(this, InputCodeActivity.class));
        } else if (v.getId() == R.id.top_title) {
            Intent intent = new Intent(new Intent(this, ChooseShopActivity.class));
            intent.putExtra("from", "ScanEvoucherActivity");
            intent.putExtra("shopId", shopId);
            // ChooseShopActivity receives the current shopId and a "from" tag, and its answer is
            // handled in onActivityResult.
            startActivityForResult(intent, 2002);

        }
    }

}
