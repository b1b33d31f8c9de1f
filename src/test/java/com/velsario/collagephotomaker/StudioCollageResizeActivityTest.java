/*
 * Drives StudioCollageResizeActivity end to end under Robolectric. A content provider registered
 * as MediaStore serves picked pictures and their orientation, background loaders run on real
 * threads that the test waits for, and the main looper is idled so their results arrive. Helpers
 * tap cells, answer dialogs, feed activity results and send one- and two-finger gestures. The
 * tests cover picking from gallery, camera and URL, rotation, panning and zoom limits, the change
 * and close dialogs, and what done writes.
 */
package com.velsario.collagephotomaker;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudioCollageResizeActivityTest {
	/**
	 * answer matches dialog messages by prefix.
	 */
	static final String CHANGE = "Do you Really Want to change the image?", LOST = "All changes will be lost";
	/**
	 * Static because Robolectric creates the provider itself; each test sets what it serves.
	 */
	static File served;
	static int orientation;

	/** MediaStore's authority: serves the picked picture with its "orientation", and answers the
	 * scan that a file:// EXTRA_OUTPUT asks for with the file's own URI. */
	public static class Media extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the query and returns one row whose orientation column holds the static value.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"orientation"});
			c.addRow(new Object[] {orientation});
			return c;
		}
		/**
		 * Every URI opens the same file read-only, so a missing file throws FileNotFoundException.
		 */
		@Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(served, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * Everything served is reported as a JPEG.
		 */
		@Override public String getType(Uri u) { return "image/jpeg"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Kept so a test can recreate the activity.
	 */
	ActivityController<StudioCollageResizeActivity> controller;
	StudioCollageResizeActivity activity;

	@Before
	public void setUp() {
		// Robolectric's default state is MEDIA_REMOVED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Loaders run on a real background thread, as on a device, and the test waits for them.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			// Each task runs on its own thread, and the executor blocks until it ends, so the work
			// is done before the call returns; a failure surfaces as AssertionError.
			FutureTask<?> work = new FutureTask<>(r, null);
			new Thread(work).start();
			try { work.get(); } catch (Exception e) { throw new AssertionError(e); }
		});
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The activity's statics are reset because a test may set them and they outlive one
		// activity.
		StudioCollageResizeActivity.fb_selected = false;
		StudioCollageResizeActivity.curMode = null;
		orientation = 0;
	}

	/**
	 * setup takes the activity from creation to visible before the test touches it.
	 */
	StudioCollageResizeActivity start(int layout) {
		controller = Robolectric.buildActivity(StudioCollageResizeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StudioCollageResizeActivity.class)
						.putExtra("layout_id", layout)).setup();
		return activity = controller.get();
	}

	/** A w x h JPEG: the left half in color, the right half white. */
	static File image(File f, int w, int h, int color) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		Canvas c = new Canvas(b);
		// The clip limits drawColor to the right half.
		c.clipRect(w / 2, 0, w, h);
		c.drawColor(Color.WHITE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 100 still loses a little, hence the tolerances in the pixel checks.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	static File jpeg(int w, int h, int color) throws IOException {
		return image(File.createTempFile("pic", ".jpg"), w, h, color);
	}

	/**
	 * Runs everything posted to the main looper, including results posted back by background work.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	StudioView cell(int i) { return activity.rvList.get(i); }

	void touch(int i, int action) {
		long now = SystemClock.uptimeMillis();
		// (5, 5) is inside the cell in its own coordinates.
		cell(i).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	/** Taps cell i, presses a button of the chooser and returns the intent it started. */
	Intent choose(int i, int button) {
		touch(i, ACTION_DOWN);
		// Idling lets anything the touch posted run, so the latest dialog is the chooser.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
		// The button must have started an activity for result; otherwise .intent throws
		// NullPointerException.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	void result(Intent request, int code, Intent data) {
		shadowOf(activity).receiveResult(request, code, data);
		// Idling after the result lets the loaded picture reach its cell.
		idle();
	}

	void pick(int i, File picture) {
		served = picture;
		// The URI ends in the cell index, but Media serves the same file for any URI.
		result(choose(i, R.id.from_gallary), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
	}

	void answer(String message, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith(message));
		d.getButton(button).performClick();
		idle();
	}

	/** One finger along xs at y 100, 10 ms apart: down, moves, up. */
	static void drag(View v, float... xs) {
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < xs.length; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, k == 0 ? ACTION_DOWN : k < xs.length - 1 ? ACTION_MOVE : ACTION_UP, xs[k], 100, 0));
	}

	/** Two fingers on y 10, the second at x = from, then halfway, then at to. */
	static void pinch(View v, int from, int to) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		pp[1].id = 1;
		// The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so this marks the second
		// finger.
		int second = 1 << ACTION_POINTER_INDEX_SHIFT;
		int[] actions = {ACTION_DOWN, ACTION_POINTER_DOWN | second, ACTION_MOVE, ACTION_MOVE, ACTION_POINTER_UP | second, ACTION_UP};
		for (int k = 0; k < actions.length; k++) {
			MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			// The first finger stays at x 0, so the span between fingers is the second finger's x.
			pc[0].y = pc[1].y = 10;
			pc[1].x = k < 2 ? from : k == 2 ? (from + to) / 2 : to;
			// One pointer on the first and last events and two in between; from 300 to 900 triples
			// the span.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, actions[k], k == 0 || k == 5 ? 1 : 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void galleryPickLoadsIntoTappedCellTurnedByMediaStore() throws IOException {
		start(1);
		// A 90 degree orientation turns the 40 x 20 picture into 20 x 40.
		orientation = 90;
		served = jpeg(40, 20, Color.RED);
		Intent pick = choose(1, R.id.from_gallary);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		result(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Only the tapped cell gets the picture.
		assertNull(cell(0).tempBitmap);
		assertEquals(20, cell(1).tempBitmap.getWidth());
		assertEquals(40, cell(1).tempBitmap.getHeight());
	}

	@Test
	public void cameraLoadsWrittenFileTurnedByExif() throws IOException {
		start(1);
		Intent capture = choose(0, R.id.from_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		String out = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// The test writes the photo at the path the capture intent named, then marks it as rotated
		// 270 degrees.
		image(new File(out), 40, 20, Color.BLUE);
		ExifInterface exif = new ExifInterface(out);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_270);
		exif.saveAttributes();
		// No data comes back; the picture is read from EXTRA_OUTPUT and turned by its EXIF tag to
		// 20 x 40.
		result(capture, Activity.RESULT_OK, null);
		assertEquals(20, cell(0).tempBitmap.getWidth());
		assertEquals(40, cell(0).tempBitmap.getHeight());
	}

	@Test
	public void cameraPictureLoadsIntoTheScreenRecreatedMeanwhile() throws IOException {
		start(1);
		Intent capture = choose(0, R.id.from_camera);
		image(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40, 20, Color.BLUE);
		// The result reaches a new instance, which must still know the output path and the waiting
		// cell.
		activity = controller.recreate().get();
		activity.onActivityResult(0, Activity.RESULT_OK, null);
		idle();
		// No EXIF rotation here, so the width stays 40.
		assertEquals(40, cell(0).tempBitmap.getWidth());
	}

	@Test
	public void cancelAndResultNotOkFreeTheCell() {
		start(0);
		touch(0, ACTION_DOWN);
		idle();
		// cancel_purchase closes the chooser without a choice and frees the cell.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_purchase).performClick();
		assertFalse(cell(0).choosingImage);
		Intent pick = choose(0, R.id.from_gallary);
		// choosingImage stays set while a picture is awaited.
		assertTrue(cell(0).choosingImage);
		result(pick, Activity.RESULT_CANCELED, null);
		assertFalse(cell(0).choosingImage);
		assertNull(cell(0).tempBitmap);
	}

	@Test
	public void loadedPictureFillsCellAndDragAndFlingPanWithinLimits() throws IOException {
		start(1);
		pick(0, jpeg(400, 200, Color.RED));
		StudioView v = cell(0);
		// The picture is scaled to cover the whole cell in both directions.
		assertTrue(v.scaleFactor * 400 >= v.rect.rect.width() && v.scaleFactor * 200 >= v.rect.rect.height());
		// It starts shifted left by the padding.
		assertEquals(-StudioCollageResizeActivity.padding, v.curX, 0);
		drag(v, 100, 60, 60);
		// A 40 pixel drag moves the picture by about 40.
		assertEquals(-StudioCollageResizeActivity.padding - 40, v.curX, 1);
		drag(v, 100, -2000, -2000);
		// A drag far past the edge stops at min_limit_x.
		assertEquals(v.min_limit_x, v.curX, 0);
		drag(v, 0, 40, 40);
		// From the limit, a 40 pixel drag right ends strictly between 40 and 41 beyond it.
		assertTrue(v.curX > v.min_limit_x + 40 && v.curX < v.min_limit_x + 41);
	}

	@Test
	public void pinchZoomsWithinMinAndMax() throws IOException {
		start(0);
		pick(0, jpeg(400, 200, Color.RED));
		StudioView v = cell(0);
		pinch(v, 300, 900);
		// Tripling the finger span clamps at max_zoom.
		assertEquals(v.max_zoom, v.scaleFactor, 0);
		pinch(v, 900, 200);
		// Shrinking the span clamps at min_zoom, and the offset stays within the limits.
		assertEquals(v.min_zoom, v.scaleFactor, 0);
		assertTrue(v.curX >= v.min_limit_x && v.curX <= v.max_limit_x);
	}

	@Test
	public void longPressOnFilledCellAsksToChange() throws IOException {
		start(0);
		pick(0, jpeg(40, 20, Color.RED));
		Bitmap before = cell(0).tempBitmap;
		touch(0, ACTION_DOWN);
		// Holding for a second passes the long-press delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		answer(CHANGE, BUTTON_NEGATIVE);
		// Declining keeps the same bitmap object.
		assertSame(before, cell(0).tempBitmap);
		// The up ends the first press before the second long press.
		touch(0, ACTION_UP);
		touch(0, ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		answer(CHANGE, BUTTON_POSITIVE);
		assertNull(cell(0).tempBitmap);
		// Accepting empties the cell and opens the chooser again.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.from_gallary));
	}

	@Test
	public void changedPictureWithNoDataBackDoesNotReloadTheOldOne() throws IOException {
		start(0);
		pick(0, jpeg(40, 20, Color.RED));
		touch(0, ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		answer(CHANGE, BUTTON_POSITIVE);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.from_gallary).performClick();
		// RESULT_OK with no data at all.
		result(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// With no data the screen shows this toast, and the cell stays empty and free.
		assertEquals("SD card Not Mounted", ShadowToast.getTextOfLatestToast());
		assertNull(cell(0).tempBitmap);
		assertFalse(cell(0).choosingImage);
	}

	@Test
	public void newpicAndBackAskBeforeClosing() {
		start(0).findViewById(R.id.newpic).performClick();
		answer(LOST, BUTTON_NEGATIVE);
		// Back asks the same question as newpic.
		activity.onBackPressed();
		answer(LOST, BUTTON_NEGATIVE);
		// Declining leaves the screen open.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		answer(LOST, BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// A fresh screen, since the previous one is finishing.
		start(0).findViewById(R.id.newpic).performClick();
		answer(LOST, BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void doneWithAnEmptyCellToasts() throws IOException {
		start(1);
		pick(0, jpeg(40, 20, Color.RED));
		activity.findViewById(R.id.done).performClick();
		// Cell 1 is still empty, so done only toasts.
		assertEquals("please select the images first", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void doneWritesEachCellAsCroppedAndOpensEdit() throws IOException {
		start(1);
		pick(0, jpeg(400, 200, Color.RED));
		pick(1, jpeg(40, 20, Color.BLUE));
		// Down at 100, then 70 and 85: the picture ends 15 to the left.
		drag(cell(1), 100, 70, 85, 85); // the blue half now ends inside the cell
		Bitmap[] shots = new Bitmap[2];
		for (int i = 0; i < 2; i++) {
			// Each cell is drawn as it looks before done, for comparison with the written file.
			shots[i] = Bitmap.createBitmap(cell(i).getWidth(), cell(i).getHeight(), Bitmap.Config.ARGB_8888);
			cell(i).draw(new Canvas(shots[i]));
		}
		activity.findViewById(R.id.done).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(StudioEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("layout_id", -1));
		assertEquals(2, edit.getIntExtra("total", -1));
		// Pictures are written as LOCAL_PATH, then the index, then .jpg, and the edit screen gets
		// the same prefix.
		assertEquals(activity.LOCAL_PATH, edit.getStringExtra("cachePath"));
		for (int i = 0; i < 2; i++) {
			Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(activity.LOCAL_PATH + i + ".jpg"));
			assertEquals(shots[i].getWidth(), saved.getWidth());
			assertEquals(shots[i].getHeight(), saved.getHeight());
			// Row 50, every 10 pixels; JPEG loss is allowed up to 40 per channel.
			for (int x = 0; x < saved.getWidth(); x += 10) {
				int a = shots[i].getPixel(x, 50), b = saved.getPixel(x, 50);
				assertEquals(Color.red(a), Color.red(b), 40);
				assertEquals(Color.blue(a), Color.blue(b), 40);
			}
		}
	}

	@Test
	public void noSdCardDialogClosesTheScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(0);
		// With storage removed, starting the screen shows this dialog, and accepting it finishes
		// the screen.
		answer("SD Card Not Found !!", BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pictureFromUrlLoadsIntoItsCell() throws IOException {
		start(1);
		File f = jpeg(40, 20, Color.RED);
		Intent pick = choose(1, R.id.from_gallary);
		// Set after the chooser returns and before the result, so the result is read as a URL
		// pick.
		StudioCollageResizeActivity.fb_selected = true;
		// The URL arrives as a string extra named bitmap, with no data URI.
		result(pick, Activity.RESULT_OK, new Intent().putExtra("bitmap", Uri.fromFile(f).toString()));
		assertNull(cell(0).tempBitmap);
		assertEquals(40, cell(1).tempBitmap.getWidth());
	}

	@Test
	public void cameraThatDeliversNothingLeavesTheCellAndTheNextPickAlone() throws IOException {
		start(1);
		// A camera result with no picture must not disturb the next pick into another cell.
		result(choose(0, R.id.from_camera), Activity.RESULT_CANCELED, null);
		pick(1, jpeg(40, 20, Color.RED));
		assertEquals(40, cell(1).tempBitmap.getWidth());
		// From here, starting an intent that no activity resolves throws
		// ActivityNotFoundException.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		touch(0, ACTION_DOWN);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.from_camera).performClick();
		// No camera activity resolves, and the cell is left free.
		assertFalse(cell(0).choosingImage);
	}

	@Test
	public void pictureThatCannotLoadFreesItsCell() throws IOException {
		start(1);
		// Media can't open this file, so loading fails with this toast.
		pick(0, new File("/missing.jpg"));
		assertEquals("The file doesnot exist on phone. Please download it and then try", ShadowToast.getTextOfLatestToast());
		assertFalse(cell(0).choosingImage);
		// An OK result with an empty Intent is treated like no data.
		result(choose(1, R.id.from_gallary), Activity.RESULT_OK, new Intent());
		assertEquals("SD card Not Mounted", ShadowToast.getTextOfLatestToast());
		assertFalse(cell(1).choosingImage);
		Intent pick = choose(1, R.id.from_gallary);
		StudioCollageResizeActivity.fb_selected = true;
		// A URL pick of a file that doesn't exist gives the album toast.
		result(pick, Activity.RESULT_OK, new Intent().putExtra("bitmap", "file:///missing.jpg"));
		assertEquals("This Album has no Photo", ShadowToast.getTextOfLatestToast());
		assertFalse(cell(1).choosingImage);
		// From here the configuration is xhdpi for the screen started next.
		RuntimeEnvironment.setQualifiers("xhdpi");
		start(0);
		File junk = File.createTempFile("junk", ".jpg");
		// Three bytes that are not a JPEG; the cell must still end up free.
		Files.write(junk.toPath(), new byte[] {1, 2, 3});
		pick(0, junk);
		assertFalse(cell(0).choosingImage);
	}
}
