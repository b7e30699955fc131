/*
 * Two handlers share the work: this one on the main looper handles focus, restart and
 * decode-result messages, while decodeHandler on the decode thread only runs decode. The camera's
 * one-shot preview callback sends a frame to decodeHandler, and decode posts success or failure
 * back here. Each answer requests the next frame unless oneShot has ended the loop. A camera must
 * already be open in CameraManager; otherwise startPreview and the frame requests do nothing and
 * no frame arrives.
 */
package com.yz.crossbm.scan.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yz.crossbm.R;
import com.yz.crossbm.scan.focus.CameraManager;
import com.yz.crossbm.scan.view.ViewfinderView;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the decode loop on the main thread: it asks the camera for a frame, decodes it with ZXing
 * on its own thread, and hands a result to the listener or asks for the next frame. With oneShot
 * the loop ends after the first result.
 */
public final class CaptureHandler extends Handler {
    private final ViewfinderView viewfinderView;
    private final OnDecodeListener listener;
    private final boolean oneShot;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by quit or by the first result in oneShot mode; once false, every message here is
     * ignored.
     */
    private boolean running = true;

    public CaptureHandler(ViewfinderView viewfinderView, OnDecodeListener listener,
                          Collection<BarcodeFormat> decodeFormats, String characterSet, boolean oneShot) {
        super(Looper.getMainLooper());
        this.viewfinderView = viewfinderView;
        this.listener = listener;
        this.oneShot = oneShot;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty collection counts as no preference and is replaced by four common
        // formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.CODE_39)
                : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // Must come before getLooper, which returns null for a thread not yet started.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // Preview must run first, because CameraManager sets the frame callback and auto focus
        // only while previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is decoded, not just the viewfinder square; only the first
            // width*height luminance bytes of the NV21 frame are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
        } finally {
            // Runs whether or not a code was found, so reader state from one frame does not carry
            // into the next; the hints from the constructor stay.
            reader.reset();
        }
        // A frame with no readable code, or one that makes ZXing throw, becomes decode_failed, and
        // the loop asks for another frame.
        if (result != null) {
            // Sent through this handler so the listener runs on the main thread.
            obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            obtainMessage(R.id.decode_failed).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.auto_focus) {
            // Each focus result starts another focus pass, so the camera keeps refocusing while
            // running.
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // In oneShot mode no frame is requested and handling stops; otherwise the next frame
            // is asked for before the listener runs.
            if (oneShot) {
                running = false;
            } else {
                CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            }
            listener.onDecoded((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        // viewfinderView may be null; invalidate only redraws the overlay.
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    /**
     * Does not stop the preview or release the camera; those stay with CameraManager.
     */
    public void quit() {
        running = false;
        // A frame already being decoded finishes, but its result is ignored because running is
        // already false.
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
