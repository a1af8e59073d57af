/*
 * Starts the app the way a phone's launcher would and records what it shows. The entry activity is
 * looked up through the package manager's MAIN/LAUNCHER query and run through Robolectric's
 * lifecycle. The test then waits until no progress dialog is showing. It prints the text of the
 * screen and of each open dialog, and draws them all into one PNG. The picture is written next to
 * the keystore named by the smsapp.server.keystore property.
 */
package com.tortatro.smsapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn test -Dtest=StartApp`. Does the host's part (the service stand-in, the phone's
 * device id and SMS store), launches the activity that the manifest's MAIN/LAUNCHER intent
 * resolves to, prints the text on screen (dialogs too) and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first resolved entry is taken; its activityInfo holds the activity's class name.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, so the screen is built as on
		// a device.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		waitFor("the screen to fill", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getName());
		System.out.println(String.join("\n", texts(screen)));
		// createBitmap rejects a zero size, so a view not laid out (0 by 0) still gets a 1 by 1
		// picture.
		Bitmap picture = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		screen.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View window = dialog.getWindow().getDecorView();
				System.out.println("== dialog");
				System.out.println(String.join("\n", texts(window)));
				canvas.save();
				// Centres each dialog over the screen: with a 1080-wide screen and an 800-wide
				// dialog, the shift is 140. save and restore undo the shift before the next
				// dialog.
				canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
				canvas.restore();
			}
		}
		// Needs the smsapp.server.keystore property, since no default is given here; the picture
		// lands in that file's directory.
		File out = new File(new File(System.getProperty("smsapp.server.keystore")).getParentFile(), "start.png");
		try (FileOutputStream file = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("picture: " + out);
	}
}
