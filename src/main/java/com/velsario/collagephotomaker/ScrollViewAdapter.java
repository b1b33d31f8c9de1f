/*
 * Builds a horizontally scrolling picker of collage-layout icons from the layoutsIcons typed array
 * and attaches it to the given LinearLayout. The constructor loads the array, lets displayItems
 * turn each entry into an ImageView spread over four stacked rows, then recycles the array, so ta
 * is usable only while displayItems runs. Each icon gets an id derived from its array index, and
 * reaching the last page sends the scroller back to the first.
 */
package com.velsario.collagephotomaker;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScrollViewAdapter {
	/**
	 * Icon count for each of the four rows, index 0 being the top row; rebuilt on each
	 * displayItems call.
	 */
	private int items[];
	TypedArray ta;
	StudioChooseCollageActivity parent;
	LinearLayout layoutlayer;
	CustomHorizontalScrollView layoutScrollView;

	@SuppressLint("Recycle")
	public ScrollViewAdapter(LinearLayout layoutlayer, StudioChooseCollageActivity parent, CustomHorizontalScrollView.OnTouchStop touchEnd) {
		this.layoutlayer = layoutlayer;
		this.parent = parent;
		this.ta = this.parent.getResources().obtainTypedArray(R.array.layoutsIcons);
		// Must run before ta.recycle below, because every icon drawable is read from ta inside
		// displayItems.
		displayItems(touchEnd);
		ta.recycle();
	}

	@SuppressLint("NewApi")
	void displayItems(CustomHorizontalScrollView.OnTouchStop touchEnd) {
       
		layoutScrollView = new CustomHorizontalScrollView(parent, 5, StudioChooseCollageActivity.screenWidth);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			layoutScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		layoutScrollView.setHorizontalScrollBarEnabled(false);
		layoutScrollView.setVerticalScrollBarEnabled(false);
		layoutScrollView.setEndAction(new PageEndAction());
		layoutScrollView.setTouchEnd(touchEnd);
		layoutScrollView.setNestedScrollingEnabled(false);
		layoutlayer.addView(layoutScrollView);

		LinearLayout layout = new LinearLayout(parent);
		layout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);


		// Splits the icons into blocks of twelve, three per row per block; e.g. 29 icons give
		// lengthDiv 2 and a remainder of 5, so each row starts at 6.
		int lengthMod = ta.length();
		int lengthDiv = lengthMod / 12;
		lengthMod = lengthMod - (lengthDiv * 12);
		items = new int[4];
		items[3] = items[2] = items[1] = items[0] = lengthDiv * 3;

		// Leftover icons fill rows in order, up to three each: a remainder of 5 adds 3 to row 0
		// and 2 to row 1, giving 9, 8, 6, 6, which sums back to 29.
		if (lengthMod <= 3)
			items[0] += lengthMod;
		else if (lengthMod <= 6) {
			items[0] += 3;
			items[1] += lengthMod - 3;
		} else if (lengthMod <= 9) {
			items[0] += 3;
			items[1] = items[0];
			items[2] += lengthMod - 6;
		} else {
			items[0] += 3;
			items[2] = items[1] = items[0];
			items[3] += lengthMod - 9;
		}

		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(StudioChooseCollageActivity.screenWidth / 4,
				StudioChooseCollageActivity.screenHeight / 9);
		ivParams.setMargins(StudioChooseCollageActivity.screenWidth / 24, StudioChooseCollageActivity.screenWidth / 42,
				StudioChooseCollageActivity.screenWidth / 24, StudioChooseCollageActivity.screenWidth / 42);
		int start = 0;
		for (int i = 0; i < 4; i++) {
			LinearLayout ll = new LinearLayout(parent);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < items[i]; j++) {
				ImageView iv = new ImageView(parent);
				// Ids are index * 1000 + 999, so index 5 gets 5999 and the index is (id - 999) /
				// 1000.
				int num = (start + j) * 1000 + 999;
				iv.setLayoutParams(ivParams);
				iv.setImageDrawable(ta.getDrawable((start + j)));
				iv.setId(num);
				ll.addView(iv);
			}
			layout.addView(ll);
			// start advances by this row's count, so each row shows a consecutive run of array
			// indices.
			start += items[i];
		}
		layoutScrollView.addView(layout);
	}

	void hideItems() {
	}

	class PageEndAction implements CustomHorizontalScrollView.OnEndAction {
		@Override
		public void onLastPage() {
			layoutScrollView.returnToFirst();
		}
	}
}
