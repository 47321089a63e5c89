/*
 * Runs the launch path in Robolectric and reports the screen that ends up in front. The launcher
 * activity is set up, the main looper's clock is moved ahead, and the intent that activity started
 * is built by hand into a second activity. That activity's decor view is then walked for its texts
 * and drawn into a bitmap.
 */
package com.eric.xiaoqingxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher does, with Robolectric as the host: the manifest's launcher
 * activity under MyApplication, the main looper run past its hand-over, then prints the screen
 * that shows and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Gives null when the manifest declares no launcher activity, and the next line then
		// throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// idleFor moves the looper's virtual clock, so messages posted with delays up to two
		// seconds run now, with no real waiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Robolectric only records a started intent and never builds its activity, so the next
		// lines build it; null when nothing was started.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The qualifiers make the screen 360x640 dp at xhdpi (2x), that is 720x1280 px;
		// createBitmap throws if the view has a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The drawing holds real pixels only because the class runs in NATIVE graphics mode.
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; FileOutputStream throws if the
		// target folder is missing.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		// Checked last, so the texts and the screenshot are still produced when the launcher
		// starts nothing, and the test then fails.
		assertNotNull(next);
	}

	private static void printTexts(View view) {
		// INVISIBLE and GONE views hide their whole subtree, so returning here also skips the
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
