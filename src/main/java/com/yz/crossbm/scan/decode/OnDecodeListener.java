/*
 * Called by CaptureHandler on the main thread with each decoded code.
 */
package com.yz.crossbm.scan.decode;

import com.google.zxing.Result;

public interface OnDecodeListener {
    void onDecoded(Result rawResult);
}
