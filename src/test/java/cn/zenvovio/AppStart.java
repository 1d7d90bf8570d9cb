/*
 * Walks the app's start through its screens in order: splash, then the guide if the splash started
 * it, then the main screen. After each step it prints the visible texts and draws the window into
 * a PNG under target.
 */
package cn.zenvovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.zenvovio.panel.enter.AtyEnter;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.panel.start.AtyStart;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the server stand-in starts, Robolectric creates App from the manifest
 * and launches AtyStart; the run goes through the splash and, on a first run, the guide to
 * MainActivity, printing each screen's texts and saving target/start-*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + server.baseUrl());
		Activity splash = Robolectric.buildActivity(AtyStart.class).setup().get();
		show("splash", splash);
		// Moves the looper clock past the splash delay so the splash starts its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Activity act = splash;
		// Only a first run goes to the guide; otherwise the splash starts MainActivity directly.
		if (AtyEnter.class.getName().equals(shadowOf(splash).peekNextStartedActivity().getComponent().getClassName())) {
			AtyEnter enter = next(splash, AtyEnter.class);
			ViewPager pager = find(enter.mSlidingPlayView, ViewPager.class);
			// Steps through four guide pages, giving each page's animation time to settle before
			// the capture.
			for (int i = 0; i < 4; i++) {
				pager.setCurrentItem(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
				show("guide-" + (i + 1), enter);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			act = enter;
		}
		MainActivity main = next(act, MainActivity.class);
		// Waits until the main screen shows any text, then gives its loading two more seconds.
		waitFor(() -> texts(main.getWindow().getDecorView()).length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		show("main", main);
	}

	private static void show(String name, Activity act) throws Exception {
		View root = act.getWindow().getDecorView();
		System.out.println("== " + name + " (" + act.getClass().getSimpleName() + ")\n" + texts(root));
		// The bitmap is at least 1×1 because createBitmap refuses a zero width or height.
		Bitmap bm = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
