/*
 * Runs the app headless as a launcher would, and prints the visible, labelled text of its first
 * screen. launch asks the package manager for this package's ACTION_MAIN launcher activity, loads
 * that class by name and takes it to resumed with Robolectric. MainActivityTest reuses launch.
 * print walks the view tree depth first.
 */
package com.quanelio.match;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device's launcher would: the manifest's launcher activity is resolved and
 * started under Robolectric, and what its screen shows is printed. The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// resolveActivity gives null when the manifest declares no launcher activity, and reading
		// activityInfo then throws NullPointerException.
		ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		// Setting the resolved class makes the Intent explicit, as the one a launcher sends.
		intent.setClassName(launcher.packageName, launcher.name);
		return Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), intent)
				.setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity home = launch();
		System.out.println(home.getClass().getSimpleName() + " shows:");
		print(home.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only TextViews with an id are printed, under their resource entry name; Buttons and
		// ToggleButtons qualify because they extend TextView.
		if (view instanceof TextView && view.getId() != View.NO_ID)
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
					+ ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
