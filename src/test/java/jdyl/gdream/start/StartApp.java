/*
 * Starts the server and the app's launcher activity, then polls for up to 10 seconds, every 100
 * milliseconds, for the activity that screen starts next, and opens it too. show builds an
 * activity from an intent's component, idles the main looper, draws its window into a bitmap using
 * native graphics, and writes it as a PNG named after the activity class.
 */
package jdyl.gdream.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import jdyl.gdream.TestServer;
import server.ReplacementServer;

/**
 * README "Start": starts the replacement server and the manifest's launcher activity, goes on to
 * the screen that it opens, and writes each screen to target/screens/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		ReplacementServer server = TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent next = null;
		// Each pass idles the main looper so delayed work posted by the launcher screen can run
		// and start the next activity.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			ShadowLooper.idleMainLooper();
			next = shadowOf(screen).getNextStartedActivity();
		}
		show(next);
		TestServer.stop(server);
	}

	private static Activity show(Intent intent) throws Exception {
		// The class is loaded by the name in the intent's component, so any activity the launcher
		// starts can be shown.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		ShadowLooper.idleMainLooper();
		View v = a.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, which the qualifiers fix at 360 by
		// 640 dp.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// One file per activity class, written again on every run.
		File png = new File("target/screens", a.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		return a;
	}
}
