/*
 * Shared set-up and input for tests. setUp gives the package a signature and every media source a
 * known duration. digitsInSequence narrows the model to a predictable pass. centreLine turns a
 * SymbolMask into an ordered list of points along its strokes, and draw replays that list as touch
 * events on a DrawingView, so a test can trace a symbol as a finger would.
 */
package net.fenrilix.traceletters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The host's part of a start (a signed package, media the MediaPlayer knows), and traces to draw. */
class Host {

	static void setUp() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
		// Every media source reports 60000 ms and is ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Only the digits, in sequence. */
	static void digitsInSequence() {
		// Afterwards the pass is 0 to 9 in order, at position 0.
		Model model = MyApplication.getModel();
		// The order is set first so that the new passes built by the set changes below are never
		// shuffled.
		model.setOrder(Model.Order.sequence);
		model.setSymbolsSet(Model.SymbolType.number, true);
		model.setSymbolsSet(Model.SymbolType.uppercase, false);
	}

	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the committed transaction that shows the tracing screen.
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The centre line of the symbol's strokes: its mask thinned to one pixel (Zhang-Suen). */
	static List<int[]> centreLine(SymbolMask m, int w, int h) {
		boolean[] on = new boolean[w * h];
		// Example: with w = 120, index 245 is x 5, y 2.
		for (int i = 0; i < w * h; i++) on[i] = m.contains(i % w, i / w);
		boolean changed = true;
		while (changed) {
			changed = false;
			// Zhang-Suen's two sub-passes; rounds repeat until neither sub-pass removes a pixel.
			for (int pass = 0; pass < 2; pass++) {
				List<Integer> off = new ArrayList<>();
				// Border pixels are never examined, so they are never removed.
				for (int y = 1; y < h - 1; y++) for (int x = 1; x < w - 1; x++) {
					int i = y * w + x;
					if (!on[i]) continue;
					// Neighbours run clockwise from north: N, NE, E, SE, S, SW, W, NW.
					boolean[] n = { on[i - w], on[i - w + 1], on[i + 1], on[i + w + 1], on[i + w], on[i + w - 1], on[i - 1], on[i - w - 1] };
					int b = 0, a = 0;
					// b counts the set neighbours, and a counts off-to-on steps around the ring; a
					// == 1 means removing the pixel keeps its neighbours connected.
					for (int k = 0; k < 8; k++) { if (n[k]) b++; if (!n[k] && n[(k + 1) % 8]) a++; }
					// Pass 0 keeps pixels with N, E and S or with E, S and W set, which peels the
					// south-east side; pass 1 peels the north-west.
					boolean c = pass == 0 ? !(n[0] && n[2] && n[4]) && !(n[2] && n[4] && n[6]) : !(n[0] && n[2] && n[6]) && !(n[0] && n[4] && n[6]);
					if (b >= 2 && b <= 6 && a == 1 && c) off.add(i);
				}
				// Pixels are cleared only after the scan, so every test within a sub-pass sees the
				// same image.
				for (int i : off) on[i] = false;
				changed |= !off.isEmpty();
			}
		}
		List<int[]> pts = new ArrayList<>();
		// Only points on every third column or row are kept; a thin horizontal line on a row not
		// divisible by 3 keeps one pixel in three.
		for (int i = 0; i < w * h; i++) if (on[i] && (i % w) % 3 == 0 || on[i] && (i / w) % 3 == 0) pts.add(new int[] { i % w, i / w });
		// strokes: a walk to the nearest point; a jump of more than 8 px starts a new stroke (third value 1) a greedy walk to the nearest point; a jump of more than 8 px starts a new stroke (third value 1)
		List<int[]> chain = new ArrayList<>();
		int[] cur = null;
		while (!pts.isEmpty()) {
			int best = 0; long bd = Long.MAX_VALUE;
			if (cur != null) for (int i = 0; i < pts.size(); i++) { long dx = pts.get(i)[0] - cur[0], dy = pts.get(i)[1] - cur[1]; if (dx * dx + dy * dy < bd) { bd = dx * dx + dy * dy; best = i; } }
			int[] p = pts.remove(best);
			// The first point leaves bd at Long.MAX_VALUE, so it starts a stroke; later, a step 6
			// right and 6 down gives 72, which is over 64 and also starts one.
			chain.add(new int[] { p[0], p[1], bd > 64 ? 1 : 0 });
			cur = p;
		}
		return chain;
	}

	/** Draws the strokes of trace as a finger would (down, moves, up) until the symbol changes. */
	static void draw(DrawingView view, List<int[]> trace) {
		Model.Symbol symbol = view.symbol;
		// Comparing by reference stops the replay once the view holds another symbol or none, as
		// happens after a finished trace.
		for (int i = 0; i < trace.size() && view.symbol == symbol; i++) {
			int[] p = trace.get(i);
			touch(view, p[2] == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[0], p[1]);
			// A stroke ends where the list ends or where the next point starts a new stroke, and
			// an UP is sent at that point.
			if (i == trace.size() - 1 || trace.get(i + 1)[2] == 1)
				touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
		}
		idle();
	}

	static void touch(DrawingView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the last argument is the meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
