/*
 * Holds app-wide static values: font asset names, an ad unit id, Play Store and feed URLs, and
 * bitmaps that screens share by assigning them, as HomeActivity does with selcetbmp.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.app.Application;
import android.graphics.Bitmap;

public class JVRHelper extends Application {

    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String font_path = "Aller_Rg.ttf";
    public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Studio";
    /* For Home Page Static Left Ads API */
    public static String home_static_left_url = "http://ads.example/2016/ExampleStudio/BinocularCamera/home_static_left.php";
    public static String home_static_right_url = "http://ads.example/2016/ExampleStudio/BinocularCamera/home_static_right.php";

    /**
     * Static fields live as long as the process, so an assigned bitmap stays referenced until it
     * is replaced or set to null.
     */
    public static String pathstr;
    public static Bitmap selcetbmp = null;
    public static Bitmap tempbitmap = null;
    public static Bitmap drawbitmap = null;
    public static Bitmap stickerbitmap = null;

}
