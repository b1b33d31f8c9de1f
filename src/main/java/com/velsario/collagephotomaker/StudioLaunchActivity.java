/*
 * Shows the start screen and opens the layout chooser from its start button; the static flag is
 * only declared and initialised here.
 */
package com.velsario.collagephotomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher screen. Its start button opens the layout chooser.
 */
public class StudioLaunchActivity extends Activity {
	// Set by StudioFinalActivity when the user leaves it after rating the app.
	public static boolean callApplovin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studio_launch_activity);
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new chooser is started on every press, and this screen stays below it.
				startActivity(new Intent(StudioLaunchActivity.this, StudioChooseCollageActivity.class));
			}
		});
	}
}
