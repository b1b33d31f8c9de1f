/*
 * Drives the real chooser through Robolectric: taps land on icons by their window positions,
 * swipes move the pager a page at a time, and each tap is followed into a real resize screen to
 * count its cells. A second test checks the geometry of every layout from ApplicationCore alone.
 */
package com.velsario.collagephotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudioChooseCollageActivityTest {
	static final int ICONS = RuntimeEnvironment.getApplication().getResources()
			.obtainTypedArray(R.array.layoutsIcons).length();

	StudioChooseCollageActivity chooser = Robolectric.buildActivity(StudioChooseCollageActivity.class).setup().get();
	/**
	 * The pager is expected as the first child of layoutlayer.
	 */
	CustomHorizontalScrollView pager = (CustomHorizontalScrollView) ((LinearLayout) chooser
			.findViewById(R.id.layoutlayer)).getChildAt(0);

	private void touch(float fromX, float toX, float y) {
		// Down, one move halfway, then up; equal from and to make it a tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** Taps icon k, which must be on the page shown, and returns the cells the resize screen gets. */
	private int tapIcon(int k) {
		View icon = chooser.findViewById(k * 1000 + 999);
		int[] at = new int[2], pagerAt = new int[2];
		icon.getLocationInWindow(at);
		pager.getLocationInWindow(pagerAt);
		// Window positions converted to pager coordinates hit the icon's centre; the pager adds
		// its scroll back when it searches.
		float x = at[0] - pagerAt[0] + icon.getWidth() / 2f, y = at[1] - pagerAt[1] + icon.getHeight() / 2f;
		touch(x, x, y);
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertEquals(StudioCollageResizeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(k, started.getIntExtra("layout_id", -1));
		// The resize screen is built from the very intent the tap started.
		return Robolectric.buildActivity(StudioCollageResizeActivity.class, started).setup().get().rvList.size();
	}

	@Test
	public void showsEveryIconPagesAndOpensTheTappedLayout() {
		for (int k = 0; k < ICONS; k++)
			assertTrue(chooser.findViewById(k * 1000 + 999).isShown());
		int width = StudioChooseCollageActivity.screenWidth;

		assertTrue(ICONS > 12);
		assertEquals(1, tapIcon(0));
		// A swipe left across 60% of the screen, far past the touch slop, moves to the next page.
		touch(width * 0.8f, width * 0.2f, 10);
		// The second page ends where the first row ends; icon 4 is at that row's end.
		View last = chooser.findViewById(4 * 1000 + 999);
		assertEquals(((View) last.getParent()).getWidth() - width, pager.getScrollX());
		// The cell count depends only on the layout's table row, so width and padding here don't
		// matter.
		assertEquals(new ApplicationCore(width, 4, 8).generateList().list.size(), tapIcon(4));

		// Swiping on from the last page returns to the first; swiping back from the first stays.
		touch(width * 0.8f, width * 0.2f, 10);
		// The end action brings the pager back to page 0.
		assertEquals(0, pager.getScrollX());
		touch(width * 0.2f, width * 0.8f, 10);
		assertEquals(0, pager.getScrollX());
		// Swipes report no tapped view, so nothing was started.
		assertEquals(null, shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void everyLayoutsCellsLieInsideTheSquareWithoutOverlapping() {
		int width = 1080, padding = 16, side = width - 2 * padding;
		for (int k = 0; k < ICONS; k++) {
			StudioRectangleList cells = new ApplicationCore(width, k, padding).generateList();
			float area = 0;
			for (int i = 0; i < cells.list.size(); i++) {
				RectF a = cells.list.get(i).rect;
				assertTrue("layout " + k, a.left >= 0 && a.top >= 0 && a.right <= side && a.bottom <= side);
				// Layout 1 here covers 2 * 516 * 1048 = 1081536 of 1098304, about 98.5%.
				area += a.width() * a.height();
				for (int j = i + 1; j < cells.list.size(); j++) {
					RectF b = new RectF(cells.list.get(j).rect);
					// Only b grows, by just under half the padding on each side, so the cells must
					// stay at least that far apart; edges that merely touch don't count, as
					// intersects is strict.
					b.inset(-padding / 2f + 0.01f, -padding / 2f + 0.01f);
					assertFalse("layout " + k + " cells " + i + ", " + j, RectF.intersects(a, b));
				}
			}
			// The cells fill the square but for the gaps between them.
			assertTrue("layout " + k, area > side * side * 0.85f);
		}
	}
}
