/*
 * Robolectric tests of the folder screen, which lists photos from Pictures/BinocularCamera and
 * videos from the sibling BinocularVideoRec. They cover missing storage, empty folders, switching
 * between photos and videos, playing a video, and the photo dialog's pinch zoom, drag, share,
 * delete and home. save() writes camera-size JPEGs of a solid colour with a chosen modification
 * time, and touch() builds one- or two-pointer events and calls a view's onTouchEvent directly.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderTest {

    private File photos;

    @Before
    public void showPhotos() {
        // A static of the app's, which lasts as long as its process: each test starts a new one.
        FolderActivity.Image = true;
        // Same folder the camera screen saves its photos to.
        photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BinocularCamera");
    }

    private static File save(File dir, String name, int color, long modified) throws IOException {
        // Also creates the Pictures folder when it is missing.
        dir.mkdirs();
        File file = new File(dir, name);
        // The size of a camera's photo.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // A solid colour, so any one pixel tells which photo is shown.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The modification time decides the order in the grid: the newer file comes first.
        file.setLastModified(modified);
        return file;
    }

    private static FolderActivity folder() {
        return Robolectric.buildActivity(FolderActivity.class).setup().get();
    }

    private static void touch(View view, int action, float... xy) {
        // Each x, y pair is one pointer, so four numbers make two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their indexes, which TouchImageView reads with getX(0) and
            // getX(1).
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Delivered to the view directly, bypassing dispatch from the parent.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void noStorageToastsAndEmptyFolderShowsEmptyState() throws IOException {
        folder();
        // Storage has not been set to mounted yet in this test, so the screen shows the storage
        // error.
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FolderActivity folder = folder();
        assertTrue(folder.findViewById(R.id.ll_nofav).isShown());
        assertEquals(0, folder.adapter.getCount());
        assertTrue(folder.findViewById(R.id.main_adView_bottom).isShown());
        // A video folder that can't be listed (a file stands in its place) shows as empty too.
        new File(photos.getParentFile(), "BinocularVideoRec").createNewFile();
        // The title switches the listing to videos.
        folder.findViewById(R.id.title_btn_rel).performClick();
        assertTrue(folder.findViewById(R.id.ll_nofav).isShown());
        assertEquals(0, folder.adapter.getCount());
        folder.onBackPressed();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void titleTogglesToVideosWhichPlayOnTap() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save(photos, "1.jpg", Color.RED, 1000);
        File videos = new File(photos.getParentFile(), "BinocularVideoRec");
        videos.mkdirs();
        // The mixed-case extension is still listed, as the count of 1 below shows.
        File video = new File(videos, "2.Mp4");
        video.createNewFile();
        FolderActivity folder = folder();
        View title = folder.findViewById(R.id.title_btn_rel);

        title.performClick();
        // The static switch now says videos.
        assertFalse(FolderActivity.Image);
        assertEquals(1, folder.adapter.getCount());
        GridView grid = folder.findViewById(R.id.gridviewimage);
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The video plays from its file URI.
        assertEquals(Uri.fromFile(video), play.getData());

        title.performClick();
        assertTrue(FolderActivity.Image);
        assertEquals(1, folder.adapter.getCount());
    }

    @Test
    public void photoDialogZoomsSharesDeletesAndGoesHome() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save(photos, "old.jpg", Color.RED, 1000);
        File newest = save(photos, "new.jpg", Color.BLUE, 2000);
        FolderActivity folder = folder();
        assertEquals(2, folder.adapter.getCount());
        // Item 0 is the blue photo, which is the newer one.
        assertTrue(Color.blue(folder.adapter.getItem(0).bitmap.getPixel(10, 10)) > 200);
        // The grid decodes each photo scaled down, not at its full 1600x1200.
        assertEquals(800, folder.adapter.getItem(0).bitmap.getWidth());

        GridView grid = folder.findViewById(R.id.gridviewimage);
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Running the looper lets the dialog lay out, so the image has a size and fit() can run.
        shadowOf(Looper.getMainLooper()).idle();
        TouchImageView image = dialog.findViewById(R.id.imgaefinal);
        assertEquals(1f, image.getCurrentZoom(), 0.001f);
        assertFalse(image.isZoomed());
        // At fit the whole image is shown.
        assertEquals(new RectF(0, 0, 1, 1), image.getZoomedRect());
        int[] moves = {0};
        // Counts onMove calls, one for each keepInView.
        image.setOnTouchImageViewListener(() -> moves[0]++);

        // Pinch: the fingers move from 40 to 120 px apart, three times the zoom.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands 40 px from the first; its index goes in the action's pointer
        // bits.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        // 120 px apart gives a factor of 3 about the midpoint (120, 100).
        touch(image, MotionEvent.ACTION_MOVE, 60, 100, 180, 100);
        // Pointer 1 lifts, so the drag would go on from pointer 0 at (60, 100).
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 180, 100);
        touch(image, MotionEvent.ACTION_UP, 60, 100);
        assertEquals(3f, image.getCurrentZoom(), 0.01f);
        assertTrue(image.isZoomed());
        // Zoom 3 shows a third of the width.
        assertEquals(1 / 3f, image.getZoomedRect().width(), 0.01f);
        assertTrue(moves[0] > 0);

        // Drag right: the part shown moves left, and stops at the image's left edge.
        float x = image.getScrollPosition().x;
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving the image 30 px right brings more of its left side into view, so the visible
        // centre moves left.
        touch(image, MotionEvent.ACTION_MOVE, 130, 100);
        PointF moved = image.getScrollPosition();
        assertTrue(moved.x < x);
        // Far past the edge: keepInView holds the image's left edge on the view's left, so the
        // visible rect starts at 0.
        touch(image, MotionEvent.ACTION_MOVE, 5000, 100);
        assertEquals(0f, image.getZoomedRect().left, 0.001f);
        assertEquals(1 / 3f, image.getZoomedRect().width(), 0.01f);
        // A pinch back in never goes below fit.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 200, 100);
        // From 200 to 20 px apart is a factor of 0.1; 3 × 0.1 = 0.3 is clamped to 1.
        touch(image, MotionEvent.ACTION_MOVE, 90, 100, 110, 100);
        assertEquals(1f, image.getCurrentZoom(), 0.001f);
        assertEquals(1f, image.getZoomedRect().width(), 0.001f);

        dialog.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The dialog was opened from item 0, the newest photo.
        assertEquals(Uri.fromFile(newest), share.getParcelableExtra(Intent.EXTRA_STREAM));

        dialog.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming deletes the file and restarts the folder screen.
        confirm.findViewById(R.id.btyess).performClick();
        assertFalse(newest.exists());
        assertTrue(folder.isFinishing());
        assertEquals(FolderActivity.class.getName(),
                shadowOf(folder).getNextStartedActivity().getComponent().getClassName());

        FolderActivity rebuilt = folder();
        // Only the older photo remains.
        assertEquals(1, rebuilt.adapter.getCount());
        ((GridView) rebuilt.findViewById(R.id.gridviewimage)).performItemClick(null, 0, 0);
        Dialog again = ShadowDialog.getLatestDialog();
        // Home closes the dialog and finishes the folder screen.
        again.findViewById(R.id.home).performClick();
        assertFalse(again.isShowing());
        assertTrue(rebuilt.isFinishing());
    }
}
