/*
 * Sends an image to another app through ACTION_SEND intents, picking the target by sharingType.
 * The constructor builds a mail subject and a caption from the app name and this package's name;
 * setImageUri and setSharingType set what Share will send, and Share then dispatches to one
 * private method per type. A missing target app surfaces as ActivityNotFoundException and ends in
 * a toast rather than a crash. Two nested listeners serve dialog buttons: one cancels, the other
 * opens a store page and then cancels.
 */
package com.velsario.collagephotomaker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

public class ShareLib {

	private int sharingType;

	/**
	 * Values accepted by Share; any other sharingType makes Share do nothing.
	 */
	public static final int FB_SHARE = 1, INSTAGRAM_SHARE = 2, EMAIL_SHARE = 3, OTHER_SHARE = 4;
	private final String INSTAGRAM_MAIN_ACTIVITY = "com.instagram.android.activity.MainTabActivity";
	private final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";

	private Context context;
	/**
	 * Starts null and is set only through setImageUri; Share sends whatever value it holds at call
	 * time.
	 */
	private Uri imageUri;
	private final String EMAIL_SUBJECT;
	private String imageCaption;

	private String fbAppId;

	public ShareLib(Context context, int sharingType, String appName) {

		this.context = context;
		this.sharingType = sharingType;
		this.EMAIL_SUBJECT = "Check out this wonderful image created using: "+ appName;
		this.imageCaption = "I created this awesome image using " +appName+ ".\n" +
				"You can download this app from Google Play: https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	public void setSharingType(int sharingType) {
		this.sharingType = sharingType;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;

	}

	public void setFbAppId(String fbAppId) {
		this.fbAppId = fbAppId;
	}

	public void Share() {
		switch (sharingType) {

			// Only this case checks connectivity first; without a connected active network it
			// shows a toast and starts no activity.
			case FB_SHARE:
				if (checkInternetConnection(context)) {
					shareOnFacebook(imageUri, imageCaption);
				} else {
					Toast.makeText(context, "Please connect to internet to share your image.", Toast.LENGTH_LONG).show();
				}
				break;

			case INSTAGRAM_SHARE:
				shareOnInstagram(imageUri, imageCaption);
				break;
			case EMAIL_SHARE:
				shareByEmail(imageUri, imageCaption);
				break;
			case OTHER_SHARE:
				shareOnOther(imageUri, imageCaption);
				break;
			default:

				break;
		}

	}

	

	boolean imageExist(Uri imageUri) {
		return true;
	}

	private void shareOnInstagram(Uri imageUri, String imageCaption) {
		try {
			context.getPackageManager();
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			sharingIntent.putExtra(Intent.EXTRA_TITLE, "YOUR TEXT HERE");
			// setPackage limits delivery to that single package, so if it is not installed
			// startActivity throws ActivityNotFoundException and the catch shows a toast.
			sharingIntent.setPackage(INSTAGRAM_PACKAGE_NAME);
			context.startActivity(sharingIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
		}

	}
	private void shareOnFacebook(Uri imageUri, String imageCaption) {
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			// Same single-package restriction as the other direct share, so a missing app ends in
			// the catch below.
			sharingIntent.setPackage("com.facebook.katana");
			context.startActivity(sharingIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
		}

	}
	private void shareOnOther(Uri imageUri, String imageCaption) {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, imageUri);
			share.putExtra(Intent.EXTRA_SUBJECT, EMAIL_SUBJECT);
			share.putExtra(Intent.EXTRA_TEXT, imageCaption);
			// The chooser lets the user pick any app that accepts an image stream, with the
			// subject and caption passed as extras.
			context.startActivity(Intent.createChooser(share, "Choose"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
		}

	}

	private void shareByEmail(Uri imageUri, String imageCaption) {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that declare they handle mail
			// messages, while EXTRA_STREAM still attaches the image.
			share.setType("message/rfc822");
			share.putExtra(Intent.EXTRA_STREAM, imageUri);
			share.putExtra(Intent.EXTRA_SUBJECT, EMAIL_SUBJECT);
			share.putExtra(Intent.EXTRA_TEXT, imageCaption);
			context.startActivity(Intent.createChooser(share, "Choose"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
		}

	}

	private boolean checkInternetConnection(Context context) {

		try {
			// Returns true only when an active network exists and reports both available and
			// connected; a null manager or any exception thrown while querying falls into the
			// catch and yields false.
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// ARE WE CONNECTED TO THE NET
			if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

	}


	class DialogCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	class MarketLinkListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the store details page through the market scheme, then closes the dialog; this
			// listener does not catch a failure to start that activity.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android")));
			dialog.cancel();
		}
	}
}
