/*
 * Shows a grid of the app's saved photos or recorded videos from one of two folders under the
 * public Pictures directory, and switches between them when the title bar is tapped. The static
 * Image flag picks the folder and thumbnail kind, and count mirrors it for the toggle. Each switch
 * clears the lists and calls SetImageview, which scans the folder newest first, builds one
 * ImageItem per file and binds them to the grid. A tap opens a zoom dialog with share, delete and
 * home for images, or hands a video to an outside player. Back shows a preloaded interstitial, and
 * closing it finishes the activity.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.binocularcamera.simulator.TouchImageView.OnTouchImageViewListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("NewApi")
public class FolderActivity extends Activity {
	File destination, file;
	/**
	 * Toggle state read by the title-bar listener: 0 while the image folder shows, 1 while the
	 * video folder shows.
	 */
	int count = 0;
	private ArrayList<ImageItem> fileNameList;
	MyWorkAdapter adapter;
	/**
	 * Absolute paths in the same newest-first order as listFile and the grid items, so a grid
	 * position or dialog position indexes it directly.
	 */
	private String[] FilePathStrings;
	private String[] FileNameStrings;
	private File[] listFile;
	TouchImageView imageview;
	Animation objAnimation;
	GridView gvimage, gvsticker;
	/**
	 * Static so the static SetTEXTNOFAV can reach it; it is only assigned inside SetImageview,
	 * which must run before SetTEXTNOFAV.
	 */
	static LinearLayout txt_nofav;
	/**
	 * Static, so it outlives this activity instance: the restart after a delete reopens the folder
	 * last shown.
	 */
	public static boolean Image = true;
	RelativeLayout title_btn_rel;
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest, interstial_adRequest;
	InterstitialAd admob_interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_folder);
			// Runs after setContentView because it looks up the banner view in that layout.
			LoadAd();
			title_btn_rel = (RelativeLayout) findViewById(R.id.title_btn_rel);
			fileNameList = new ArrayList<ImageItem>();
			// Both branches do the same reset; SetImageview reads the static Image flag itself to
			// pick the folder and thumbnail type. A reopened video folder also sets count and the
			// title to match.
			if (Image) {
				destination = null;
				FilePathStrings = null;
				listFile = null;
				fileNameList.clear();
				SetImageview();
			} else {
				destination = null;
				FilePathStrings = null;
				listFile = null;
				fileNameList.clear();
				count = 1;
				title_btn_rel.setBackgroundResource(R.drawable.videas);
				SetImageview();
			}
			title_btn_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every branch clears fileNameList before SetImageview, because SetImageview
					// appends to the list; skipping the clear would show the old folder's items
					// ahead of the new ones.
					if (count == 0) {
						Image = false;
						count += 1;
						FilePathStrings = null;
						listFile = null;
						destination = null;
						fileNameList.clear();
						title_btn_rel
								.setBackgroundResource(R.drawable.videas);
						SetImageview();
					} else {
						Image = true;
						count = 0;
						listFile = null;
						destination = null;
						FilePathStrings = null;
						fileNameList.clear();
						title_btn_rel.setBackgroundResource(R.drawable.image);
						SetImageview();
					}
				}
			});
		} catch (Exception e) {
			e.toString();
		}
	}

	private void SetImageview() {
		// Loaded on every call; the dialog buttons play this animation when tapped.
		objAnimation = AnimationUtils.loadAnimation(this, R.drawable.viewpush);
		txt_nofav = (LinearLayout) findViewById(R.id.ll_nofav);
		gvimage = (GridView) findViewById(R.id.gridviewimage);
		// With storage not mounted it returns before any adapter is built, so the grid is not
		// rebuilt for the new folder.
		if (!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
			return;
		} else if (Image){
			Log.i("in else of sd card found", "else");
			destination = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
					"/BinocularCamera");
			destination.mkdirs();
		} else {
			Log.i("in else of sd card found", "else");
			String videoStoragePath =
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
					"/" + "BinocularVideoRec";
			destination = new File(videoStoragePath);
			destination.mkdirs();
		}
		// listFiles gives null where the folder can't be made or read (no storage permission, say);
		// that shows as an empty folder.
		listFile = destination.listFiles();
		if (listFile == null) {
			listFile = new File[0];
		}
		// Paths and names are filled only here, so the loop below relies on destination being a
		// directory whenever listFile is non-empty.
		if (destination.isDirectory()) {
			// Orders newer lastModified first: a file stamped 2000 ms comes before one stamped
			// 1000 ms; equal stamps keep their relative order, since Arrays.sort on objects is
			// stable.
			Arrays.sort(listFile, new Comparator<Object>() {

				public int compare(Object o1, Object o2) {
					if (((File) o1).lastModified() > ((File) o2).lastModified()) {
						return -1;
					} else if (((File) o1).lastModified() < ((File) o2)
							.lastModified()) {
						return 1;
					} else {
						return 0;
					}
				}

			});
			FilePathStrings = new String[listFile.length];
			FileNameStrings = new String[listFile.length];
			for (int i = 0; i < listFile.length; i++) {
				FilePathStrings[i] = listFile[i].getAbsolutePath();
				FileNameStrings[i] = listFile[i].getName();
			}
		}
		// An empty folder, including one that couldn't be read, shows the no-items panel instead
		// of the grid content.
		if (listFile.length == 0) {
			SetTEXTNOFAV();
		} else {
			txt_nofav.setVisibility(View.GONE);
		}
		for (int i = 0, l = listFile.length; i < l; i++) {
			ImageItem imageItem = new ImageItem();
			// Image mode decodes each file scaled down as decodeFile does; video mode builds a
			// small frame thumbnail, stored through a separate setter.
			if (Image) {
				Bitmap bmp = decodeFile(new File(FilePathStrings[i]));
				imageItem.setbitmap(bmp);
			} else {
				Bitmap bmIcon = ThumbnailUtils.createVideoThumbnail(
						FilePathStrings[i], Thumbnails.MINI_KIND);
				imageItem.setbitmap2(bmIcon);
			}

			fileNameList.add(imageItem);
		}
		// A fresh adapter over the rebuilt list replaces the previous folder's adapter on the same
		// grid.
		adapter = new MyWorkAdapter(this, fileNameList);
		gvimage.setAdapter(adapter);
		gvimage.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Image) {
					zoomImage(position);
				} else {
					File file = new File(FilePathStrings[position]);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/*");
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * Decodes a file at a reduced power-of-two size. A bounds-only pass reads the dimensions, then
	 * the image is decoded with inSampleSize halved until either side would fall under 390.
	 * Example: 3000x2000 goes to scale 2 (1500/1000 both >= 390), then scale 4 (750/500), then
	 * stops because 3000/4/2 = 375 < 390, giving about 750x500. Returns null if either read throws
	 * an IOException.
	 */
	public Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			while (o.outWidth / scale / 2 >= 390
					&& o.outHeight / scale / 2 >= 390)
				scale *= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (IOException e) {
			e.toString();
		}
		return b;
	}

	/**
	 * Opens a full-screen, titleless dialog with the chosen image decoded again at the same
	 * reduced size. Share, delete and home buttons capture position, so they act on the file at
	 * that grid index.
	 */
	private void zoomImage(final int position) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow()
					.setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setContentView(R.layout.image_zoomdialog);
			imageview = (TouchImageView) dialog.findViewById(R.id.imgaefinal);
			Bitmap bmp = decodeFile(new File(FilePathStrings[position]));
			imageview.setImageBitmap(bmp);
			imageview.setOnTouchImageViewListener(new OnTouchImageViewListener() {
				@Override
				public void onMove() {
					PointF point = imageview.getScrollPosition();
					RectF rect = imageview.getZoomedRect();
					float currentZoom = imageview.getCurrentZoom();
					boolean isZoomed = imageview.isZoomed();
				}
			});
			ImageView share = (ImageView) dialog.findViewById(R.id.share);
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.startAnimation(objAnimation);
					try {
						Intent sharingIntent = new Intent(
								Intent.ACTION_SEND);
						// Sends the file itself through a file Uri with a JPEG type, picked
						// through a system chooser.
						sharingIntent.setType("image/jpeg");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri
								.fromFile(new File(FilePathStrings[position])));
						startActivity(Intent.createChooser(sharingIntent,
								"Share image using"));
					} catch (Exception e) {
						e.toString();
					}
				}
			});
			ImageView delete = (ImageView) dialog.findViewById(R.id.delete);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.startAnimation(objAnimation);
					showAlertDialog(position);
				}
			});
			ImageView home = (ImageView) dialog.findViewById(R.id.home);
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.startAnimation(objAnimation);
					dialog.dismiss();
					// Home closes both the dialog and the whole activity, not just the dialog.
					finish();

				}
			});
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Asks for confirmation in a custom dialog before deleting the file at position.
	 */
	private void showAlertDialog(final int position) {
		try {
			final Dialog localDialog = new Dialog(FolderActivity.this);
			localDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			// The window feature is requested before setContentView, as Dialog requires.
			localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			localDialog.setContentView(R.layout.dialog_delete);
			TextView txtmsg = (TextView) localDialog.findViewById(R.id.txtmsg);
			txtmsg.setText("Do you want to delete image?");
			Button dialogButton = (Button) localDialog.findViewById(R.id.btyess);
			dialogButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.startAnimation(objAnimation);
					localDialog.dismiss();
					File file = new File(FilePathStrings[position]);
					boolean deleted = file.delete();
					// The adapter still holds the old bitmaps here; the restart just below is what
					// rebuilds the grid from disk.
					adapter.notifyDataSetChanged();
					gvimage.setAdapter(adapter);
					// Restarts the activity with its own intent so the grid is rebuilt from disk;
					// the static Image flag survives the restart, so the same folder reopens,
					// and onCreate sets count to match.
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			});
			Button dialogButton2 = (Button) localDialog.findViewById(R.id.btnoo);
			dialogButton2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.startAnimation(objAnimation);
					localDialog.dismiss();
				}
			});
			localDialog.show();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Compresses the bitmap as a quality-100 JPEG into memory, then inserts the bitmap into the
	 * MediaStore images table under the title "Title" and returns the Uri parsed from the path
	 * that comes back.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Shows the empty-folder panel; SetImageview calls it when the folder has no files and hides
	 * the panel otherwise.
	 */
	public static void SetTEXTNOFAV() {
		txt_nofav.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the bottom banner and preloads an interstitial at startup so it can be ready by the
	 * time back is pressed. The listener's onAdClosed finishes the activity, so dismissing the ad
	 * completes the exit that back started.
	 */
	private void LoadAd() {
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);
		admob_interstitial = new InterstitialAd(FolderActivity.this);
		admob_interstitial
				.setAdUnitId(JVRHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		admob_interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");
			}

			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClosed() {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Go_To_Main();
	}

	/**
	 * When the interstitial is ready it is shown and the activity finishes later in onAdClosed;
	 * otherwise the activity finishes at once.
	 */
	protected void Go_To_Main() {
		if (admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			finish();
		}
	}
}
