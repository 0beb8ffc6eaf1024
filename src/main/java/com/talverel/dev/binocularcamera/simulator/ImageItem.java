/*
 * Holds one image entry: a name and two bitmaps, available through public fields and matching
 * getters and setters. MyWorkAdapter shows either bitmap or bitmap2, depending on
 * FolderActivity.Image.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.graphics.Bitmap;

public class ImageItem {

    public String image_name = "";
    public Bitmap bitmap = null, bitmap2 = null;
    public ImageItem() {

    }

    public String getimage_name() {
        return image_name;
    }

    public void setimage_name(String image_name) {
        this.image_name = image_name;
    }

    public Bitmap getbitmap() {
        return bitmap;
    }

    public void setbitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getbitmap2() {
        return bitmap2;
    }

    public void setbitmap2(Bitmap bitmap) {
        this.bitmap2 = bitmap;
    }
}
