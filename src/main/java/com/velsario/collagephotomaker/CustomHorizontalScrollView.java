/*
 * Replaces free scrolling and fling with whole pages. A touch down records x, moves scroll with
 * the finger through the parent class, and the up or cancel decides between snapping back,
 * stepping a page or calling the end action. The page index is the only scroll state kept here,
 * and showPage both sets it and scrolls.
 */
package com.velsario.collagephotomaker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that moves one page of pageWidth per swipe, over at most maxPages pages.
 * A swipe on from the last page is reported to the OnEndAction; a tap is reported to the
 * OnTouchStop with the view under the finger.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	public interface OnEndAction {
		void onLastPage();
	}

	public interface OnTouchStop {
		/**
		 * @param touched the innermost view under a tap, or null when the touch was a swipe
		 */
		void onTouchStop(View touched);
	}

	private final int maxPages, pageWidth, touchSlop;
	private int page = 0;
	private float downX;
	private OnEndAction endAction;
	private OnTouchStop touchEnd;

	public CustomHorizontalScrollView(Context context, int maxPages, int pageWidth) {
		super(context);
		this.maxPages = maxPages;
		this.pageWidth = pageWidth;
		// Moves of up to this many pixels between down and up count as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEndAction(OnEndAction endAction) {
		this.endAction = endAction;
	}

	public void setTouchEnd(OnTouchStop touchEnd) {
		this.touchEnd = touchEnd;
	}

	public void returnToFirst() {
		showPage(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The page snaps here instead of the free scroll and fling of the parent class.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			// Positive dx means the finger went left, towards the next page.
			float dx = downX - ev.getX();
			View tapped = null;
			if (Math.abs(dx) <= touchSlop) {
				showPage(page);
				if (action == MotionEvent.ACTION_UP)
					tapped = findViewAt(this, (int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
			} else if (dx > 0 && page == lastPage()) {
				if (endAction != null)
					endAction.onLastPage();
			} else {
				// A swipe right on page 0 stays on page 0.
				showPage(dx > 0 ? page + 1 : Math.max(page - 1, 0));
			}
			if (touchEnd != null)
				touchEnd.onTouchStop(tapped);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	int lastPage() {
		int contentWidth = getChildCount() == 0 ? 0 : getChildAt(0).getWidth();
		// Content 2500 wide with pageWidth 1080 needs (2500 + 1079) / 1080 = 3 pages, so with
		// maxPages at least 3 the last index is 2; no child gives 0.
		return Math.max(0, Math.min(maxPages, (contentWidth + pageWidth - 1) / pageWidth) - 1);
	}

	private void showPage(int newPage) {
		page = newPage;
		// HorizontalScrollView clamps scrollTo to its content, so a last page narrower than
		// pageWidth ends at the content's right edge.
		scrollTo(page * pageWidth, 0);
	}

	/**
	 * The innermost child of group that holds the point, given in group's content coordinates.
	 */
	private static View findViewAt(ViewGroup group, int x, int y) {
		// Later children draw on top, so they are tried first.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (child instanceof ViewGroup) {
					View inner = findViewAt((ViewGroup) child, x - child.getLeft() + child.getScrollX(),
							y - child.getTop() + child.getScrollY());
					return inner != null ? inner : child;
				}
				return child;
			}
		}
		return null;
	}
}
