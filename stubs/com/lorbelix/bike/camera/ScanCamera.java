/**
 * Stand-in for the device camera behind the QR scanner: no lens here. It plays the frames that
 * the host hands it (play) to the one open camera, on the main thread, as preview frames.
 */
package com.lorbelix.bike.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class ScanCamera {

    public interface FrameCallback {
        void onFrame(Bitmap frame);
    }

    private static ScanCamera openCamera;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameCallback callback;

    /** Opens the camera; frames go to the callback until close(). */
    public static synchronized ScanCamera open(FrameCallback callback) {
        ScanCamera camera = new ScanCamera();
        camera.callback = callback;
        openCamera = camera;
        return camera;
    }

    public synchronized void close() {
        callback = null;
        if (openCamera == this) {
            openCamera = null;
        }
    }

    /** Plays one frame in front of the open camera; false when no camera is open. */
    public static synchronized boolean play(final Bitmap frame) {
        final ScanCamera camera = openCamera;
        if (camera == null) {
            return false;
        }
        camera.handler.post(new Runnable() {
            @Override
            public void run() {
                FrameCallback cb = camera.callback;
                if (cb != null) {
                    cb.onFrame(frame);
                }
            }
        });
        return true;
    }
}
