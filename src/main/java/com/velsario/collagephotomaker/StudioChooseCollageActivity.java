/*
 * Records the display size in statics, hands the icon container to ScrollViewAdapter with itself
 * as the tap listener, and on a tap of an icon starts the resize screen with that layout's number.
 */
package com.velsario.collagephotomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Shows every collage layout as an icon; tapping one opens the resize screen for that layout.
 */
public class StudioChooseCollageActivity extends Activity implements CustomHorizontalScrollView.OnTouchStop {
	/**
	 * Rewritten on each onCreate from the default display; the chooser test reads it for its swipe
	 * distances.
	 */
	public static int screenWidth;
	public static int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studio_choose_collage_activity);
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);
		screenWidth = d.widthPixels;
		screenHeight = d.heightPixels;
		new ScrollViewAdapter(findViewById(R.id.layoutlayer), this, this);
	}

	@Override
	public void onTouchStop(View touched) {
		// ScrollViewAdapter gives icon k the id k * 1000 + 999.
		if (touched != null && touched.getId() % 1000 == 999) {
			Intent intent = new Intent(this, StudioCollageResizeActivity.class);
			// Id 4999 gives 4999 / 1000 = 4.
			intent.putExtra("layout_id", touched.getId() / 1000);
			startActivity(intent);
		}
	}
}
