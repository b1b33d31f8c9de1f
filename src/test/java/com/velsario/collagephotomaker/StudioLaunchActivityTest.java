/*
 * Checks under Robolectric that the manifest's launcher entry is StudioLaunchActivity and that
 * clicking its start view opens StudioChooseCollageActivity.
 */
package com.velsario.collagephotomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudioLaunchActivityTest {

	@Test
	public void launcherFromManifestOpensTheChooser() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// If no launcher activity resolves, launcher is null and the test fails with an exception
		// rather than this assertion.
		assertEquals(StudioLaunchActivity.class.getName(), launcher.activityInfo.name);

		// setup() drives the lifecycle through resume, so the layout holding R.id.start is
		// inflated before the click.
		StudioLaunchActivity activity = Robolectric.buildActivity(StudioLaunchActivity.class).setup().get();
		activity.findViewById(R.id.start).performClick();
		// The started intent is only recorded, not launched; if the click starts nothing, this
		// returns null and the test fails.
		assertEquals(StudioChooseCollageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
