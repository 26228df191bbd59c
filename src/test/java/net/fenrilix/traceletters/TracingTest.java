/*
 * Robolectric tests that drive the tracing screen end to end. Each test starts MainActivity
 * through Host, takes its DrawingView and feeds Host.draw lists of three-int points, mostly the
 * centre line that Host derives from the view's symbol mask. A good trace is expected to play a
 * cheer, move on to the next symbol and speak it, and the last symbol of a set opens
 * TrophiesFragment before tracing returns. Steps that depend on time are reached by idling the
 * main looper for 15 seconds. The level and symbol are changed directly on the model that
 * MyApplication returns.
 */
package net.fenrilix.traceletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapShader;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TracingTest {

	private MainActivity main;
	/**
	 * Both fields are looked up again after a restart or a fragment swap, so that the test keeps
	 * using the view that is on screen.
	 */
	private DrawingView drawingView;

	@Before
	public void setUp() {
		Host.setUp();
		Host.digitsInSequence();
		main = Host.startMain();
		drawingView = (DrawingView) main.findViewById(R.id.drawingView);
	}

	private List<int[]> centreLine() {
		// The centre line is worked out afresh on each call from the current view's mask and size,
		// because the symbol and the view change between traces.
		return Host.centreLine(drawingView.getSymbolMask(), drawingView.viewWidth, drawingView.viewHeight);
	}

	@Test
	public void tracingTheSymbolIsCheeredAndTheNextOneIsShownAndSaid() {
		// Host.digitsInSequence in setUp makes the digits come in order, so the first is '0' and a
		// good trace leads to '1'.
		assertEquals('0', drawingView.symbol.symbol);
		ShadowSoundPool soundPool = shadowOf(MyApplication.getSoundManager().getSoundPool());
		Host.draw(drawingView, centreLine());

		boolean cheered = false;
		// The cheer may be any one of okSounds, so the check passes if at least one of them was
		// played.
		for (int ok : MyApplication.getSoundManager().okSounds)
			cheered |= soundPool.wasResourcePlayed(ok);
		assertTrue(cheered);
		assertEquals('1', drawingView.symbol.symbol);
		assertEquals("1", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	@Test
	public void aTraceAlongTheStrokesFitsAtEveryLevelAndAScribbleOrHalfTraceDoesNot() {
		for (Model.Level level : Model.Level.values()) {
			MyApplication.getModel().setLevel(level);
			for (int i = 0; i < 10; i++) {
				Model.Symbol symbol = drawingView.symbol;
				Host.draw(drawingView, centreLine());
				// The check compares object identity; the message names the level and the digit,
				// so a failure shows which case did not fit.
				assertTrue(level + " " + symbol.symbol, drawingView.symbol != symbol);
			}
			// the set's reward, then tracing again
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			// The reward swaps the fragment, so the view is looked up again before the next
			// level's traces.
			drawingView = (DrawingView) main.findViewById(R.id.drawingView);
		}
		// A scribble beside the symbol: along the view's left and right edges.
		List<int[]> scribble = new ArrayList<int[]>();
		for (int y = 0; y < drawingView.viewHeight; y += 8) {
			// For example, with viewHeight 800 the points go (4,0), (w-4,800), (4,8), (w-4,792)
			// and so on. The third value is 1 only for the pair at y == 0.
			scribble.add(new int[] { 4, y, y == 0 ? 1 : 0 });
			scribble.add(new int[] { drawingView.viewWidth - 4, drawingView.viewHeight - y, y == 0 ? 1 : 0 });
		}
		MyApplication.getModel().setLevel(Model.Level.easy);
		char symbol = drawingView.symbol.symbol;
		Host.draw(drawingView, scribble);
		assertEquals(symbol, drawingView.symbol.symbol);

		// Half of the symbol, its upper half, fits at easy but not at hard.
		MyApplication.getModel().setLevel(Model.Level.hard);
		List<int[]> upperHalf = new ArrayList<int[]>();
		// Only points above the middle are kept; with viewHeight 800 that means p[1] < 400.
		for (int[] p : centreLine())
			if (p[1] < drawingView.viewHeight / 2)
				upperHalf.add(p);
		drawingView.clear();
		Host.draw(drawingView, upperHalf);
		assertEquals(symbol, drawingView.symbol.symbol);
		// checkResult judges the trace already drawn against the level set now, so the same half
		// trace fails at hard and passes at easy.
		assertFalse(drawingView.checkResult());
		MyApplication.getModel().setLevel(Model.Level.easy);
		assertTrue(drawingView.checkResult());
	}

	@Test
	public void theLastSymbolOfASetOpensTheTrophiesAsARewardThenTracingGoesOn() {
		Model model = MyApplication.getModel();
		// Nine steps from '0' reach '9', the last digit of the set.
		for (int i = 0; i < 9; i++)
			model.nextSymbol();
		// The activity is started again, so its view shows the symbol the model now holds.
		main = Host.startMain();
		drawingView = (DrawingView) main.findViewById(R.id.drawingView);
		assertEquals('9', drawingView.symbol.symbol);

		Host.draw(drawingView, centreLine());
		assertEquals(1, model.getCompletedSets());
		TrophiesFragment trophies = (TrophiesFragment) main.getFragmentManager().findFragmentById(R.id.container);
		// After the first set is completed, TrophiesFragment is expected to show command 0 and one
		// uncovered trophy.
		assertEquals(0, trophies.command);
		assertEquals(1, trophies.uncovered);

		// Fifteen seconds of main-looper time run out the reward, after which MainFragment comes
		// back, starting again at '0'.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		MainFragment tracing = (MainFragment) main.getFragmentManager().findFragmentById(R.id.container);
		assertNotNull(tracing);
		drawingView = (DrawingView) main.findViewById(R.id.drawingView);
		assertEquals('0', drawingView.symbol.symbol);
	}

	@Test
	public void theTraceIsDrawnInPastelPatternsOrInPlainColours() {
		drawingView.setShader(DrawingView.ShaderType.pastel_orange);
		assertTrue(drawingView.mLinePaintIn.getShader() instanceof BitmapShader);
		assertTrue(drawingView.mLinePaintOut.getShader() instanceof BitmapShader);

		drawingView.setColor(Color.BLUE);
		assertNull(drawingView.mLinePaintIn.getShader());
		assertEquals(Color.BLUE, drawingView.mLinePaintIn.getColor());
		assertEquals(Color.RED, drawingView.mLinePaintOut.getColor());
	}
}
