package com.velsario.collagephotomaker;

import android.app.Activity;
import android.graphics.Bitmap;

public class StudioEditActivity extends Activity {
	public static Bitmap finalBitmap;
	public static int padding;

	public void onMySeekBarChangeListener(int id, float progress) {
	}
}
