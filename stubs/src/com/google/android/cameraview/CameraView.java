// Stand-in for the cameraview fork (com.google.android.cameraview.CameraView): a view over the device camera
// (android.hardware.Camera) that takes a picture and hands it over as a Bitmap with its rotation; errors go
// to the error listener, a failed switch of facing to the turn-fail listener.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    public interface OnPictureTakenListener {
        void onPictureTaken(Bitmap bitmap, int rotationDegrees);
    }

    public interface OnCameraErrorListener {
        void onCameraError(Exception e);
    }

    public interface OnTurnCameraFailListener {
        void onTurnCameraFail(Exception e);
    }

    private final SurfaceView preview;
    private Camera camera;
    private int cameraId = -1;
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;
    private boolean autoFocus = true;
    private boolean surfaceReady;
    private OnPictureTakenListener pictureTakenListener;
    private OnCameraErrorListener cameraErrorListener;
    private OnTurnCameraFailListener turnCameraFailListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                startPreview();
            }

            // Empty here, so a size change leaves the preview and camera parameters as they were,
            // whereas cameraview's Camera1 code sets up the preview and its parameters again.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
    }

    /** Opens the camera of the current facing; an error goes to the error listener. */
    public void start() {
        if (camera != null) return;
        try {
            cameraId = findCamera(facing);
            if (cameraId < 0) throw new IllegalStateException("No camera facing " + (facing == FACING_FRONT ? "front" : "back"));
            camera = Camera.open(cameraId);
            applyParameters();
            startPreview();
        } catch (Exception e) {
            camera = null;
            if (cameraErrorListener != null) cameraErrorListener.onCameraError(e);
        }
    }

    public void stop() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public void setFacing(int facing) {
        if (this.facing == facing) return;
        if (findCamera(facing) < 0) {
            if (turnCameraFailListener != null) {
                turnCameraFailListener.onTurnCameraFail(new IllegalStateException("No camera facing " + (facing == FACING_FRONT ? "front" : "back")));
            }
            return;
        }
        int old = this.facing;
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
            if (camera == null) {
                this.facing = old;
                if (turnCameraFailListener != null) turnCameraFailListener.onTurnCameraFail(new IllegalStateException("Switching camera failed"));
                start();
            }
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyParameters();
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        applyParameters();
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    /** Takes a picture; the decoded Bitmap and the sensor's rotation go to the picture listener. */
    public void takePicture() {
        if (camera == null) {
            if (cameraErrorListener != null) cameraErrorListener.onCameraError(new IllegalStateException("Camera is not ready. Call start() before takePicture()."));
            return;
        }
        try {
            camera.takePicture(null, null, (data, cam) -> {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (pictureTakenListener != null) pictureTakenListener.onPictureTaken(bitmap, rotation());
                try {
                    cam.startPreview();
                } catch (Exception ignored) {
                }
            });
        } catch (Exception e) {
            if (cameraErrorListener != null) cameraErrorListener.onCameraError(e);
        }
    }

    public void setOnPictureTakenListener(OnPictureTakenListener listener) {
        pictureTakenListener = listener;
    }

    public void setOnCameraErrorListener(OnCameraErrorListener listener) {
        cameraErrorListener = listener;
    }

    public void setOnTurnCameraFailListener(OnTurnCameraFailListener listener) {
        turnCameraFailListener = listener;
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) return;
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            if (cameraErrorListener != null) cameraErrorListener.onCameraError(e);
        }
    }

    private void applyParameters() {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            String mode;
            switch (flash) {
                case FLASH_ON: mode = Camera.Parameters.FLASH_MODE_ON; break;
                case FLASH_TORCH: mode = Camera.Parameters.FLASH_MODE_TORCH; break;
                case FLASH_AUTO: mode = Camera.Parameters.FLASH_MODE_AUTO; break;
                default: mode = Camera.Parameters.FLASH_MODE_OFF; break;
            }
            // An unsupported flash mode is skipped here but still stored, so getFlash returns it;
            // cameraview's Camera1 code keeps the old value instead, or falls to off when that one
            // is unsupported too.
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
                parameters.setFlashMode(mode);
            }
            String focus = autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
            // When the wanted focus mode is unsupported the camera keeps its current one here;
            // cameraview's Camera1 code falls back to fixed, then infinity, then the first
            // supported mode.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(focus)) {
                parameters.setFocusMode(focus);
            }
            camera.setParameters(parameters);
        } catch (Exception ignored) {
            // Cameras that refuse a parameter keep their own.
        }
    }

    private int rotation() {
        if (cameraId < 0) return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    private static int findCamera(int facing) {
        int wanted = facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) return i;
        }
        return -1;
    }
}
