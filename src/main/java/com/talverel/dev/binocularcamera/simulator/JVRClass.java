package com.talverel.dev.binocularcamera.simulator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Shared helpers of the home screen: the network check before each promo fetch, and rating.
 */
public class JVRClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens this app's store page, in the web browser when no store app handles market: links.
     */
    public static void RateApp(Activity activity) {
        String pakage_name = activity.getPackageName();
        try {
            // market: links open a store app. Without one, ActivityNotFoundException leads to the
            // web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakage_name)));
        } catch (ActivityNotFoundException anfe) {
            // rate_url is joined directly to the package name.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(JVRHelper.rate_url + pakage_name)));
        }
    }
}
