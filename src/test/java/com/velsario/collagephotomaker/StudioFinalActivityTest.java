/*
 * Checks StudioFinalActivity with a fixed 40×30 finalBitmap. On start it shows that bitmap, writes
 * it as a numbered PNG under the external storage folder, has the file scanned and counts saves in
 * the "save" prefs. The share handlers, the rate prompt on leaving, the interstitial request and
 * ShareLib are checked through the intents and toasts the shadows record. apps() switches on
 * strict resolution, so only registered handlers are found; otherwise every started intent is
 * accepted. The static finalBitmap and callApplovin are reset before each test, because they
 * outlive activities.
 */
package com.velsario.collagephotomaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudioFinalActivityTest {
	/**
	 * MyCollage_n is named from the counter before the save. With the counter at 0, the first save
	 * writes MyCollage_0 and the counter becomes 1.
	 */
	private static final String DIR = "/Collage Photo Maker/";

	@Before
	public void reset() {
		StudioEditActivity.finalBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		StudioLaunchActivity.callApplovin = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private StudioFinalActivity start() {
		return Robolectric.buildActivity(StudioFinalActivity.class).setup().get();
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private File saved(int n) {
		return new File(Environment.getExternalStorageDirectory() + DIR + "MyCollage_" + n + ".png");
	}

	/** Makes startActivity throw for apps not installed; installs one handler per scheme/type. */
	private void apps(String... pkgSchemeOrType) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Arguments come in pairs, a package then a scheme or MIME type. With no arguments, only
		// checking is turned on, so nothing resolves.
		for (int i = 0; i < pkgSchemeOrType.length; i += 2) {
			String pkg = pkgSchemeOrType[i], what = pkgSchemeOrType[i + 1];
			ComponentName cn = new ComponentName(pkg, pkg + ".Main");
			// A value with '/' is a MIME type and gets a SEND filter. Anything else is a URI
			// scheme for a VIEW filter.
			IntentFilter f = what.contains("/") ? new IntentFilter(Intent.ACTION_SEND, what)
					: new IntentFilter(Intent.ACTION_VIEW);
			if (!what.contains("/"))
				f.addDataScheme(what);
			// Implicit starts resolve only to filters that list DEFAULT.
			f.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, f);
		}
	}

	private AlertDialog clickDialog(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		// Runs posted work, such as finish or startActivity, that the click caused.
		shadowOf(getMainLooper()).idle();
		return d;
	}

	private Intent next(StudioFinalActivity a) {
		// Each call takes the next recorded intent, or null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsSavesScansAndCountsTheCollage() throws Exception {
		StudioFinalActivity a = start();
		ImageView iv = a.findViewById(R.id.final_image);
		// The image view shows the static bitmap object itself.
		assertSame(StudioEditActivity.finalBitmap, ((BitmapDrawable) iv.getDrawable()).getBitmap());
		byte[] data = Files.readAllBytes(saved(0).toPath());
		Bitmap png = BitmapFactory.decodeByteArray(data, 0, data.length);
		// The PNG decodes to the source's 40×30, so the picture is saved at its own size.
		assertEquals(40, png.getWidth());
		assertEquals(30, png.getHeight());
		// The counter went from 0 to 1 for the save.
		assertEquals(1, prefs("save").getInt("collage", 0));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved(0).getPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image is saved to "));
	}

	@Test
	public void failedSaveToastsAndKeepsTheCounter() {
		prefs("save").edit().putInt("collage", 3).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StudioFinalActivity a = start();
		// With removed storage, the save fails at start. The counter stays at 3, no MyCollage_3
		// appears and nothing is scanned.
		assertEquals("Could not save to temporary location...\n Please insert SD card",
				ShadowToast.getTextOfLatestToast());
		assertEquals(3, prefs("save").getInt("collage", 0));
		assertFalse(saved(3).exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		// Sharing still works.
		a.onInsta(null);
		assertEquals("com.instagram.android", next(a).getPackage());
	}

	@Test
	public void shareButtonsSendTheSavedFile() throws Exception {
		apps("com.instagram.android", "image/*", "com.whatsapp", "image/*");
		StudioFinalActivity a = start();
		// Both direct shares carry a file Uri to MyCollage_0.
		Uri file = Uri.fromFile(saved(0));
		a.onInsta(null);
		Intent insta = next(a);
		assertEquals("com.instagram.android", insta.getPackage());
		assertEquals(file, insta.getParcelableExtra(Intent.EXTRA_STREAM));
		a.onWhatsApp(null);
		Intent wa = next(a);
		assertEquals("com.whatsapp", wa.getPackage());
		assertEquals(file, wa.getParcelableExtra(Intent.EXTRA_STREAM));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // a device always resolves a chooser
		a.onOthers(null);
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Check out this wonderful image created using: Collage Photo Maker",
				send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text ends with the store details link for this app's package.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + a.getPackageName()));
	}

	@Test
	public void missingAppsToast() throws Exception {
		// Nothing resolves, so each handler shows a toast and starts nothing.
		apps();
		StudioFinalActivity a = start();
		a.onInsta(null);
		assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
		a.onWhatsApp(null);
		assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}

	@Test
	public void startOverUnratedRateOpensMarketOrWebPage() throws Exception {
		StudioFinalActivity a = start();
		a.onStartOver(null);
		// The negative button rates. With checking off, the market Uri is accepted, rated becomes
		// 1 and the screen finishes.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), next(a).getData());
		assertEquals(1, prefs("add").getInt("rated", 0));
		assertTrue(a.isFinishing());

		prefs("add").edit().putInt("rated", 0).commit();
		// Only http resolves now, so the market intent fails and the handler falls back to an http
		// page.
		apps("com.android.browser", "http");
		a = start();
		a.onStartOver(null);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("http", next(a).getData().getScheme());
	}

	@Test
	public void startOverUnratedNoThanksStartsOver() {
		StudioFinalActivity a = start();
		a.onStartOver(null);
		// The positive button declines. It restarts StudioLaunchActivity and leaves rated at 0.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(StudioLaunchActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(0, prefs("add").getInt("rated", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backUnratedNoThanksClosesAndRateFallsBackToWebPage() throws Exception {
		StudioFinalActivity a = start();
		a.onBackPressed();
		// Declining on back just closes the screen and starts nothing.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertNull(next(a));

		apps("com.android.browser", "http");
		a = start();
		a.onBackPressed();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + a.getPackageName()),
				next(a).getData());
		assertEquals(1, prefs("add").getInt("rated", 0));
		assertTrue(a.isFinishing());

		prefs("add").edit().putInt("rated", 0).commit();
		// The browser from the earlier apps() call is still registered. Since the result is
		// market, market is tried first when both resolve.
		apps("com.android.vending", "market");
		a = start();
		a.onBackPressed();
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market", next(a).getData().getScheme());
	}

	@Test
	public void ratedLeavesWithoutPrompt() {
		// Once rated is 1, leaving shows no prompt and sets callApplovin.
		prefs("add").edit().putInt("rated", 1).commit();
		StudioFinalActivity a = start();
		a.onStartOver(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(StudioLaunchActivity.callApplovin);
		assertTrue(a.isFinishing());
		// The flag is cleared between the two exits, so the second check cannot pass on the first
		// exit's value.
		StudioLaunchActivity.callApplovin = false;
		a = start();
		a.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(StudioLaunchActivity.callApplovin);
		assertTrue(a.isFinishing());
	}

	@Test
	public void interstitialRequestedOnlyOnline() {
		start();
		shadowOf(getMainLooper()).idle();
		// The default shadow network counts as connected, so a request is made and its failure is
		// logged under "Ads".
		assertEquals("onAdFailedToLoad", ShadowLog.getLogsForTag("Ads").get(0).msg);
		ShadowLog.clear();
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With a disconnected network, no "Ads" log appears at all, so no request was made.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		start();
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void shareLibEmailCarriesSubjectAndCaption() {
		StudioFinalActivity a = start();
		ShareLib lib = new ShareLib(a, ShareLib.EMAIL_SHARE, "Collage Photo Maker");
		lib.setImageUri(Uri.fromFile(saved(0)));
		// For email, a message/rfc822 send is wrapped in a chooser, reached through EXTRA_INTENT.
		lib.Share();
		Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertEquals(Uri.fromFile(saved(0)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Check out this wonderful image created using: Collage Photo Maker",
				send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I created this awesome image using Collage Photo Maker."));
	}

	@Test
	public void shareLibFacebookSendsImageOnline() throws Exception {
		apps("com.facebook.katana", "image/*");
		StudioFinalActivity a = start();
		ShareLib lib = new ShareLib(a, ShareLib.FB_SHARE, "Collage Photo Maker");
		lib.setImageUri(Uri.fromFile(saved(0)));
		lib.Share();
		Intent fb = next(a);
		assertEquals(Intent.ACTION_SEND, fb.getAction());
		assertEquals("image/*", fb.getType());
		assertEquals("com.facebook.katana", fb.getPackage());
		assertEquals(Uri.fromFile(saved(0)), fb.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareLibFacebookMissingOrOfflineToasts() throws Exception {
		apps();
		StudioFinalActivity a = start();
		ShareLib lib = new ShareLib(a, ShareLib.FB_SHARE, "Collage Photo Maker");
		// No image Uri is set. With the package missing, the toast says it is not installed.
		lib.Share();
		assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
		// With no active network, the offline message replaces the not-installed one, so
		// connectivity is checked first. Neither case starts an intent.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		lib.Share();
		assertEquals("Please connect to internet to share your image.", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}
}
