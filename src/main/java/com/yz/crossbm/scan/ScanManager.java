/*
 * Runs a single camera scanning session on a SurfaceView. bindView sets up the camera manager and
 * takes the surface holder. start stores the callback and opens the camera once the surface
 * exists; until then, startPreview registers this object as the holder callback and surfaceCreated
 * opens the camera later. A decoded result stops the session before it reaches the callback.
 * bindView must come before start, because startPreview uses the holder that bindView sets.
 */
package com.yz.crossbm.scan;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.yz.crossbm.scan.decode.CaptureHandler;
import com.yz.crossbm.scan.decode.OnDecodeListener;
import com.yz.crossbm.scan.focus.CameraManager;
import com.yz.crossbm.scan.view.ViewfinderView;

import java.io.IOException;

public class ScanManager implements SurfaceHolder.Callback {

    /**
     * Set only by start and cleared only by stopDecoding; while true, further starts are ignored.
     */
    private volatile boolean running = false;
    private boolean oneShot = false;
    private Context appContext;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether startPreview opens the
     * camera now or waits for the surface.
     */
    private boolean surfaceReady;
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    private CaptureHandler decoder;

    private Object lock = new Object();

    private static ScanManager instance;
    private ScanCallback callback;

    private ScanManager(Context context) {
        // Keeps the application context so that the shared instance does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
        surfaceReady = false;
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static ScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
        return instance;
    }

    public void bindView(SurfaceView sv, ViewfinderView viewfinder) {
        CameraManager.init(appContext.getApplicationContext());
        this.viewfinderView = viewfinder;
        if (sv != null && viewfinder != null) {
            // If either view is null, the holder keeps its previous value.
            surfaceHolder = sv.getHolder();
        }
    }

    /**
     * 开始扫描
     *
     * @param callback 回调
     */
    public void start(ScanCallback callback, boolean oneShot) {
        // A second start while running returns here and keeps the first callback and oneShot.
        if (running)
            return;
        running = true;
        this.callback = callback;
        this.oneShot = oneShot;
        startPreview(oneShot);
    }

    /** Starts decoding again for the callback of the last start. */
    public void restart(boolean oneShot) {
        if (callback != null) {
            // After stop clears the callback, restart does nothing.
            start(callback, oneShot);
        }
    }

    /** The decoder's handler, which takes R.id.restart_preview; null while not decoding. */
    public Handler getHandler() {
        return decoder;
    }

    public void stop() {
        // Closes the camera before dropping references. The holder is cleared, so bindView is
        // needed again before the next start.
        stopDecoding();
        callback = null;
        viewfinderView = null;
        surfaceHolder = null;
    }

    private void initCamera(SurfaceHolder surfaceHolder, boolean oneShot) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {

            // On an open failure no decoder is built, but running stays true, so further starts
            // are ignored until stopDecoding runs.
            callback.onCameraError();
            return;
        }

        // stopDecoding sets the decoder to null, so each start after a stop builds a new one.
        if (decoder == null) {
            decoder = new CaptureHandler(viewfinderView, new OnDecodeListener() {

                @Override
                public void onDecoded(Result rawResult) {
                    // Stopping first closes the camera and clears running before the callback
                    // runs, so the callback can call restart.
                    stopDecoding();
                    if (callback != null) {
                        callback.onScanResult(rawResult);
                    }
                }
            }, null, null, oneShot);
        }
    }

    public void startPreview(boolean oneShot) {
        if (surfaceReady) {
            initCamera(surfaceHolder, oneShot);
        } else {
            surfaceHolder.addCallback(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public void stopDecoding() {
        running = false;

        if (decoder != null) {
            decoder.quit();
            decoder = null;
        }

        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated create callbacks open the camera only once until surfaceDestroyed clears the
        // flag, and only while a start is running.
        if (!surfaceReady) {
            surfaceReady = true;
            if (running)
                initCamera(holder, oneShot);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
