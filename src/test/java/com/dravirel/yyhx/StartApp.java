/*
 * Launches the app as a phone would open it and saves an image of the first screen. It starts the
 * platform server, resolves the launcher Activity from the package manager and sets that Activity
 * up. It then pumps the main looper until the SDK reports init as finished. Native graphics mode
 * is needed so the screenshot holds real pixels.
 */
package com.dravirel.yyhx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dravirel.sdk.SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.PlatformServer;

/**
 * The start: Android's part, played by Robolectric. Starts the platform server stand-in, launches
 * the manifest's launcher Activity, lets its start-up run and writes what the screen shows to
 * target/start-screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server must be up before the Activity is built, because the SDK's start-up posts its
		// init request during setup.
		PlatformServer server = PlatformServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass makes a non-Activity launcher fail here with ClassCastException, not later
		// inside Robolectric.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		// At most 100 rounds of idle plus a 50 ms sleep, about five seconds of waiting, so a
		// start-up that never finishes still ends the run.
		for (int i = 0; i < 100 && !SDK.getInstance().isInitFinish(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more idle runs work posted while the last round was in progress, such as UI updates
		// queued after init finished.
		shadowOf(Looper.getMainLooper()).idle();
		// This is only printed, not asserted, so the screenshot is written even when init never
		// reached the server.
		System.out.println("init reached the server: " + !server.requests("sdk/init").isEmpty());

		Bitmap screen = ActivityThread.currentActivityThread().getInstrumentation().getUiAutomation()
				.takeScreenshot();
		// The path is relative to the working directory, and making it absolute lets the printed
		// location show where the file actually went.
		File png = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
