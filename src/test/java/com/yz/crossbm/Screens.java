/*
 * Test helpers that drive activities through Robolectric and fake camera input. open builds the
 * activity an intent names, and openNext drains the application's queue of started activities
 * until a wanted one appears, then opens it. draw lays out an activity's window and saves it as a
 * PNG. camera and showToCamera reach into the scanner's CameraManager singleton and push one
 * QR-code preview frame to the camera's preview callback.
 */
package com.yz.crossbm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.yz.crossbm.scan.ScanManager;
import com.yz.crossbm.scan.encode.QrCodeBitmapUtil;
import com.yz.crossbm.scan.focus.CameraManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Opens the screens the app starts, as Android would, and draws them to PNGs under target/screens. */
public final class Screens {

    /** Creates, starts and shows the activity of the intent. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work, because the class is loaded by the component's name. setup
        // drives the activity to resumed before it is made visible.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Opens the next activity the app has started whose class is one of those named, skipping others. */
    public static Activity openNext(String... classNames) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        // Each round drains the started activities: non-matching ones are consumed and dropped,
        // and an intent without a component is skipped. Matching is on the name after a dot, so
        // "MainActivity" matches "a.b.MainActivity" but not "a.b.OtherMainActivity".
        Backend.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                for (String className : classNames) {
                    if (next.getComponent() != null && next.getComponent().getClassName().endsWith("." + className)) {
                        found[0] = next;
                        return true;
                    }
                }
            }
            return false;
        });
        // Null when nothing matched within the 10 s that Backend.await allows.
        return found[0] == null ? null : open(found[0]);
    }

    public static File draw(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out reports a size of 0, so a 480 by 800 default is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a second draw with the same name
        // overwrites the file.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The scanner's open camera, opened on the surface first if it is not yet. */
    public static Camera camera(SurfaceView surface) throws Exception {
        // The open camera is read from CameraManager's private field through reflection.
        java.lang.reflect.Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        if (field.get(CameraManager.get()) == null) {
            // Destroying and then recreating the surface is what makes the scanner open the camera
            // again.
            ScanManager.getInstance(surface.getContext()).surfaceDestroyed(surface.getHolder());
            ScanManager.getInstance(surface.getContext()).surfaceCreated(surface.getHolder());
        }
        return (Camera) field.get(CameraManager.get());
    }

    /** Holds a QR code of the text before the camera: one NV21 preview frame, the code on white. */
    public static void showToCamera(SurfaceView surface, String text) throws Exception {
        Camera camera = camera(surface);
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap code = QrCodeBitmapUtil.createQrCodeBitmap(text, 200, 200, null);
        // NV21 holds a full luminance plane followed by an interleaved chroma plane a quarter its
        // size in each channel, so width*height*3/2 bytes; a 640 by 480 preview gives 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The 200-pixel code goes into the luminance plane at offset 20,20. Opaque black
                // pixels become 0 and all others 255, so the preview must be at least 220 pixels
                // wide and high.
                nv21[(y + 20) * size.width + x + 20] = (byte) (code.getPixel(x, y) == 0xFF000000 ? 0 : 0xFF);
            }
        }
        // Delivers the frame to whatever preview callback the scanner has set on the camera.
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
