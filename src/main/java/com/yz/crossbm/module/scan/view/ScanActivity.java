/*
 * Runs a camera scan screen that decodes a code and returns its text to the page that opened it.
 * The "from" extra picks the outcome. The two web bridge pages get result code 5 with the text
 * under "code", a home-page caller has the text routed onward, and any other caller just sees the
 * activity close. The lifecycle drives ScanManager: onCreate binds the surface and viewfinder,
 * onResume starts decoding, onStop stops decoding and onDestroy stops the manager. A flag lets
 * only the first decoded result count.
 */
package com.yz.crossbm.module.scan.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.scan.ScanCallback;
import com.yz.crossbm.scan.ScanManager;
import com.yz.crossbm.scan.view.ViewfinderView;
import com.yz.crossbm.webview.H5BridgeActivity;
import com.yz.crossbm.webview.H5BridgeOtherActivity;
import com.yz.crossbm.webview.Router;

public class ScanActivity extends BaseActivity implements View.OnClickListener {

    private ScanManager captureManager;
    TextView topBack;
    TextView topTitle;
    SurfaceView previewView;
    ViewfinderView viewfinderView;

    String fromPage;
    String title;
    String text;

    private boolean scanEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This is set before super.onCreate, so the base class already sees it during its own
        // onCreate.
        isScan = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        // from, title and text are optional extras. A missing one leaves its field null, which the
        // emptiness checks and equals comparisons below treat as no match.
        fromPage = getIntent().getStringExtra("from");
        title = getIntent().getStringExtra("title");
        Log.e("dev", String.valueOf(title));
        text = getIntent().getStringExtra("text");

        initViews();
        // bindView needs previewView and viewfinderView, so initViews must run first.
        captureManager = ScanManager.getInstance(this);
        captureManager.bindView(previewView, viewfinderView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the background restarts the decoding that
        // onStop halted.
        startScanning(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScanManager.getInstance(this).stop();
    }

    void initViews() {
        topBack = (TextView) findViewById(R.id.top_back);
        topBack.setVisibility(View.VISIBLE);
        topBack.setOnClickListener(this);
        topTitle = (TextView) findViewById(R.id.top_title);
        if (!TextUtils.isEmpty(title)) {
            topTitle.setText(title);
        } else {
            topTitle.setText("扫一扫");
        }
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Without a text extra, the viewfinder keeps its own text.
        if (!TextUtils.isEmpty(text))
            viewfinderView.setText(text);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            // Back sends result code 5 with an empty code and a "cancel" marker to either bridge
            // page, so the caller can tell a cancel from a scan. Other callers get no result set
            // before finish.
            if ("H5BridgeActivity".equals(fromPage)) {
                Intent intent = new Intent(ScanActivity.this, H5BridgeActivity.class);
                intent.putExtra("code", "");
                intent.putExtra("cancel", "cancel");
                setResult(5, intent);
            } else if ("H5BridgeOtherActivity".equals(fromPage)) {
                Intent intent = new Intent(ScanActivity.this, H5BridgeOtherActivity.class);
                intent.putExtra("cancel", "cancel");
                intent.putExtra("code", "");
                setResult(5, intent);
            }
            this.finish();
        }
    }

    public void pauseScanning() {
        if (captureManager != null) {
            captureManager.stopDecoding();
        }
    }

    /**
     * 开始扫描二维码
     */
    private void startScanning(boolean isStart) {
        // runOnUiThread runs the block at once when already on the main thread, as it is when
        // called from onResume; otherwise it posts the block there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captureManager.start(new ScanCallback() {
                    @Override
                    public void onScanResult(Result rawResult) {
                        // scanEnabled is cleared on the first non-null result, so any further
                        // callbacks before the activity finishes are ignored. A null result leaves
                        // scanning running.
                        if ((rawResult != null) && scanEnabled) {
                            scanEnabled = false;
                            if ("H5BridgeActivity".equals(fromPage)) {
                                Intent intent = new Intent(ScanActivity.this, H5BridgeActivity.class);
                                intent.putExtra("code", rawResult.getText());
                                setResult(5, intent);
                            } else if ("H5BridgeOtherActivity".equals(fromPage)) {
                                Intent intent = new Intent(ScanActivity.this, H5BridgeOtherActivity.class);
                                intent.putExtra("code", rawResult.getText());
                                setResult(5, intent);
                            } else if ("homeFragment".equals(fromPage)) {
                                // homeFragment callers get no result; the decoded text goes to
                                // Router instead.
                                Router.startScanning(ScanActivity.this,rawResult.getText());
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onCameraError() {
                        // A camera failure returns an empty code without the "cancel" marker,
                        // which tells it apart from the back button, and then closes the activity.
                        if ("H5BridgeActivity".equals(fromPage)) {
                            Intent intent = new Intent(ScanActivity.this, H5BridgeActivity.class);
                            intent.putExtra("code", "");
                            setResult(5, intent);
                        } else if ("H5BridgeOtherActivity".equals(fromPage)) {
                            Intent intent = new Intent(ScanActivity.this, H5BridgeOtherActivity.class);
                            intent.putExtra("code", "");
                            setResult(5, intent);
                        }
                        finish();
                    }
                }, isStart);
            }
        });


    }


}
