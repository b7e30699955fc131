/*
 * Callback for a scan: the camera failed to open, or a barcode was decoded.
 */
package com.yz.crossbm.scan;

import com.google.zxing.Result;

public interface ScanCallback {
    void onCameraError();

    void onScanResult(Result result);
}
