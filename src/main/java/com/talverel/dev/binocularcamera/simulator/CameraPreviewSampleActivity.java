/*
 * Runs a camera screen that shows a live preview under a picture-frame overlay and lets the user
 * zoom, focus, toggle flash, take photos and record 720p video. onCreate binds the layout views
 * and wires each button, while onResume and onPause create and tear down the CameraPreview that
 * those handlers reach through mPreview. Recording shares mediaRecorder, fileName and cdtTimer
 * between two handlers: the record button prepares and starts, and double_btn stops, releases and
 * re-locks the camera. Pressing back shows an interstitial ad first when one has loaded, and the
 * activity finishes once the ad closes.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

public class CameraPreviewSampleActivity extends Activity {

	private CameraPreview mPreview;
	/**
	 * Static, so these hold the views of the most recently created instance of this activity.
	 */
	public static RelativeLayout preview, mLayout, zoom_rel, bottom_rel;
	public static ImageView folder, btcapture, flash_btn, video_btn, main_img, frame_btn;
	private MediaRecorder mediaRecorder;
	private String fileName;
	/**
	 * Mirrors the flash state set through mPreview; it starts false, so the first tap on flash_btn
	 * turns the flash on.
	 */
	boolean flash = false;
	VerticalSeekBar vSeekBar2;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	LinearLayout video_btn_lin, double_btn;
	LinearLayout capture_lin; 
	TextView timer_tv;
	/**
	 * Index of the next frame overlay; starting at 1 means the first tap shows f_2, and f_1
	 * appears only after the cycle wraps from f_15 back to 0.
	 */
	int count = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Any exception during setup is printed here, and listeners below the failing line are
		// then left unset.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.camera);

			main_img = (ImageView) findViewById(R.id.main_img);
			frame_btn = (ImageView) findViewById(R.id.frame_btn);
			bottom_rel = (RelativeLayout) findViewById(R.id.bottom_rel);
			zoom_rel = (RelativeLayout) findViewById(R.id.zoom_rel); 
			mLayout = (RelativeLayout) findViewById(R.id.rl_mlayout);
			preview = (RelativeLayout) findViewById(R.id.draw_rel); 
			folder = (ImageView) findViewById(R.id.folder);
			btcapture = (ImageView) findViewById(R.id.capture);
			flash_btn = (ImageView) findViewById(R.id.flash_btn);
			video_btn = (ImageView) findViewById(R.id.video_btn);
			timer_tv = (TextView) findViewById(R.id.timer_tv);
			double_btn = (LinearLayout) findViewById(R.id.double_btn);
			
			LoadAd();

			video_btn_lin = (LinearLayout) findViewById(R.id.video_btn_lin);
			capture_lin = (LinearLayout) findViewById(R.id.capture_lin);

			// The bitmap in JVRHelper.selcetbmp is the initial overlay until the frame button
			// replaces it.
			Drawable d = new BitmapDrawable(JVRHelper.selcetbmp); 
			main_img.setBackgroundDrawable(d);

			vSeekBar2 = (VerticalSeekBar) findViewById(R.id.SeekBar01);
			// Progress runs 0 to 80, starts at 0 and is passed unchanged to mPreview.Zoom on every
			// change.
			vSeekBar2.setMax(80);
			vSeekBar2.setProgress(0);    

			folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent nik = new Intent(CameraPreviewSampleActivity.this, FolderActivity.class);
					startActivity(nik);
					finish();
				}
			});

			// Cycle through the frame overlays on each tap
			frame_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{

					// Each tap shows overlay count+1 and advances count; at 14 it shows f_15 and
					// resets to 0, so taps cycle through f_1 to f_15 repeatedly. Example: count 3
					// shows f_4 and becomes 4.
					if (count == 0) {

						main_img.setBackgroundResource(R.drawable.f_1);
						count++;
					} else if (count ==1) {
						main_img.setBackgroundResource(R.drawable.f_2);
						count++;
					}
					else if (count ==2) {
						main_img.setBackgroundResource(R.drawable.f_3);
						count++;
					}
					else if (count ==3) {
						main_img.setBackgroundResource(R.drawable.f_4);
						count++;
					}
					else if (count ==4) {
						main_img.setBackgroundResource(R.drawable.f_5);
						count++;
					}
					else if (count ==5) {
						main_img.setBackgroundResource(R.drawable.f_6);
						count++;
					}
					else if (count ==6) {
						main_img.setBackgroundResource(R.drawable.f_7);
						count++;
					}
					else if (count ==7) {
						main_img.setBackgroundResource(R.drawable.f_8);
						count++;
					}
					else if (count ==8) {
						main_img.setBackgroundResource(R.drawable.f_9);
						count++;
					}
					else if (count ==9) {
						main_img.setBackgroundResource(R.drawable.f_10);
						count++;
					}
					else if (count ==10) {
						main_img.setBackgroundResource(R.drawable.f_11);
						count++;
					}
					else if (count ==11) {
						main_img.setBackgroundResource(R.drawable.f_12);
						count++;
					}
					else if (count ==12) {
						main_img.setBackgroundResource(R.drawable.f_13);
						count++;
					}
					else if (count ==13) {
						main_img.setBackgroundResource(R.drawable.f_14);
						count++;
					}
					else if (count ==14) {
						main_img.setBackgroundResource(R.drawable.f_15);
						count = 0;
					}

				}
			});

			vSeekBar2
			.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(VerticalSeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(VerticalSeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(VerticalSeekBar seekBar,
						int progress, boolean fromUser) {

					mPreview.Zoom(progress);

				}
			});

			preview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mPreview.Autofocus();

				}
			});

			btcapture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Focus is requested first, then this thread waits two seconds before MyTask
					// takes the picture in the background.
					mPreview.Autofocus();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					new MyTask().execute("my string param");

				}
			});


			double_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Restores the controls that the record button hid and hides the stop button
					// again.
					zoom_rel.setVisibility(View.VISIBLE);
					flash_btn.setVisibility(View.VISIBLE);
					double_btn.setVisibility(View.GONE);
					    video_btn_lin.setVisibility(View.VISIBLE); 
					capture_lin.setVisibility(View.VISIBLE); 

					// Cancelling the count-up timer and nulling it stops timer_tv updates for the
					// ended recording.
					if(cdtTimer!=null)
					{
						cdtTimer.cancel();
						cdtTimer=null;
					}

					// stop assumes a recorder was started; double_btn is shown only after start,
					// which keeps this ordering. stop fails when no valid data came in yet (a stop
					// right after start); the unfinished file is then deleted.
					String result = "Video captured!";
					try {
						mediaRecorder.stop();
					} catch (RuntimeException e) {
						new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								+ "/BinocularVideoRec", fileName).delete();
						result = "Video not captured!";
					}

					releaseMediaRecorder();

					Toast.makeText(CameraPreviewSampleActivity.this, result, Toast.LENGTH_LONG).show();
					timer_tv.setVisibility(View.GONE);
				}
			});


			video_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// On failure the activity finishes and records nothing.
					if (!prepareMediaRecorder()) {
						Toast.makeText(CameraPreviewSampleActivity.this,
								"Fail in prepareMediaRecorder()!\n - Ended -",
								Toast.LENGTH_LONG).show();
						finish();
						return;
					} 
					timer_tv.setVisibility(View.VISIBLE); 
					// Since clicks already run on the UI thread, runOnUiThread executes this
					// Runnable at once; it hides the other controls, shows double_btn as the stop
					// button, starts recording and then the timer. Any exception in here is caught
					// and ignored.
					CameraPreviewSampleActivity.this.runOnUiThread(new Runnable() {  

						@Override
						public void run() {
							try {

								flash_btn.setVisibility(View.GONE);
								zoom_rel.setVisibility(View.GONE);
								video_btn_lin.setVisibility(View.GONE);
								capture_lin.setVisibility(View.GONE);
								double_btn.setVisibility(View.VISIBLE);
								mediaRecorder.start();

								StartTimer();

							} catch (Exception e) { }
						}
					});

				}
			});


			flash_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Toggles between off and on, updating the icon and the camera flash together.
					if(flash)
					{
						flash = false;
						flash_btn.setBackgroundResource(R.drawable.flash_off);	
						mPreview.Flashoff();
					}
					else
					{
						flash = true;
						flash_btn.setBackgroundResource(R.drawable.flash_on);
						mPreview.Flashon();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by StartTimer while recording and nulled by the stop handler.
	 */
	CountDownTimer cdtTimer;

	private void StartTimer()
	{
		
		// Counts up elapsed recording time (mm:ss) over a one hour countdown
		cdtTimer = new CountDownTimer(3600000, 1000) {

			public void onTick(long millisUntilFinished) { 
				
				// Example: with 3,595,000 ms left, sec is 3595, time is 5 elapsed seconds and the
				// text reads 00:05; at 125 seconds elapsed it reads 02:05. After one hour the
				// countdown finishes and onFinish does nothing, so the display stops advancing.
				long sec = millisUntilFinished / 1000; 
				long time = 3600 - sec;
				long minutes = time / 60;    
				long seconds = time % 60;

				timer_tv.setText(String.format("%02d",minutes) + ":" + 
						String.format("%02d",seconds));
			}

			public void onFinish()
			{        }
		};
		cdtTimer.start();

	}

	private void releaseMediaRecorder() {

		// The null check makes a second call a no-op, and nulling mediaRecorder is what onPause
		// checks to tell whether a recording is active.
		if (mediaRecorder != null) {
			mediaRecorder.reset(); // clear recorder configuration
			mediaRecorder.release(); // release the recorder object
			mediaRecorder = null;
			mPreview.mCamera.lock(); // lock camera for later use
		}
	}

	private boolean prepareMediaRecorder() {

		mediaRecorder = new MediaRecorder();

		// The camera must be unlocked before MediaRecorder can take it; releaseMediaRecorder locks
		// it again.
		mPreview.mCamera.unlock();
		mediaRecorder.setCamera(mPreview.mCamera);

		// Set sources
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		// Both sources must be set before setProfile below, which configures the output format and
		// encoders for them.
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Set a CamcorderProfile
		mediaRecorder.setProfile(CamcorderProfile
				.get(CamcorderProfile.QUALITY_720P));

		String videoStoragePath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/BinocularVideoRec";
		File videoStorageDir = new File(videoStoragePath);

		// create storage directories, if they don't exist
		if (!videoStorageDir.exists()) {
			videoStorageDir.mkdirs();
		}

		// The name comes from the current time in milliseconds, so a time of 12345 gives
		// 12345.Mp4; the stop handler rebuilds this same path to delete a failed file.
		fileName = System.currentTimeMillis() + ".Mp4";

		String filePath = videoStorageDir + "/" + fileName;

		mediaRecorder.setOutputFile(filePath);


		// Limits are in milliseconds and bytes: 100,000,000 ms is 100,000 seconds and 50,000,000
		// bytes is 50 MB; reaching either makes the recorder stop on its own.
		mediaRecorder.setMaxDuration(100000000);
		mediaRecorder.setMaxFileSize(50000000);  

		// Prepare configured MediaRecorder
		try {
			// prepare must follow all configuration; on failure the recorder is released so the
			// camera is re-locked, and returning false makes the record button finish the
			// activity.
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();

		try{
			// A fresh preview on camera 0, fitted to its parent, is built on every resume and
			// added to mLayout; onPause removes it and nulls mPreview, so handlers that use
			// mPreview rely on the activity being resumed.
			mPreview = new CameraPreview(CameraPreviewSampleActivity.this, 0, CameraPreview.LayoutMode.FitToParent);

			mLayout.addView(mPreview);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}  


	@Override
	protected void onPause() {

		super.onPause();
		try{
			// Leaving while recording ends the video as the stop button does; the preview's camera
			// goes next, and resuming brings back the record button.
			if (mediaRecorder != null) {
				double_btn.performClick();
			}
			mPreview.stop();
			mLayout.removeView(mPreview);
			mPreview = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
  
	}    

	/**
	 * Takes the picture off the UI thread, then waits two seconds in the background before
	 * onPostExecute runs on the UI thread.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = params[0];

			mPreview.TakePicture();


			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return "some string";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Restart the camera preview after taking the picture
			onPause();
			onResume();

		}
	}

	/**
	 * Formats the current date and time as day, month name, year and clock time, and posts it to
	 * timer_tv through runOnUiThread because a TimerTask runs on the timer's own thread.
	 */
	class MyTimerTask extends TimerTask{  
		public void run() {  
			Calendar calendar = Calendar.getInstance();  

			SimpleDateFormat simpleDateFormat =   
					new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");  

			final String strDate = simpleDateFormat.format(calendar.getTime());  

			runOnUiThread(new Runnable(){  
				public void run() {  
					timer_tv.setText(strDate);  
				}
			});  
		}  
	}

	//--------------------------------AD Mob--------------------

	private void LoadAd() {

		// Requests an interstitial at creation so it may be ready by the time the user presses
		// back.
		admob_interstitial = new InterstitialAd(CameraPreviewSampleActivity.this);
		admob_interstitial.setAdUnitId(JVRHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				Log.e("Ad mob", "Ad Failed to Load...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClosed() {
				// Closing the ad ends the activity, the same end Go_To_Main reaches directly when
				// no ad has loaded.
				finish();
			}
		});
	}


	@Override
	public void onBackPressed() {
		Go_To_Main();
	}

	protected void Go_To_Main() {

		// A loaded ad is shown and finishing waits for onAdClosed; otherwise the activity finishes
		// at once.
		if (admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			finish();
		}
	}

}
