/*
 * Stand-in for the camera-scanning code the app took from the zxing Android sample (com.mining.app.zxing.camera):
 * CameraManager. Opening the camera always fails with an IOException, so the
 * scan screen creates no decode handler and stays idle.
 * There is no camera here; a frame is decoded through zxing core. Written from this app's callers.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager instance;

    private CameraManager() {
    }

    public static void init(Context context, int previewHeight) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera");
    }

    public void stopPreview() {
    }

    public void closeDriver() {
    }
}
