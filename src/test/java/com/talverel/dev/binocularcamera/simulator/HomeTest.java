/*
 * These are Robolectric tests of HomeActivity and the screens it opens. Before each test,
 * JVRHelper's two promo URLs are pointed at a fresh PromoServer on loopback, so the home screen's
 * promo requests get local JSON lists and icons. Each test builds the activity, clicks views, and
 * reads what was started through the shadow's started-intent queue or the latest dialog. Some
 * tests then build the target activity from that intent and check it. Promo results arrive on
 * other threads, so runUntil pumps the main looper until they land.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverel.dev.binocularcamera.simulator.exit.AdsPolicyActivity;
import com.talverel.dev.binocularcamera.simulator.exit.ExitAppLeftClass;
import com.talverel.dev.binocularcamera.simulator.exit.ExitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import promo.PromoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * This one value serves three checks: the launch-intent lookup, the entry the promo lists must
     * drop, and the expected store link for rating.
     */
    private static final String PACKAGE = "com.talverel.dev.binocularcamera.simulator";
    private PromoServer server;

    @Before
    public void pointPromoUrlsAtStandIn() throws Exception {
        // The URLs are static fields on JVRHelper. They are set here, before any test builds
        // HomeActivity, so the activity's requests reach this server's random loopback port.
        server = new PromoServer();
        JVRHelper.home_static_left_url = server.url("home_static_left.php");
        JVRHelper.home_static_right_url = server.url("home_static_right.php");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HomeActivity home() {
        // setup() drives create, start and resume, so the views are attached and isShown() can be
        // true.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, while the other threads do their work. */
    static void runUntil(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass and the loop gives up silently at the
        // deadline. For example, 10000 ms with 20 ms sleeps is roughly 500 passes. A timeout is
        // caught only by the assertions that follow.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work that was posted after the condition last came true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns. Two calls in a row give null
        // unless something new was started in between.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensHomeWithItsButtons() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.start_btn, R.id.set_Binacular, R.id.folder, R.id.rate_us, R.id.img_privacy_policy}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void promoStripShowsOtherAppsAndOpensTheStore() throws Exception {
        HomeActivity home = home();
        View right = home.findViewById(R.id.homestatic_app_layout_2);
        ImageView leftIcon = home.findViewById(R.id.homestatic_img_icon_1);
        // The wait covers three things: the right-hand layout is shown, the left icon has become a
        // BitmapDrawable, and its centre pixel passes the colour check that the assertions below
        // rely on.
        runUntil(10000, () -> right.isShown() && leftIcon.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) leftIcon.getDrawable()).getBitmap().getPixel(24, 24)) < 60);

        assertTrue(home.findViewById(R.id.homestatic_app_layout_1).isShown());
        // The left list holds Star Compass and then this app itself. The activity drops its own
        // package, so Star Compass is the first entry shown.
        assertEquals("Star Compass", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_1)).getText().toString());
        Bitmap icon = ((BitmapDrawable) leftIcon.getDrawable()).getBitmap();
        assertTrue(Color.blue(icon.getPixel(24, 24)) > 150);
        String rightName = ((TextView) home.findViewById(R.id.homestatic_txt_app_name_2)).getText().toString();
        // The right list has three entries and drops to two once the own package is removed (see
        // the size check below). Either remaining name may be shown, so both are accepted.
        assertTrue(rightName, Arrays.asList("Night Sky", "Pocket Level").contains(rightName));
        for (ExitAppLeftClass app : home.array_home_static_left) {
            assertFalse(PACKAGE.equals(app.app_pakage_name));
        }
        assertEquals(2, home.array_home_static_right.size());

        home.findViewById(R.id.homestatic_app_layout_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to open Star Compass in Play Store?",
                ((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.starcompass"), next(home).getData());
        assertFalse(dialog.isShowing());

        right.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        // The queue was already drained by the earlier next() call, so null here means No started
        // nothing.
        assertNull(next(home));
    }

    @Test
    public void promoStripStaysHiddenWhenServerIsDown() throws Exception {
        // Stopping the server before the activity is built makes its promo requests fail. The
        // always-false condition then makes runUntil wait the full 1500 ms.
        server.stop();
        HomeActivity home = home();
        runUntil(1500, () -> false);
        assertFalse(home.findViewById(R.id.home_static_layout).isShown());
        assertTrue(home.findViewById(R.id.start_btn).isShown());
    }

    @Test
    public void rateOpensStorePageElseWebAndNoNetworkFetchesNoPromo() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the activity never creates the left promo task, so the field
        // stays null.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = home();
        assertNull(home.get_home_static_left_task);

        home.findViewById(R.id.rate_us).performClick();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), next(home).getData());

        // No store app: the web page opens in a browser instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(JVRHelper.rate_url + PACKAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        home.findViewById(R.id.rate_us).performClick();
        assertEquals(web.getData(), next(home).getData());
    }

    @Test
    public void privacyIconAndFooterOpenThePolicyPage() {
        HomeActivity home = home();
        home.findViewById(R.id.img_privacy_policy).performClick();
        Intent privacy = next(home);
        home.findViewById(R.id.homestatic_lbl_footer).performClick();
        Intent footer = next(home);
        for (Intent intent : new Intent[]{privacy, footer}) {
            assertEquals(AdsPolicyActivity.class.getName(), intent.getComponent().getClassName());
            // Both the privacy icon and the footer must lead to the same policy activity and the
            // same local asset page.
            AdsPolicyActivity policy = Robolectric.buildActivity(AdsPolicyActivity.class, intent).setup().get();
            WebView web = policy.findViewById(R.id.webView);
            assertEquals("file:///android_asset/Policy/policy.html", shadowOf(web).getLastLoadedUrl());
            // Back on the policy page finishes it, which returns to home.
            policy.onBackPressed();
            assertTrue(policy.isFinishing());
        }
    }

    @Test
    public void backOpensExitScreenWhereYesLeavesAndNoReturnsHome() {
        HomeActivity home = home();
        // Back both finishes home and starts the exit list, in the same call.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent exit = next(home);
        assertEquals(ExitListActivity.class.getName(), exit.getComponent().getClassName());

        ExitListActivity leave = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
        leave.findViewById(R.id.exit_btn_yes).performClick();
        assertTrue(leave.isFinishing());
        // Yes finishes the exit screen without starting anything.
        assertNull(next(leave));

        ExitListActivity stay = Robolectric.buildActivity(ExitListActivity.class, exit).setup().get();
        stay.findViewById(R.id.exit_btn_no).performClick();
        assertTrue(stay.isFinishing());
        // No finishes the exit screen and starts HomeActivity again.
        assertEquals(HomeActivity.class.getName(), next(stay).getComponent().getClassName());
    }

    @Test
    public void startOpensTheCameraWithTheFirstFrame() {
        HomeActivity home = home();
        home.findViewById(R.id.start_btn).performClick();
        assertEquals(CameraPreviewSampleActivity.class.getName(), next(home).getComponent().getClassName());
        Bitmap f1 = BitmapFactory.decodeResource(home.getResources(), R.drawable.f_1);
        // Start stores the first frame in the static JVRHelper.selcetbmp. sameAs compares it pixel
        // by pixel with a fresh decode of f_1.
        assertTrue(f1.sameAs(JVRHelper.selcetbmp));
    }
}
