/*
 * Runs the collage flow under Robolectric. Each test fills the two cells of layout 1 with solid
 * green and blue pictures, follows the resize screen's done into the edit screen, makes one edit,
 * then presses edit_done and reads the static finalBitmap that this click leaves behind. Pixel
 * checks use cell rectangles from the edit screen's rectList, offset by its static padding, so
 * they land where the saved picture has them. Most touches go through the activity window rather
 * than to a view, so hit-testing, scrolling and status-bar offsets act as they would on a device.
 */
package com.velsario.collagephotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudioEditActivityTest {
	/**
	 * Each channel differs by far more than assertNear's tolerance of 3, so after JPEG the two
	 * cells still cannot be mistaken for each other.
	 */
	static final int GREEN = Color.rgb(0, 200, 0), BLUE = Color.rgb(0, 0, 200);
	StudioEditActivity edit;

	/** Fills both cells of layout 1 on the resize screen and follows its "done" to the edit screen. */
	@Before
	public void openFromResizeScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// finalBitmap is static and outlives activities. Left set, it could let done() read a
		// picture from an earlier test.
		StudioEditActivity.finalBitmap = null;
		StudioCollageResizeActivity resize = Robolectric.buildActivity(StudioCollageResizeActivity.class,
				new Intent().putExtra("layout_id", 1)).setup().get();
		int[] colors = { GREEN, BLUE };
		for (int i = 0; i < 2; i++) {
			StudioView cell = resize.rvList.get(i);
			cell.tempBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
			cell.tempBitmap.eraseColor(colors[i]);
			cell.setImageBitmap();
		}
		resize.findViewById(R.id.done).performClick();
		// The shadow only records the intent and launches nothing. The edit activity is therefore
		// built from that same intent, so it gets whatever extras the resize screen put in it.
		Intent next = shadowOf(resize).getNextStartedActivity();
		assertEquals(StudioEditActivity.class.getName(), next.getComponent().getClassName());
		edit = Robolectric.buildActivity(StudioEditActivity.class, next).setup().get();
	}

	/**
	 * The click must start StudioFinalActivity. The bitmap is read afterwards, so each call
	 * renders the edit screen as it stands at that moment.
	 */
	private Bitmap done() {
		edit.findViewById(R.id.edit_done).performClick();
		assertEquals(StudioFinalActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		return StudioEditActivity.finalBitmap;
	}

	/** Each channel within 3, for pictures that went through JPEG. */
	private static void assertNear(int expected, int actual) {
		// Shifts 0, 8, 16 and 24 pick out the blue, green, red and alpha bytes. For example,
		// expected 0xFF00C800 and actual 0xFF02C901 pass, because no byte differs by more than 2.
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 3);
	}

	private RectF cell(int i) {
		// The rectangle is copied, so the offset below leaves the edit screen's own list
		// unchanged.
		RectF r = new RectF(edit.rectList.list.get(i).rect);
		// Cell rects lie inside the padding. Offsetting both axes by padding puts them in the
		// coordinates of the saved bitmap.
		r.offset(StudioEditActivity.padding, StudioEditActivity.padding);
		return r;
	}

	private void touch(View v, int action, float x, float y) {
		// The event goes straight to v, so x and y are local to v and no parent takes part in
		// hit-testing.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A touch given to the screen's window, its raw coordinates under a status bar as on a device. */
	private void touchWindow(int action, float x, float y) {
		int statusBar = edit.getResources().getDimensionPixelSize(
				edit.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// The event is built with y + statusBar. offsetLocation then moves only the local
		// coordinates back, so getY() is y while the raw y stays statusBar larger, as on a device.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y + statusBar, 0);
		e.offsetLocation(0, -statusBar);
		edit.dispatchTouchEvent(e);
	}

	private void swipeWindow(float[] from, float dx, float dy) {
		touchWindow(MotionEvent.ACTION_DOWN, from[0], from[1]);
		// Five even steps, so dy = -200 moves by -40, -80 and so on down to -200. A scroller sees
		// a steady drag past its touch slop rather than one jump.
		for (int step = 1; step <= 5; step++)
			touchWindow(MotionEvent.ACTION_MOVE, from[0] + dx * step / 5, from[1] + dy * step / 5);
		touchWindow(MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
		// Runs posted work, such as scroll settling, before the caller measures positions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float[] centreInWindow(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates are the same space that touchWindow takes. Dividing by 2f keeps half
		// pixels.
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}

	private void slide(int control, float fraction) {
		View bar = ((ViewGroup) edit.findViewById(R.id.controls)).getChildAt(control);
		// When a control is a LinearLayout, its bar is the child at index 1.
		if (bar instanceof LinearLayout)
			bar = ((LinearLayout) bar).getChildAt(1);
		// Through the window, above the track, where the bar takes touches.
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// The clamp keeps fraction 1 inside the bar. With a width of 300 the touch lands at at[0]
		// + 299, not at + 300, which would miss.
		float x = at[0] + Math.min(bar.getWidth() * fraction, bar.getWidth() - 1);
		touchWindow(MotionEvent.ACTION_DOWN, x, at[1]);
		touchWindow(MotionEvent.ACTION_UP, x, at[1]);
	}

	@Test
	public void collageShowsEachCellsPictureInItsPlaceUnderTheFrame() {
		Bitmap b = done();
		// The picture is as wide as the screen.
		assertEquals(edit.wScreenWidth, b.getWidth());
		assertNear(GREEN, b.getPixel((int) cell(0).centerX(), (int) cell(0).centerY()));
		assertNear(BLUE, b.getPixel((int) cell(1).centerX(), (int) cell(1).centerY()));
		// Point (1, 1) lies in the padding, so it must match the frame colour exactly.
		assertEquals(StudioCollageResizeActivity.initialColor, b.getPixel(1, 1));
		// Halfway between cell 0's right edge and cell 1's left edge is the gap between them,
		// which shows the frame colour.
		assertEquals(StudioCollageResizeActivity.initialColor,
				b.getPixel((int) (cell(0).right + cell(1).left) / 2, (int) cell(0).centerY()));
		// The final screen shows that picture.
		StudioFinalActivity fin = Robolectric.buildActivity(StudioFinalActivity.class).setup().get();
		// The final screen must show the very bitmap object, not an equal one.
		assertSame(b, ((BitmapDrawable) ((ImageView) fin.findViewById(R.id.final_image)).getDrawable()).getBitmap());
	}

	@Test
	public void seekBarsSetRoundnessSizeAndFrameColour() {
		// Control 2 at a third of its track changes the frame colour. The swatch must show the
		// same colour.
		slide(2, 0.33f);
		int frame = edit.curFrameView.color;
		assertNotEquals(StudioCollageResizeActivity.initialColor, frame);
		assertEquals(frame, edit.colorView.color);
		RectF c = cell(0);
		// With the starting roundness, a point 2 px inside cell 0's corner is still picture.
		assertNear(GREEN, done().getPixel((int) c.left + 2, (int) c.top + 2));

		// With control 0 at its far end, the same corner point now shows the frame colour,
		// compared exactly.
		slide(0, 1f);
		assertEquals(frame, done().getPixel((int) c.left + 2, (int) c.top + 2));
		// Control 1 at 0 gives a curScale of 0.5. The picture shrinks, so a point a fifth of the
		// way in from cell 0's left edge falls in the frame while the centre stays green.
		slide(1, 0f);
		Bitmap b = done();
		assertEquals(frame, b.getPixel((int) (c.left + c.width() / 5), (int) c.centerY()));
		assertNear(GREEN, b.getPixel((int) c.centerX(), (int) c.centerY()));
		assertEquals(0.5f, StudioCollageResizeActivity.curScale, 0.01f);
	}

	@Test
	public void trackTouchMovesItsBarAndFourPartColourFillsTheSwatch() {
		// Control 1 is tapped at the centre of its track. That gives 0.75 where the left end gave
		// 0.5, which fits a straight scale from 0.5 to 1.
		float[] track = centreInWindow(((ViewGroup) edit.findViewById(R.id.controls)).getChildAt(1));
		touchWindow(MotionEvent.ACTION_DOWN, track[0], track[1]);
		touchWindow(MotionEvent.ACTION_UP, track[0], track[1]);
		assertEquals(0.75f, StudioCollageResizeActivity.curScale, 0.01f);

		// Drawing (255, 0, 128, 0) fills the swatch with rgb(0, 128, 0), so the first value acts
		// as alpha.
		edit.colorView.changeColor(255, 0, 128, 0);
		Bitmap b = Bitmap.createBitmap(edit.colorView.getWidth(), edit.colorView.getHeight(), Bitmap.Config.ARGB_8888);
		edit.colorView.draw(new Canvas(b));
		assertEquals(Color.rgb(0, 128, 0), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}

	@Test
	public void effectChangesTheSelectedCellAloneWithoutPilingUp() {
		RectF blue = cell(1);
		// An UP event alone at cell 1's centre selects that cell.
		touch(edit.selV, MotionEvent.ACTION_UP, blue.centerX(), blue.centerY());
		assertEquals(1, edit.selV.selected);
		ViewGroup effects = (ViewGroup) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.controls)).getChildAt(3))
				.getChildAt(0);
		// There is one child per Effect value, so an ordinal indexes its view.
		assertEquals(EffectWrapper.Effect.values().length, effects.getChildCount());
		// The effects row lies under the window's bottom: scrolled up from the colour swatch, then left.
		View romantic = effects.getChildAt(EffectWrapper.Effect.ROMANTIC.ordinal());
		// The first swipe scrolls the screen up so the effects row enters the window. The second,
		// long one scrolls the row to its end so ROMANTIC can be reached.
		swipeWindow(centreInWindow(edit.colorView), 0, -200);
		swipeWindow(centreInWindow(effects.getChildAt(0)), -5000, 0);
		float[] at = centreInWindow(romantic);
		// Whole, at its own height, inside the window.
		assertTrue(romantic.getHeight() >= romantic.getMinimumHeight());
		assertTrue(at[1] + romantic.getHeight() / 2f <= edit.getWindow().getDecorView().getHeight());
		// Two taps must give the same result as one, which shows the effect replaces itself rather
		// than stacking.
		for (int tap = 0; tap < 2; tap++) {
			touchWindow(MotionEvent.ACTION_DOWN, at[0], at[1]);
			touchWindow(MotionEvent.ACTION_UP, at[0], at[1]);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap b = done();
		assertNear(Color.rgb(66, 66, 66), b.getPixel((int) blue.centerX(), (int) blue.centerY()));
		// Cell 0 keeps its picture, so the effect reaches only the selected cell.
		assertNear(GREEN, b.getPixel((int) cell(0).centerX(), (int) cell(0).centerY()));
		// The outline is hidden in the saved picture.
		assertFalse(edit.selV.visible);
	}

	@Test
	public void stickersMoveScaleFlipAndDeleteAndShowInThePicture() {
		// Two stickers are added, and the layer holds them in the order they were added.
		edit.findViewById(R.id.add_sticker).performClick();
		edit.findViewById(R.id.add_sticker).performClick();
		ViewGroup layer = edit.stickerLayer;
		// Lets the stickers lay out before their widths are read.
		shadowOf(Looper.getMainLooper()).idle();
		StickerView kept = (StickerView) layer.getChildAt(0), gone = (StickerView) layer.getChildAt(1);

		// The middle, away from the corner buttons.
		float mid = kept.getWidth() / 2f;
		touch(kept, MotionEvent.ACTION_DOWN, mid, mid);
		touch(kept, MotionEvent.ACTION_MOVE, mid - 40, mid + 30);
		touch(kept, MotionEvent.ACTION_UP, mid - 40, mid + 30);
		// Both stickers start at the same place, so the offset between them is the drag of (-40,
		// 30).
		assertEquals(-40f, kept.getX() - gone.getX(), 0.5f);
		assertEquals(30f, kept.getY() - gone.getY(), 0.5f);

		kept.findViewWithTag("iv_flip").performClick();
		assertTrue(kept.isFlip());
		gone.findViewWithTag("iv_delete").performClick();
		assertEquals(1, layer.getChildCount());

		// The handle dragged outward from the centre enlarges the sticker without turning it.
		float[] handle = centreInWindow(kept.findViewWithTag("iv_scale")), centre = centreInWindow(kept);
		// reach is the handle's x offset from the centre after the 30 px outward drag. The point
		// (-reach, +reach) from the centre is a quarter turn from there at the same distance, so
		// only the angle should change.
		float reach = handle[0] - centre[0] + 30;
		int width = kept.getLayoutParams().width;
		touchWindow(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
		touchWindow(MotionEvent.ACTION_MOVE, handle[0] + 30, handle[1] + 30);
		// The width grows by exactly the 30 px drag.
		assertEquals(width + 30, kept.getLayoutParams().width);
		assertEquals(0f, kept.getRotation(), 1f);
		// Swung a quarter turn round the centre, it turns by a quarter.
		touchWindow(MotionEvent.ACTION_MOVE, centre[0] - reach, centre[1] + reach);
		assertEquals(90f, kept.getRotation(), 1f);
		assertEquals(width + 30, kept.getLayoutParams().width);
		touchWindow(MotionEvent.ACTION_UP, centre[0] - reach, centre[1] + reach);

		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = done();
		// After done the scale handle is hidden, so the corner controls stay out of the picture.
		assertEquals(View.INVISIBLE, kept.findViewWithTag("iv_scale").getVisibility());
		assertEquals(Color.parseColor("#FF8F00"), b.getPixel((int) (kept.getX() + kept.getWidth() / 2),
				(int) (kept.getY() + kept.getHeight() / 2)));
	}

	@Test
	public void textIsAskedForDraggedWithinTheCollageAndShowsInThePicture() {
		edit.findViewById(R.id.add_text).performClick();
		// add_text opens a dialog whose custom panel holds the EditText as its first child.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText("Hello");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup root = (ViewGroup) edit.findViewById(R.id.edit_root);
		// The new text view is appended as the last child of edit_root.
		TextView text = (TextView) root.getChildAt(root.getChildCount() - 1);
		assertEquals("Hello", text.getText().toString());
		int header = edit.findViewById(R.id.edit_header).getHeight();

		touch(text, MotionEvent.ACTION_DOWN, 10, 10);
		touch(text, MotionEvent.ACTION_MOVE, 60, 80);
		shadowOf(Looper.getMainLooper()).idle();
		// A drag from (10, 10) to (60, 80) moves the view by (50, 70). Its top also includes the
		// header above the collage.
		assertEquals(50, text.getLeft());
		assertEquals(header + 70, text.getTop());
		// Dragged far past the collage, it stops at the collage's bottom right.
		touch(text, MotionEvent.ACTION_DOWN, 10, 10);
		touch(text, MotionEvent.ACTION_MOVE, 5000, 5000);
		shadowOf(Looper.getMainLooper()).idle();
		// The collage is a square of screen width below the header, so right and bottom stop at
		// wScreenWidth and header + wScreenWidth.
		assertEquals(edit.wScreenWidth, text.getRight(), 1);
		assertEquals(header + edit.wScreenWidth, text.getBottom(), 1);

		Bitmap b = done();
		int white = 0;
		// The picture begins at the collage's top, so the text's rows are shifted up by the
		// header. More than 10 exactly white pixels show that the text was drawn.
		for (int x = text.getLeft(); x < text.getRight(); x++)
			for (int y = text.getTop() - header; y < text.getBottom() - header; y++)
				if (b.getPixel(x, y) == Color.WHITE)
					white++;
		assertTrue(white > 10);
	}
}
