/*
 * Runs the app's start-up under Robolectric and saves what each screen draws. The launch intent
 * comes from the package manager; the activity it names is built and resumed, and its window is
 * written to a PNG. The splash content is then tapped, and the activity that the tap started goes
 * through the same steps. Robolectric only records started intents, so each one is launched here
 * by hand.
 */
package net.fenrilix.traceletters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host, Robolectric, as Android starts it: MyApplication, then the
 * manifest's LAUNCHER activity, then a tap on the splash screen. A PNG of each screen shown is
 * written under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// The host's part: the package is signed, and the MediaPlayer knows the media it is given.
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
		// Every media source reports a 60000 ms duration and no preparation delay, so music can
		// start at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));

		// Resolved from the manifest, so a change of LAUNCHER activity is followed without editing
		// this code.
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Activity splash = launch(launch);
		writePng(splash, "target/splash.png");

		splash.findViewById(R.id.fullscreen_content).performClick();
		// The tap only records an intent; getNextStartedActivity takes that intent so it can be
		// launched here.
		Activity main = launch(shadowOf(splash).getNextStartedActivity());
		writePng(main, "target/main.png");
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class named in the intent's component is loaded by reflection and must be an
		// Activity.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, and makes it visible.
		Activity started = Robolectric.buildActivity(activity, intent).setup().get();
		// Running the queued main-thread work lets posted layouts and fragment transactions finish
		// before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	private static void writePng(Activity activity, String path) throws IOException {
		View screen = activity.getWindow().getDecorView();
		// The decor view must already have a size, since createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + path + " (" + activity.getClass().getSimpleName() + ")");
	}
}
