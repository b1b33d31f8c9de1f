/*
 * Shows the finished collage handed over through StudioEditActivity's static bitmap, saves it once
 * as a numbered PNG under a folder on external storage and registers it with the media scanner.
 * The share buttons all point at that saved file, so sharing relies on the save in onCreate. An
 * interstitial ad is requested only when a network is active and shown as soon as it loads. Back
 * and start-over share one rate prompt, gated by a flag in the "add" preferences, that stops
 * appearing once the user picks the rate button.
 */
package com.velsario.collagephotomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StudioFinalActivity extends Activity {

	/**
	 * Same Bitmap object as StudioEditActivity.finalBitmap; only the reference is copied.
	 */
	Bitmap finalBitmap;
	private ShareLib shareLib;
	/**
	 * Ends in a slash because saveBitmapToFile and the scan call join it to the file name by plain
	 * string concatenation.
	 */
	final String LOCAL_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Collage Photo Maker/";

	/**
	 * Stays null when no bitmap was handed over; otherwise the name chosen in onCreate that every
	 * share handler reopens.
	 */
	String TEMP_FILE_NAME = null;
	boolean success = false;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studio_activity_final);

		if (isOnline())
			showFullAd();

		if (StudioEditActivity.finalBitmap != null) {

			finalBitmap = StudioEditActivity.finalBitmap;
			ImageView iv = findViewById(R.id.final_image);
			iv.setImageBitmap(finalBitmap);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			SharedPreferences sh = getSharedPreferences("save", MODE_PRIVATE);
			// A counter in the "save" preferences numbers the files: with m = 3 the file is
			// MyCollage_3.png and the counter becomes 4, but only on success, so a failed save
			// reuses the number.
			int m = sh.getInt("collage", 0);
			TEMP_FILE_NAME = "MyCollage_" + m + ".png";
			success = saveBitmapToFile(LOCAL_PATH, TEMP_FILE_NAME, finalBitmap);
			if (success) {
				sh.edit().putInt("collage", (m + 1)).commit();
				// Asks the media scanner to index the new file so gallery apps can find it; the
				// completion callback does nothing.
				MediaScannerConnection.scanFile(StudioFinalActivity.this,
						new String[] { LOCAL_PATH + TEMP_FILE_NAME },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {

							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});
				Toast.makeText(this,
						"Image is saved to " + LOCAL_PATH + " " + TEMP_FILE_NAME,
						Toast.LENGTH_LONG).show();
			}
			
			if (!success) {
				// On failure the image stays on screen, and the share helper is still built below.
				Toast.makeText(this,
						"Could not save to temporary location...\n Please insert SD card",
						Toast.LENGTH_SHORT).show();
			}
		}

		// Built whether or not the save worked; each share handler overrides the initial sharing
		// type before sharing.
		shareLib = new ShareLib(StudioFinalActivity.this,
				ShareLib.FB_SHARE, getResources()
						.getString(R.string.app_name));
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null, so that case reports offline; a connecting network already
		// counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	private void showFullAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		// Shows the ad as soon as it loads, so it can appear over the collage at any point after
		// onCreate; the other callbacks only log.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("Ads", "onAdFailedToLoad");
			}

			@Override
			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			}

			@Override
			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");
			}

			@Override
			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
			}
		});

	}

	private void showInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("stadd", "on resume");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Walks the root layout to detach background drawables and drop child views before asking
		// for a garbage collection.
		unbindDrawables(findViewById(R.id.relate));
		System.gc();

	}

	private void unbindDrawables(View relate) {
		if (relate.getBackground() != null) {
			relate.getBackground().setCallback(null);
		}
		// Recurses into every child before removeAllViews, since removing first would leave
		// nothing to visit.
		if (relate instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) relate).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) relate).getChildAt(i));
			}
			((ViewGroup) relate).removeAllViews();
		}

	}

	public void onInsta(View v) {
		shareLib.setSharingType(ShareLib.INSTAGRAM_SHARE);
		shareLib.setImageUri(Uri.fromFile(new File(LOCAL_PATH,TEMP_FILE_NAME)));
		shareLib.Share();
	}

	public void onOthers(View v) {
		try {
			shareLib.setSharingType(ShareLib.OTHER_SHARE);
			shareLib.setImageUri(Uri.fromFile(new File(LOCAL_PATH,TEMP_FILE_NAME)));
			shareLib.Share();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "WhatsApp doesn't installed",
					Toast.LENGTH_LONG).show();
		}
	}

	public void onWhatsApp(View v) {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My Collage");
			// Restricting the send intent to one package makes startActivity throw
			// ActivityNotFoundException when that app is absent, which the catch turns into a
			// toast.
			shareIntent.setPackage("com.whatsapp");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(LOCAL_PATH, TEMP_FILE_NAME)));
			shareIntent.setType("image/plain");
			startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "WhatsApp doesn't installed",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shared by onStartOver and onBackPressed and read later by the dialog callbacks, which write
	 * through editor.
	 */
	SharedPreferences sp;
	int rated;
	SharedPreferences.Editor editor;

	public void onStartOver(View v) {
		sp = getSharedPreferences("add", MODE_PRIVATE);
		editor = sp.edit();
		// The flag is 0 until the rate button is pressed once; any other value skips the prompt,
		// sets StudioLaunchActivity's static flag and closes this screen.
		rated = sp.getInt("rated", 0);
		if (rated == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					StudioFinalActivity.this);
			builder.setMessage(
					"Hey, if you like the app, please rate us 5 stars on the play store. Thanks a lot")
					.setTitle("Collage Photo Maker").setCancelable(false)
					.setNegativeButton("Rate 5 stars!", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Persisted before leaving so the prompt never shows again on either
							// path.
							editor.putInt("rated", 1);
							editor.commit();
							openStorePage(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id="
											+ getPackageName())));

							dialog.cancel();
							finish();
						}
					})
					.setPositiveButton("No Thanks!",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									// Unlike the same button in onBackPressed, this choice opens
									// the launch screen explicitly before finishing.
									startActivity(new Intent(
											StudioFinalActivity.this,
											StudioLaunchActivity.class));
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

		else {
			StudioLaunchActivity.callApplovin = true;
			finish();
		}
	}

	private void openStorePage(Intent goToMarket) {
		try {
			// The store app's URI is tried first; if no activity handles it, the web page URL is
			// opened instead.
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}

	@Override
	public void onBackPressed() {
		sp = getSharedPreferences("add", MODE_PRIVATE);
		editor = sp.edit();
		rated = sp.getInt("rated", 0);
		if (rated == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					StudioFinalActivity.this);
			builder.setMessage(
					"Hey, if you like the app, please rate us 5 stars on the play store. Thanks a lot")
					.setTitle("Collage Photo Maker").setCancelable(false)
					.setNegativeButton("Rate 5 stars!", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							editor.putInt("rated", 1);
							editor.commit();
							Uri uri = Uri.parse("market://details?id="
									+ getPackageName());
							Intent goToMarket = new Intent(
									Intent.ACTION_VIEW, uri);
							// NO_HISTORY keeps the store page out of the back stack, and
							// NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
							goToMarket
									.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
											| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
											| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							openStorePage(goToMarket);
							dialog.cancel();
							finish();
						}
					})
					.setPositiveButton("No Thanks!",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									finish();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			StudioLaunchActivity.callApplovin = true;
			finish();
		}
	}

	// save to file
	boolean saveBitmapToFile(String path, String fileName, Bitmap bitmap) {
		// Local flag, separate from the field of the same name, which onCreate sets from the
		// return value.
		boolean success = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File folder = new File(path);
			// The result of mkdirs is not checked; a folder that could not be made shows up as
			// FileNotFoundException when the stream opens.
			if (!folder.exists()) {
				folder.mkdirs();
			}
			try {
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					// PNG is lossless, so the quality value 100 has no effect; success is whatever
					// compress reports.
					success = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fos);
					fos.flush();
				} finally {
					// Closing in finally releases the file even when compress or flush throws; an
					// exception from close is caught below like the others.
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				success = false;
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}

}
