package com.talverel.dev.binocularcamera.simulator;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The live camera picture behind the frame of the camera screen, with zoom, focus, torch and photo.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public enum LayoutMode {
        /** The preview fits inside the parent, its aspect kept. */
        FitToParent
    }

    public Camera mCamera;
    /** The camera's picture is landscape; a portrait screen shows it and saves it turned upright. */
    private final boolean mPortrait;

    public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
        super(activity);
        mCamera = Camera.open(cameraId);
        // Read once here. The preview and the saved photo both follow the orientation the screen
        // had when this view was made.
        mPortrait = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        if (mPortrait) {
            // This turns only what is shown. The JPEG still arrives landscape, so savePicture
            // turns it as well.
            mCamera.setDisplayOrientation(90);
        }
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // Aspect is width over height as shown. A 640x480 preview in portrait gives 480/640 =
        // 0.75, so a 1080x1920 parent measures 1080x1440.
        float aspect = mPortrait ? (float) size.height / size.width : (float) size.width / size.height;
        // Whichever side is too long for the aspect is cut, so the view stays within the parent's
        // size.
        if (width > height * aspect) {
            width = Math.round(height * aspect);
        } else {
            height = Math.round(width / aspect);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The surface is attached before the preview starts. On failure only a log line is
            // left and the preview stays off.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreview", e.toString());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview keeps the camera's own size, whatever the surface's.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera screen calls stop() in onPause, before the surface goes.
    }

    /**
     * A second call does nothing. After it mCamera is null, and the other methods must not be
     * called.
     */
    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Sets the camera's zoom to the slider's value, capped at the camera's maximum.
     */
    public void Zoom(int zoom) {
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            // Values above the camera's maximum are capped. Where zoom is unsupported, nothing
            // changes.
            params.setZoom(Math.min(zoom, params.getMaxZoom()));
            mCamera.setParameters(params);
        }
    }

    public void Autofocus() {
        mCamera.autoFocus(null);
    }

    public void Flashon() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void Flashoff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // Parameters are read, changed and written back whole, so the other settings keep their
        // values.
        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(mode);
        mCamera.setParameters(params);
    }

    public void TakePicture() {
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePicture(data);
            }
        });
    }

    /**
     * Draws the frame that the screen shows over the camera's JPEG and saves the whole as a new JPEG
     * in Pictures/BinocularCamera, the folder that FolderActivity lists.
     */
    private void savePicture(byte[] data) {
        // This is null when the bytes are not a picture the platform can decode.
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) {
            Log.e("CameraPreview", "The camera gave no picture");
            return;
        }
        // Portrait swaps the sides, so the 64x48 test picture becomes a 48x64 photo.
        int width = mPortrait ? picture.getHeight() : picture.getWidth();
        int height = mPortrait ? picture.getWidth() : picture.getHeight();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // Saved so that the turn applies to the picture only, not to the frame drawn after
        // restore.
        canvas.save();
        if (mPortrait) {
            // Rotating 90 about the origin moves the picture to negative x, and shifting by width
            // brings it back. Its corner (64,48) lands on (0,64).
            canvas.translate(width, 0);
            canvas.rotate(90);
        }
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.restore();
        Bitmap frame = ((BitmapDrawable) CameraPreviewSampleActivity.main_img.getBackground()).getBitmap();
        // The whole frame bitmap is stretched to the photo's size and drawn last, over the
        // picture.
        canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), null);

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/BinocularCamera");
        // If the folder can't be made, opening the file fails and is only logged.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("CameraPreview", e.toString());
        }
    }
}
