package com.yz.crossbm.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.yz.crossbm.Backend;
import com.yz.crossbm.scan.encode.QrCodeBitmapUtil;
import com.yz.crossbm.scan.view.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.yz.crossbm.scan.focus.CameraManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    /** The luminance (Y) plane of an NV21 frame showing the bitmap, the rest grey. */
    private static byte[] frame(Bitmap code, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                nv21[(y + 20) * width + x + 20] = (byte) (code.getPixel(x, y) == 0xFF000000 ? 0 : 0xFF);
            }
        }
        return nv21;
    }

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
        manager.surfaceCreated(surface.getHolder());

        java.lang.reflect.Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap code = QrCodeBitmapUtil.createQrCodeBitmap("134567890123456789", 200, 200, null);
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        assertTrue(Backend.await(() -> !results.isEmpty()));
        assertEquals("134567890123456789", results.get(0).getText());
        // One shot: the camera is closed after the result.
        assertTrue(shadowOf(camera).isReleased());
        manager.stop();
    }

    @Test
    public void qrCodeHasTheAskedSizeAndNoneForTooMuchText() {
        Bitmap code = QrCodeBitmapUtil.createQrCodeBitmap("https://pay.example/q/1", 180, 180,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals(180, code.getWidth());
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 8000; i++) {
            tooLong.append('x');
        }
        assertNull(QrCodeBitmapUtil.createQrCodeBitmap(tooLong.toString(), 100, 100, null));
    }
}
