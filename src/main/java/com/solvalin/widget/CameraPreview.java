package com.solvalin.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows the preview of the camera set on it; the activity registers it as its
 * holder's callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getName();
    private Camera camera;
    private boolean surfaceCreated;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Restarts the preview of the set camera on this surface; does nothing without a camera or
     * before the surface exists.
     */
    public void resetPreview() {
        if (camera != null && surfaceCreated) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "Failed to reset preview", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "Failed to set preview display", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
    }
}
