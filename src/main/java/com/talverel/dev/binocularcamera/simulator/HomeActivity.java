/*
 * Shows the home screen: four image buttons open the camera preview, frame selection, a folder
 * screen and app rating, and a bottom strip promotes two other apps loaded from two JSON feeds.
 * onCreate finds the views, hides the strip and, if online, starts the left-feed task. That task
 * fills array_home_static_left on a background thread and posts message 0 to data_handler. On the
 * main thread, the handler picks a random entry, shows it and then starts the right-feed task,
 * which posts message 1. The static_left_* and static_right_* fields set by the handler are what
 * the slot click listeners later pass to the Play Store confirmation dialog.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverel.dev.binocularcamera.simulator.exit.AdsPolicyActivity;
import com.talverel.dev.binocularcamera.simulator.exit.ExitListActivity;
import com.talverel.dev.binocularcamera.simulator.exit.ExitAppLeftClass;
import com.talverel.dev.binocularcamera.simulator.exit.ExitAppRightClass;
import com.talverel.dev.binocularcamera.simulator.exit.RestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity {

    /**
     * Log tag under which both tasks log the raw feed response.
     */
    String TAG = "HomeActivity ::";
    /* Variables */
    ArrayList<ExitAppLeftClass> array_home_static_left = new ArrayList<>();
    /**
     * Same role as the left list but filled by GetHomeStaticRightTask and read for message 1.
     */
    ArrayList<ExitAppRightClass> array_home_static_right = new ArrayList<>();
    GetHomeStaticLeftTask get_home_static_left_task;
    GetHomeStaticRightTask get_home_static_right_task;
    /**
     * Holds only the entry currently being built; each loop pass assigns a new object before
     * adding it.
     */
    ExitAppLeftClass home_static_left_data;
    ExitAppRightClass home_static_right_data;
    /**
     * Set in each task's onPreExecute and compared in doInBackground, so that feed entries for
     * this same app are left out.
     */
    String app_pakage_name;
    public static Activity home_activity;
    public static Typeface font_type;
    RelativeLayout rel_home_static_main, rel_home_static_left, rel_home_static_right;
    ImageView img_home_static_left, img_home_static_right, img_privacy_policy;
    TextView txt_home_static_left, txt_home_static_right, txt_ads_footer;
    /**
     * Set only by data_handler; the slot that reads them stays GONE until then, so its click
     * listener can only fire after they hold trimmed values.
     */
    String static_left_app_name, static_left_app_pakage, static_left_app_icon_url;
    String static_right_app_name, static_right_app_pakage, static_right_app_icon_url;
    /* Dialog Variables */
    Dialog ad_conform_dialog;
    Button btn_ad_yes, btn_ad_no;
    TextView txt_ad_header, txt_ad_message;
    String ad_header, ad_message;

    TextView txt_header;

    RelativeLayout rel_all_channels, rel_my_favourites, rel_more_apps, rel_rate_app;
    TextView lbl_all_channels, lbl_my_favourites, lbl_more_apps, lbl_rate_app;

    /* Define ImageLoader */
    protected ImageLoader image_loader = ImageLoader.getInstance();
    /**
     * Built once in onCreate and passed to every displayImage call for the two slot icons.
     */
    DisplayImageOptions image_loader_options;
    /**
     * One animation shared by all four home buttons; each click restarts it on the clicked view.
     */
    Animation objAnimation;

    ImageView start_btn, set_Binacular, folder, rate_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home_activity = new HomeActivity();

        /* Get the Font Style */
        font_type = Typeface.createFromAsset(getAssets(), JVRHelper.roboto_font_path);

        /* Initialization of Image Loader with Options */
        image_loader.init(ImageLoaderConfiguration.createDefault(this));
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.exit_sample_loading)
                .showImageForEmptyUri(R.drawable.exit_sample_loading)
                .showImageOnFail(R.drawable.exit_sample_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Must run after font_type is loaded, because it applies that typeface. It must also run
        // before the left task starts, because data_handler later uses the slot views it looks up.
        setupBottomView();

        // When offline neither feed loads, because the right task is only started from the
        // handler's message 0.
        if (JVRClass.isOnline(HomeActivity.this)) {
            get_home_static_left_task = new GetHomeStaticLeftTask();
            get_home_static_left_task.execute();
        }

        start_btn = (ImageView) findViewById(R.id.start_btn);
        set_Binacular = (ImageView) findViewById(R.id.set_Binacular);
        folder = (ImageView) findViewById(R.id.folder);
        rate_us = (ImageView) findViewById(R.id.rate_us);
        objAnimation = AnimationUtils.loadAnimation(this,
                R.drawable.viewpush);

        start_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Decodes the f_1 drawable into the static JVRHelper.selcetbmp before the preview
                // activity starts, replacing any bitmap held there.
                JVRHelper.selcetbmp = BitmapFactory.decodeResource(getResources(), R.drawable.f_1);
                Intent in = new Intent(HomeActivity.this, CameraPreviewSampleActivity.class);
                startActivity(in);
            }
        });

        set_Binacular.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent in = new Intent(HomeActivity.this, SelectFrame.class);
                startActivity(in);
            }
        });

        folder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent in = new Intent(HomeActivity.this, FolderActivity.class);
                startActivity(in);
            }
        });

        rate_us.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                JVRClass.RateApp(HomeActivity.this);
            }
        });
        img_privacy_policy = (ImageView) findViewById(R.id.img_privacy_policy);
        img_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PrivacyPolicyScreen();
            }
        });
    }

    /**
     * Opens the same AdsPolicyActivity as the footer link, but without the slide transition.
     */
    protected void PrivacyPolicyScreen() {
        Intent nik = new Intent(HomeActivity.this,
                AdsPolicyActivity.class);
        startActivity(nik);
    }

    private void setupBottomView() {
        /* Define Views */
        rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);

        rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
        img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
        txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);

        rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
        img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
        txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);

        txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);
        txt_ads_footer.setTypeface(font_type);
        /* Set Font Style */
        txt_home_static_left.setTypeface(font_type);
        txt_home_static_right.setTypeface(font_type);

        // Hides the whole strip and both slots until data_handler has an entry to show.
        rel_home_static_main.setVisibility(View.GONE);
        rel_home_static_left.setVisibility(View.GONE);
        rel_home_static_right.setVisibility(View.GONE);

        /* For Static Left Image Animation */
        final ScaleAnimation anim_image_left = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        img_home_static_left.startAnimation(anim_image_left);
        anim_image_left.setDuration(600);
        anim_image_left.setInterpolator(new LinearInterpolator());
        anim_image_left.setRepeatCount(Animation.INFINITE);
        anim_image_left.setRepeatMode(Animation.REVERSE);

        /* For Static Right Image Animation */
        final ScaleAnimation anim_image_right = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        img_home_static_right.startAnimation(anim_image_right);
        anim_image_right.setDuration(600);
        anim_image_right.setInterpolator(new LinearInterpolator());
        anim_image_right.setRepeatCount(Animation.INFINITE);
        anim_image_right.setRepeatMode(Animation.REVERSE);

        /* On Click Listeners */
        rel_home_static_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are already trimmed by the handler, so this second trim leaves them
                // unchanged.
                String app_name = static_left_app_name.trim();
                String app_pakage = static_left_app_pakage.trim();
                GotoAppStoreDialog(app_name, app_pakage);
            }
        });

        rel_home_static_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_name = static_right_app_name.trim();
                String app_pakage = static_right_app_pakage.trim();
                GotoAppStoreDialog(app_name, app_pakage);
            }
        });

        txt_ads_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(HomeActivity.this, AdsPolicyActivity.class);
                startActivity(browserIntent);
                // Called right after startActivity so that the slide animations replace the
                // default transition to the policy screen.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /* Dialog for Goto Play Store */
    public void GotoAppStoreDialog(String app_name, final String pakage_name) {
        // Creates a new dialog on each call, with a transparent-background style and no title bar.
        ad_conform_dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
        /* Get the Font Style */
        Typeface font_type = Typeface.createFromAsset(getAssets(), JVRHelper.roboto_font_path);
        /* Set Font Style */
        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);

        ad_header = app_name;
        // For example, app_name "Foo" gives the message "Are you sure you want to open Foo in Play
        // Store?".
        ad_message = "Are you sure you want to open " + app_name + " in Play Store?";
        txt_ad_header.setText(ad_header);
        txt_ad_message.setText(ad_message);

        btn_ad_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the market: scheme first. If no installed app handles it,
                    // ActivityNotFoundException switches to the web details page for the same
                    // package id. The dialog is dismissed in both paths.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakage_name)));
                    ad_conform_dialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pakage_name)));
                    ad_conform_dialog.dismiss();
                }
            }
        });

        btn_ad_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_conform_dialog.dismiss();
            }
        });
        ad_conform_dialog.show();
    }

    /* Async Task for Static Left Ads */
    public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the package name is
            // ready when the filter loop reads it.
            app_pakage_name = getApplicationContext().getPackageName().trim();
        }

        public String doInBackground(String... params) {
            try {
                // Clearing first keeps a repeated run from adding entries on top of an earlier
                // result.
                array_home_static_left.clear();
                RestClient client = new RestClient(JVRHelper.home_static_left_url);
                // Performs the request; getResponse then gives back the body text that is parsed
                // below.
                client.execute(0);
                String response = client.getResponse();
                Log.e(TAG, response);
                JSONObject jsonResultObj = null;
                try {
                    // A parse failure is only logged, leaving jsonResultObj null.
                    jsonResultObj = new JSONObject(response);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }
                if (jsonResultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
                if (jsonResultArr == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                // optString returns an empty string for a missing key. Entries whose package_name
                // equals this app's package are skipped, so a feed of 3 entries that includes this
                // app yields a list of 2.
                for (int i = 0; i < jsonResultArr.length(); i++) {
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);
                    home_static_left_data = new ExitAppLeftClass();
                    String app_name = jsonObj.optString("app_name");
                    String pakage_name = jsonObj.optString("package_name");
                    String icon_url = jsonObj.optString("app_icon");
                    if (!app_pakage_name.equals(pakage_name)) {
                        home_static_left_data.app_name = app_name;
                        home_static_left_data.app_pakage_name = pakage_name;
                        home_static_left_data.app_icon_url = icon_url;
                        array_home_static_left.add(home_static_left_data);
                    }
                }
                // Posts message 0 to data_handler, which was created on the main thread, so the
                // list is shown there rather than on this worker thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Left empty because results reach the UI through data_handler instead.
         */
        @Override
        protected void onPostExecute(final String success) {
        }

    }

    ;

    /* Async Task for Static Right Ads */
    public class GetHomeStaticRightTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            app_pakage_name = getApplicationContext().getPackageName().trim();
        }

        /**
         * Mirrors the left task, but reads the right feed, fills array_home_static_right and posts
         * message 1. It is only started from the handler's message 0.
         */
        public String doInBackground(String... params) {
            try {
                array_home_static_right.clear();
                RestClient client = new RestClient(JVRHelper.home_static_right_url);
                client.execute(0);
                String response = client.getResponse();
                Log.e(TAG, response);
                JSONObject jsonResultObj = null;
                try {
                    jsonResultObj = new JSONObject(response);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }
                if (jsonResultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
                if (jsonResultArr == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                for (int i = 0; i < jsonResultArr.length(); i++) {
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);
                    home_static_right_data = new ExitAppRightClass();
                    String app_name = jsonObj.optString("app_name");
                    String pakage_name = jsonObj.optString("package_name");
                    String icon_url = jsonObj.optString("app_icon");
                    if (!app_pakage_name.equals(pakage_name)) {
                        home_static_right_data.app_name = app_name;
                        home_static_right_data.app_pakage_name = pakage_name;
                        home_static_right_data.app_icon_url = icon_url;
                        array_home_static_right.add(home_static_right_data);
                    }
                }
                // Posts message 1 so the handler fills the right slot.
                data_handler.sendMessage(data_handler.obtainMessage(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
        }

    }

    ;

    /* Handler for update the stetus message */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (array_home_static_left.size() > 0) {
                        // The strip becomes visible as soon as either list has an entry.
                        rel_home_static_main.setVisibility(View.VISIBLE);
                        int min = 0;
                        int max = array_home_static_left.size() - 1;
                        Random random = new Random();
                        // nextInt(max - min + 1) + min gives an index from 0 to size - 1. For a
                        // list of 3, nextInt(3) returns 0, 1 or 2.
                        int random_no = random.nextInt((max - min) + 1) + min;
                        Log.e("Left Random No ::", String.valueOf(random_no));
                        static_left_app_name = array_home_static_left.get(random_no).app_name.trim();
                        static_left_app_pakage = array_home_static_left.get(random_no).app_pakage_name.trim();
                        static_left_app_icon_url = array_home_static_left.get(random_no).app_icon_url.trim();
                        txt_home_static_left.setText(static_left_app_name);
                        // A blank icon URL hides this slot even though its name text was already
                        // set.
                        if (static_left_app_icon_url.length() > 0) {
                            rel_home_static_left.setVisibility(View.VISIBLE);
                            /* Display Image in Image View */
                            image_loader.displayImage(static_left_app_icon_url, img_home_static_left, image_loader_options);
                        } else {
                            rel_home_static_left.setVisibility(View.GONE);
                        }
                    } else {
                        rel_home_static_left.setVisibility(View.GONE);
                    }
                    // Starting the right fetch here means it always runs after the left result has
                    // been handled, and only if the device is still online.
                    if (JVRClass.isOnline(HomeActivity.this)) {
                        get_home_static_right_task = new GetHomeStaticRightTask();
                        get_home_static_right_task.execute();
                    }
                    break;
                case 1:
                    if (array_home_static_right.size() > 0) {
                        rel_home_static_main.setVisibility(View.VISIBLE);
                        int min = 0;
                        int max = array_home_static_right.size() - 1;
                        Random random = new Random();
                        int random_no = random.nextInt((max - min) + 1) + min;
                        Log.e("Right Random No ::", String.valueOf(random_no));
                        static_right_app_name = array_home_static_right.get(random_no).app_name.trim();
                        static_right_app_pakage = array_home_static_right.get(random_no).app_pakage_name.trim();
                        static_right_app_icon_url = array_home_static_right.get(random_no).app_icon_url.trim();
                        txt_home_static_right.setText(static_right_app_name);
                        // Same blank-icon rule as the left slot.
                        if (static_right_app_icon_url.length() > 0) {
                            rel_home_static_right.setVisibility(View.VISIBLE);
                            /* Display Image in Image View */
                            image_loader.displayImage(static_right_app_icon_url, img_home_static_right, image_loader_options);
                        } else {
                            rel_home_static_right.setVisibility(View.GONE);
                        }
                    } else {
                        rel_home_static_right.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Runs the default back handling first, then opens the exit list screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ExitScreen();
    }

    private void ExitScreen() {
        Intent i = new Intent(HomeActivity.this, ExitListActivity.class);
        startActivity(i);
        finish();
        // Placed after startActivity and finish so the left/right slide animations replace the
        // default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
