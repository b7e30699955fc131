/*
 * Tests the QR scanner and encoder. ScanManager is bound to a surface and a viewfinder and started
 * with a callback. Screens then feeds a QR code for the given text into the camera preview. The
 * test waits for one decoded result, then checks that the camera was released and that recreating
 * the surface opens no camera. A second test checks the size of an encoded bitmap and the null
 * result for text too long to encode.
 */
package com.yz.crossbm.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.yz.crossbm.Backend;
import com.yz.crossbm.Screens;
import com.yz.crossbm.scan.encode.QrCodeBitmapUtil;
import com.yz.crossbm.scan.focus.CameraManager;
import com.yz.crossbm.scan.view.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    @Test
    public void decodesTheQrCodeOfAPreviewFrameOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surface = new SurfaceView(activity);
        ViewfinderView viewfinder = new ViewfinderView(activity, null);
        final List<Result> results = new ArrayList<>();
        ScanManager manager = ScanManager.getInstance(activity);
        manager.bindView(surface, viewfinder);
        manager.start(new ScanCallback() {
            @Override
            public void onCameraError() {
            }

            @Override
            public void onScanResult(Result result) {
                results.add(result);
            }
        }, true);
        // The camera is taken before any result arrives, because afterwards it is checked for
        // release.
        Camera camera = Screens.camera(surface);
        // An 18-digit text, matched exactly against the decoded result below.
        Screens.showToCamera(surface, "134567890123456789");
        assertTrue(Backend.await(() -> !results.isEmpty()));
        assertEquals("134567890123456789", results.get(0).getText());
        // One shot: the camera is closed after the result.
        assertTrue(shadowOf(camera).isReleased());
        // A surface made again after the result opens no camera until the next start.
        manager.surfaceDestroyed(surface.getHolder());
        manager.surfaceCreated(surface.getHolder());
        // CameraManager's camera field is read by reflection; null means no camera is open.
        java.lang.reflect.Field open = CameraManager.class.getDeclaredField("camera");
        open.setAccessible(true);
        assertNull(open.get(CameraManager.get()));
        // stop runs only after the one-shot checks, so it does not affect them.
        manager.stop();
    }

    @Test
    public void qrCodeHasTheAskedSizeAndNoneForTooMuchText() {
        Bitmap code = QrCodeBitmapUtil.createQrCodeBitmap("https://pay.example/q/1", 180, 180,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Only the width is checked against the requested 180.
        assertEquals(180, code.getWidth());
        StringBuilder tooLong = new StringBuilder();
        // 8000 characters exceed what one QR code can hold, so creation returns null instead of
        // throwing.
        for (int i = 0; i < 8000; i++) {
            tooLong.append('x');
        }
        assertNull(QrCodeBitmapUtil.createQrCodeBitmap(tooLong.toString(), 100, 100, null));
    }
}
