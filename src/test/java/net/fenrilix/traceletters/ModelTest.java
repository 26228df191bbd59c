/*
 * Tests Model against its preferences under Robolectric, with only the digits enabled and in
 * sequence, so every pass is 0 to 9. passOfDigits completes symbols until a set ends and returns
 * what was traced. That lets one test check both a pass's content and the set count. Other tests
 * cover the level thresholds, persistence across a rebuilt application, and the SymbolMask built
 * for the first digit.
 */
package net.fenrilix.traceletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	private Model model;

	@Before
	public void setUp() {
		Host.digitsInSequence();
		// The application's own model, so it holds what Host.digitsInSequence just set.
		model = MyApplication.getModel();
	}

	private String passOfDigits() {
		StringBuilder pass = new StringBuilder();
		boolean completed = false;
		while (!completed) {
			pass.append(model.getSymbol().symbol);
			// The symbol is read before completeSymbol, so the set's last symbol is included.
			completed = model.completeSymbol();
		}
		return pass.toString();
	}

	@Test
	public void aHarderLevelIsStricter() {
		// Starting below and above every threshold lets the first level pass the comparison.
		float inside = 0, outside = 1;
		for (Model.Level level : Model.Level.values()) {
			model.setLevel(level);
			assertTrue(level.name(), model.getInsideThreshold() > inside && model.getOutsideThreshold() < outside);
			inside = model.getInsideThreshold();
			outside = model.getOutsideThreshold();
		}
	}

	@Test
	public void aSetIsOnePassThroughTheEnabledSetsAndCountsWhenFinished() {
		assertEquals("0123456789", passOfDigits());
		assertEquals(1, model.getCompletedSets());
		// the last symbol stays until the next set begins
		assertEquals('9', model.getSymbol().symbol);
		model.nextSymbol();
		assertEquals('0', model.getSymbol().symbol);

		// A change of order starts a new, shuffled pass of the same ten digits.
		model.setOrder(Model.Order.random);
		String random = passOfDigits();
		Set<Character> digits = new HashSet<Character>();
		for (char c : random.toCharArray())
			digits.add(c);
		// Ten distinct digits in ten symbols means a permutation, with nothing repeated or lost.
		assertEquals(10, digits.size());
		assertEquals(10, random.length());
		assertEquals(2, model.getCompletedSets());

		// Numbers come first, then cursive letters, in SymbolType order.
		model.setSymbolsSet(Model.SymbolType.cursive, true);
		model.setOrder(Model.Order.sequence);
		assertEquals('0', model.getSymbol().symbol);
		for (int i = 0; i < 10; i++)
			model.nextSymbol();
		assertEquals('a', model.getSymbol().symbol);

		// with every set unchecked the upper case letters are traced
		model.setSymbolsSet(Model.SymbolType.cursive, false);
		model.setSymbolsSet(Model.SymbolType.number, false);
		assertEquals('A', model.getSymbol().symbol);

		model.resetProgress();
		assertEquals(1, model.getCompletedSets());
	}

	@Test
	public void settingsAndProgressSurviveARestart() {
		model.setLanguage(Model.Language.de);
		model.setLevel(Model.Level.hard);
		passOfDigits();

		// The model is rebuilt from stored preferences, so every value below must have been
		// committed.
		RuntimeEnvironment.getApplication().onCreate();
		Model restarted = MyApplication.getModel();
		assertEquals(Model.Language.de, restarted.getLanguage());
		assertEquals(Model.Level.hard, restarted.getLevel());
		assertEquals(Model.Order.sequence, restarted.getOrder());
		assertTrue(restarted.isSymbolSetEnabled(Model.SymbolType.number));
		assertFalse(restarted.isSymbolSetEnabled(Model.SymbolType.uppercase));
		// passOfDigits above finished one set.
		assertEquals(1, restarted.getCompletedSets());
	}

	@Test
	public void aMaskHoldsTheSymbolCentredAndNothingOffItsBitmap() {
		int width = 120, height = 200;
		// The current symbol is '0', the first of the sequential digits.
		SymbolMask mask = new SymbolMask(model.getSymbol(), width, height);
		byte[] bytes = mask.getBytes();
		assertEquals(width * height, bytes.length);
		assertTrue(mask.contains(width / 2, height / 4)); // the top of the 0
		assertFalse(mask.contains(width / 2, height / 2)); // its hole
		assertFalse(mask.contains(0, 0));
		assertFalse(mask.contains(-1, height / 4));
		assertFalse(mask.contains(width, height / 4));
		assertFalse(mask.contains(width / 2, height));
		// rows are packed with the width as stride
		for (int y = 0; y < height; y += 7)
			for (int x = 0; x < width; x += 5)
				assertEquals(bytes[x + y * width] != 0, mask.contains(x, y));
		// centred: as much of it left of the middle as right
		int left = 0, right = 0;
		for (int i = 0; i < bytes.length; i++)
			if (bytes[i] != 0) {
				if (i % width < width / 2) left++;
				else right++;
			}
		// Example: 1000 pixels left of the middle and 1040 right gives 0.96, within the 0.05
		// allowed.
		assertEquals(1.0, (double) left / right, 0.05);
	}
}
