/*
 * Lets the user pick one of fourteen frame images and then opens the camera preview screen.
 * Tapping a frame view decodes the drawable with the same number into the static
 * JVRHelper.selcetbmp and then calls Nextpage, so the chosen bitmap is already stored when
 * CameraPreviewSampleActivity starts. LoadAd runs at creation to fill a bottom banner and to start
 * loading an interstitial. Pressing back shows that interstitial when it has loaded and finishes
 * the activity once the ad is closed; otherwise the activity finishes at once.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SelectFrame extends Activity {

	/**
	 * Each view f_N is paired by number with the drawable R.drawable.f_N that its click handler
	 * decodes.
	 */
	ImageView f_1, f_2, f_3, f_4, f_5, f_6, f_7, f_8, f_9, f_10, f_11, f_12,
			f_13, f_14;
	/**
	 * Loaded once in onCreate and shared by every click handler that animates its view.
	 */
	Animation objAnimation;
	/********** ADS CODE ************/
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before LoadAd and the findViewById calls, because both look up
		// views inside it.
		setContentView(R.layout.activity_frame_selection);

		// Starting the interstitial load here gives it the whole visit to finish loading before
		// back is pressed.
		LoadAd();

		f_1 = (ImageView) findViewById(R.id.f_1);
		f_2 = (ImageView) findViewById(R.id.f_2);
		f_3 = (ImageView) findViewById(R.id.f_3);
		f_4 = (ImageView) findViewById(R.id.f_4);
		f_5 = (ImageView) findViewById(R.id.f_5);
		f_6 = (ImageView) findViewById(R.id.f_6);
		f_7 = (ImageView) findViewById(R.id.f_7);
		f_8 = (ImageView) findViewById(R.id.f_8);
		f_9 = (ImageView) findViewById(R.id.f_9);
		f_10 = (ImageView) findViewById(R.id.f_10);
		f_11 = (ImageView) findViewById(R.id.f_11);
		f_12 = (ImageView) findViewById(R.id.f_12);
		f_13 = (ImageView) findViewById(R.id.f_13);
		f_14 = (ImageView) findViewById(R.id.f_14);

		objAnimation = AnimationUtils
				.loadAnimation(SelectFrame.this, R.drawable.viewpush);

		f_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				// The decode runs on the UI thread and finishes before Nextpage, so the static
				// field already holds this frame when the camera activity is launched.
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_1);
				Nextpage();
			}
		});
		f_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_2);
				Nextpage();
			}
		});
		f_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_3);
				Nextpage();
			}
		});
		f_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_4);
				Nextpage();
			}
		});
		f_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler stores the bitmap and moves on without starting the shared
				// animation.
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_5);
				Nextpage();
			}
		});
		f_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_6);
				Nextpage();
			}
		});
		f_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_7);
				Nextpage();
			}
		});
		f_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_8);
				Nextpage();
			}
		});
		f_9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_9);
				Nextpage();
			}
		});
		f_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_10);
				Nextpage();
			}
		});
		f_11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_11);
				Nextpage();
			}
		});
		f_12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_12);
				Nextpage();
			}
		});
		f_13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_13);
				Nextpage();
			}
		});
		f_14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				JVRHelper.selcetbmp = BitmapFactory.decodeResource(
						getResources(), R.drawable.f_14);
				Nextpage();
			}
		});
	}

	/**
	 * Finishing after startActivity takes this screen off the back stack, so backing out of the
	 * camera preview does not return here.
	 */
	public void Nextpage() {
		Intent nik = new Intent(SelectFrame.this,
				CameraPreviewSampleActivity.class);
		startActivity(nik);
		finish();
	}

	/********** ADS CODE ************/
	private void LoadAd() {

		/*** Ad mob Banner ads ****/
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		// A default request with no extra targeting, reused only for the banner.
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);

		/*** Ad mob Interstial ads ****/
		admob_interstitial = new InterstitialAd(SelectFrame.this);
		// The unit id comes from the static JVRHelper field and is set before loadAd, which needs
		// it.
		admob_interstitial
				.setAdUnitId(JVRHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		// Closing the ad finishes this activity, so a back press that shows the interstitial still
		// leaves the screen once the ad is dismissed.
		admob_interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// Both load outcomes are only logged, and a failed load leaves isLoaded false for
				// Go_To_Main.
				Log.e("Ad mob", "Ad loading...");
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClosed() {
				SelectFrame.this.finish();
			}
		});
	}

	/********** BACK BUTTON CLICK EVENT ************/
	public void onBackPressed() {
		Go_To_Main();
	}

	/********** BACK SCREEN ************/
	protected void Go_To_Main() {
		// For example, if back is pressed before the interstitial finishes loading, isLoaded is
		// false and the activity finishes directly; when it is loaded, show is called and
		// finishing waits for onAdClosed.
		if (admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			SelectFrame.this.finish();
		}
	}
}
