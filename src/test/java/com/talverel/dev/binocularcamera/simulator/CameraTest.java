/*
 * Robolectric tests of the camera screen: opening it from the frame picker, cycling frames, the
 * zoom slider, focus, torch, taking a photo with the frame drawn over it, recording video with its
 * timer, and leaving for the folder. Two shadows play the hardware: JpegCamera hands takePicture a
 * real JPEG and maps lock() onto reconnect(), and Recorder creates its output file on start and
 * throws when stopped within a second. camera() puts the chosen frame into JVRHelper.selcetbmp,
 * builds the activity and fires surfaceCreated, which Robolectric does not do by itself; preview()
 * finds the CameraPreview through the activity's static layout.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real JPEG encoding, decoding and pixel values, which the size and colour
 * checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraTest.JpegCamera.class, CameraTest.Recorder.class})
public class CameraTest {

    /**
     * A camera that hands over a real JPEG, as a device does (a green 64x48 picture), and that
     * lock() takes back from the recorder.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void lock() {
            // After recording, lock() must leave the camera locked again, which
            // videoRecordsWithTimerUntilStop checks through isLocked.
            reconnect();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // Only the JPEG callback is called, with the encoded bytes and a null camera.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * A recorder that makes its file on start and, as a device does, fails to stop when no data
     * came in yet (here: within a second of start).
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;

        @Implementation
        protected void start() {
            super.start();
            // SystemClock here is the test's clock, which moves only when the main looper is idled
            // for a time.
            started = SystemClock.uptimeMillis();
            try {
                // The recording's file appears as soon as it starts, so the video folder can be
                // counted afterwards.
                new File(getOutputPath()).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void stop() {
            // A stop right after start, with no idling in between, throws like a device with no
            // data yet.
            if (SystemClock.uptimeMillis() - started < 1000) {
                throw new RuntimeException("stop failed");
            }
            super.stop();
        }
    }

    // Kept so the video test can pause and resume the same activity.
    private ActivityController<CameraPreviewSampleActivity> controller;

    @Before
    public void mountStorage() {
        // External storage counts as mounted before each test, so saving and listing files work.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private CameraPreviewSampleActivity camera(int frame) {
        // The camera screen shows the frame found in this static, as the frame picker leaves it.
        JVRHelper.selcetbmp = BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), frame);
        controller = Robolectric.buildActivity(CameraPreviewSampleActivity.class).setup();
        // Without this the preview never gets its display and never starts previewing.
        startSurface();
        return controller.get();
    }

    /** The device creates the preview's surface; here the fake holder says so. */
    private static void startSurface() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Every registered callback hears of the surface, CameraPreview included.
            callback.surfaceCreated(holder);
        }
    }

    private static CameraPreview preview() {
        return (CameraPreview) CameraPreviewSampleActivity.mLayout.getChildAt(0);
    }

    private static boolean showsFrame(View view, int frame) {
        Bitmap shown = ((BitmapDrawable) view.getBackground()).getBitmap();
        // sameAs compares pixel for pixel against a fresh decode of the resource.
        return shown.sameAs(BitmapFactory.decodeResource(view.getResources(), frame));
    }

    @Test
    public void framePickerOpensTheCameraWithTheTappedFrame() {
        SelectFrame picker = Robolectric.buildActivity(SelectFrame.class).setup().get();
        assertTrue(picker.findViewById(R.id.main_adView_bottom) instanceof AdView);
        assertTrue(picker.findViewById(R.id.main_adView_bottom).isShown());
        picker.findViewById(R.id.f_5).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(CameraPreviewSampleActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(JVRHelper.selcetbmp.sameAs(BitmapFactory.decodeResource(picker.getResources(), R.drawable.f_5)));

        // The started activity is not launched here, so the camera screen is built by hand with
        // the frame the picker chose.
        CameraPreviewSampleActivity activity = camera(R.drawable.f_5);
        assertTrue(showsFrame(activity.findViewById(R.id.main_img), R.drawable.f_5));

        SelectFrame again = Robolectric.buildActivity(SelectFrame.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void frameButtonCyclesTheFrames() {
        CameraPreviewSampleActivity activity = camera(R.drawable.f_1);
        View frame = activity.findViewById(R.id.main_img);
        // Fifteen frames: starting from f_1, each tap moves to the next one, and after f_15 it
        // wraps back to f_1.
        int[] order = {R.drawable.f_2, R.drawable.f_3, R.drawable.f_4, R.drawable.f_5, R.drawable.f_6,
                R.drawable.f_7, R.drawable.f_8, R.drawable.f_9, R.drawable.f_10, R.drawable.f_11,
                R.drawable.f_12, R.drawable.f_13, R.drawable.f_14, R.drawable.f_15, R.drawable.f_1};
        for (int expected : order) {
            activity.findViewById(R.id.frame_btn).performClick();
            assertTrue(showsFrame(frame, expected));
        }
    }

    @Test
    public void previewSliderFocusAndFlashDriveTheCamera() {
        CameraPreviewSampleActivity activity = camera(R.drawable.f_1);
        Camera device = preview().mCamera;
        ShadowCamera shadow = shadowOf(device);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadow.isPreviewing());

        Camera.Parameters params = device.getParameters();
        params.set("zoom-supported", "true");
        // Raw parameter keys that make zoom supported with a maximum of 30, so the cap in Zoom can
        // be seen.
        params.set("max-zoom", "30");
        device.setParameters(params);
        VerticalSeekBar slider = activity.findViewById(R.id.SeekBar01);
        int height = slider.getHeight();
        assertTrue(height > 0);
        float[] ys = {height, height * 3 / 4f, height / 2f, 0, height * 7 / 8f};
        // The expected zooms fit a slider maximum of 80 passed straight to Zoom: at 3/4 of the
        // height progress is 80 − 60 = 20, at half it is 40, capped to 30, and at 7/8 it is 10.
        int[] zooms = {0, 20, 30, 30, 10};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            slider.onTouchEvent(MotionEvent.obtain(0, 0, action, 5, ys[i], 0));
            assertEquals(zooms[i], device.getParameters().getZoom());
        }
        // The up event ends the drag.
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, height * 7 / 8f, 0));

        activity.findViewById(R.id.draw_rel).performClick();
        assertTrue(shadow.hasRequestedAutoFocus());

        View flash = activity.findViewById(R.id.flash_btn);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());
        // The flash button's own background changes to show the torch state.
        assertTrue(showsFrame(flash, R.drawable.flash_on));
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());
        assertTrue(showsFrame(flash, R.drawable.flash_off));
    }

    @Test
    public void captureSavesThePictureWithTheFrameOverIt() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BinocularCamera");
        CameraPreviewSampleActivity activity = camera(R.drawable.f_1);
        CameraPreview before = preview();
        activity.findViewById(R.id.capture).performClick();
        // Taking a picture replaces the screen's preview; the test waits for that before checking
        // the old one.
        HomeTest.runUntil(10000, () -> preview() != before);
        assertNotSame(before, preview());
        // The old preview has released its camera.
        assertTrue(before.mCamera == null);

        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // The picture, turned upright for the portrait screen.
        assertEquals(48, photo.getWidth());
        // In portrait savePicture swaps width and height, so the 64x48 picture becomes 48x64.
        assertEquals(64, photo.getHeight());
        int frame = JVRHelper.selcetbmp.getPixel(2, 2);
        int corner = photo.getPixel(2, 2);
        // Near the corner the frame covers the picture: red matches the frame's within JPEG loss
        // and green stays low.
        assertTrue(Math.abs(Color.red(corner) - Color.red(frame)) < 30 && Color.green(corner) < 60);
        int lens = photo.getPixel(14, 32);
        // Here the frame lets the green camera picture through.
        assertTrue(Color.green(lens) > 200 && Color.red(lens) < 60);

        FolderActivity.Image = true; // the photos, as in a new process
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // The folder lists the one photo just saved.
        assertEquals(1, folder.adapter.getCount());
    }

    @Test
    public void videoRecordsWithTimerUntilStop() {
        // The device: a back camera 0 with a 720p camcorder profile.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, 2, 2, 2, 30, 5000000, 1280, 720, 3, 96000, 44100, 2));
        CameraPreviewSampleActivity activity = camera(R.drawable.f_1);
        Camera device = preview().mCamera;
        // Videos go to a folder beside the photos.
        File videos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BinocularVideoRec");
        TextView timer = activity.findViewById(R.id.timer_tv);
        activity.findViewById(R.id.video_btn).performClick();
        // Two seconds of looper time run the timer and move the Recorder's clock past its
        // one-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.double_btn).isShown());
        assertFalse(activity.findViewById(R.id.capture).isShown());
        assertEquals("00:02", timer.getText().toString());
        // Recording holds the camera unlocked.
        assertFalse(shadowOf(device).isLocked());

        activity.findViewById(R.id.double_btn).performClick();
        assertEquals("Video captured!", ShadowToast.getTextOfLatestToast());
        // Stopping gives the camera back locked.
        assertTrue(shadowOf(device).isLocked());
        assertFalse(activity.findViewById(R.id.double_btn).isShown());
        assertTrue(activity.findViewById(R.id.capture).isShown());
        assertEquals(1, videos.listFiles().length);

        // Stop right after start: no video, and its unfinished file goes.
        activity.findViewById(R.id.video_btn).performClick();
        activity.findViewById(R.id.double_btn).performClick();
        // No idling since start, so Recorder's stop throws.
        assertEquals("Video not captured!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.capture).isShown());
        // Still one video: the file made by the failed recording is gone.
        assertEquals(1, videos.listFiles().length);

        // Leaving the screen while recording ends the video and its timer; back, it records again.
        activity.findViewById(R.id.video_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause();
        // Pausing while recording stops it and saves the video.
        assertEquals("Video captured!", ShadowToast.getTextOfLatestToast());
        String shown = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The timer text no longer changes.
        assertEquals(shown, timer.getText().toString());
        assertEquals(2, videos.listFiles().length);
        controller.resume();
        // The surface callbacks are fired again, as a device does when the screen comes back.
        startSurface();
        assertTrue(activity.findViewById(R.id.video_btn).isShown());
        activity.findViewById(R.id.video_btn).performClick();
        assertTrue(activity.findViewById(R.id.double_btn).isShown());
    }

    @Test
    public void folderButtonOpensTheFolderAndBackCloses() {
        CameraPreviewSampleActivity activity = camera(R.drawable.f_1);
        activity.findViewById(R.id.folder).performClick();
        // The camera screen closes as it starts the folder.
        assertTrue(activity.isFinishing());
        assertEquals(FolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CameraPreviewSampleActivity again = camera(R.drawable.f_1);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
