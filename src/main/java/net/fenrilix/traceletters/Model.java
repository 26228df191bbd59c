/*
 * Keeps what to trace and how strictly, and the count of finished sets. The enabled sets are laid
 * out in SymbolType order as one pass, which is shuffled when the order is random. getSymbol reads
 * the pass at the current position, while completeSymbol and nextSymbol walk through it. A change
 * of order or of the enabled sets starts a new pass from its first symbol. Every setter commits to
 * preferences at once, so a rebuilt model reads the same state back.
 */
package net.fenrilix.traceletters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The symbols to trace, the settings and the progress. A set is one pass through the symbols of
 * the enabled symbol sets. Settings and completed sets are kept in the "myPrefs" preferences.
 */
public class Model {

	/**
	 * Constant names are stored in preferences and used as locale codes, so renaming one breaks
	 * both stored settings and speech.
	 */
	public enum Language { it, en, de, es, fr };

	public enum Level { easy, medium, hard };

	public enum Order { random, sequence };

	/**
	 * Ordinals index SYMBOLS and MAX_COVERAGES, and this order is the order of the sets within a
	 * pass.
	 */
	public enum SymbolType { uppercase, lowercase, number, cursive };

	/**
	 * Per level, in Level order: the share of the letter a trace must cover (scaled by the symbol's
	 * maxCoverage), and the share of the trace that may lie outside the letter.
	 */
	private static final float[] INSIDE_THRESHOLDS = { 0.5f, 0.65f, 0.8f };
	/**
	 * Example: on medium, the letter A (maxCoverage 0.32) needs 0.65 × 0.32 ≈ 0.21 of its mask
	 * covered, with at most 0.2 of the trace outside it.
	 */
	private static final float[] OUTSIDE_THRESHOLDS = { 0.3f, 0.2f, 0.1f };

	/**
	 * Cursive reuses the lower case letters; only the typeface differs.
	 */
	private static final String[] SYMBOLS = { "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz", "0123456789",
			"abcdefghijklmnopqrstuvwxyz" };

	/**
	 * Per SymbolType and symbol: the share of its SymbolMask that a trace along the middle of its
	 * strokes covers, with the trace as wide as DrawingView draws it.
	 */
	private static final float[][] MAX_COVERAGES = { {
			0.32f, 0.29f, 0.29f, 0.29f, 0.23f, 0.21f, 0.29f, 0.23f, 0.16f, 0.23f, 0.32f, 0.20f, 0.25f,
			0.23f, 0.31f, 0.26f, 0.34f, 0.28f, 0.26f, 0.25f, 0.23f, 0.28f, 0.31f, 0.37f, 0.30f, 0.27f }, {
			0.30f, 0.26f, 0.26f, 0.27f, 0.35f, 0.23f, 0.29f, 0.21f, 0.14f, 0.27f, 0.29f, 0.18f, 0.30f,
			0.21f, 0.28f, 0.27f, 0.27f, 0.16f, 0.26f, 0.22f, 0.21f, 0.27f, 0.29f, 0.37f, 0.29f, 0.23f }, {
			0.28f, 0.24f, 0.26f, 0.27f, 0.27f, 0.27f, 0.29f, 0.26f, 0.30f, 0.30f }, {
			0.69f, 0.70f, 0.55f, 0.86f, 0.60f, 0.75f, 0.71f, 0.62f, 0.40f, 0.67f, 0.66f, 0.65f, 0.62f,
			0.59f, 0.58f, 0.56f, 0.60f, 0.56f, 0.61f, 0.52f, 0.46f, 0.66f, 0.73f, 0.67f, 0.64f, 0.77f } };

	/**
	 * A new instance is made for every pass, so two passes never share Symbol objects.
	 */
	public static class Symbol {
		public final char symbol;
		public final Typeface typeface;
		/** The share of the letter that a trace along its strokes covers. */
		public final float maxCoverage;

		Symbol(char symbol, Typeface typeface, float maxCoverage) {
			this.symbol = symbol;
			this.typeface = typeface;
			this.maxCoverage = maxCoverage;
		}
	}

	private final Typeface mPrintTypeface;
	private final Typeface mCursiveTypeface;
	private final SharedPreferences mPreferences;
	private Language mLanguage;
	private Level mLevel;
	private Order mOrder;
	private int mCompletedSets;
	/**
	 * Never empty after newPass, because the upper case letters fill in when no set is enabled.
	 */
	private final List<Symbol> mPass = new ArrayList<Symbol>();
	/**
	 * Always a valid index into mPass: completeSymbol stops on the last symbol, and nextSymbol
	 * rebuilds the pass instead of running past it.
	 */
	private int mPosition;

	public Model(AssetManager assetManager) {
		mPrintTypeface = Typeface.createFromAsset(assetManager, "fonts/DejaVuSans-Bold.ttf");
		mCursiveTypeface = Typeface.createFromAsset(assetManager, "fonts/Ecolier-court.ttf");
		// MyApplication opens its preferences only after building the model.
		mPreferences = MyApplication.getContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// Stored names must match an enum constant, since valueOf throws on any other name.
		mLanguage = Language.valueOf(mPreferences.getString("language", Language.en.name()));
		mLevel = Level.valueOf(mPreferences.getString("level", Level.easy.name()));
		mOrder = Order.valueOf(mPreferences.getString("order", Order.random.name()));
		mCompletedSets = mPreferences.getInt("completed_sets", 0);
		newPass();
	}

	private void newPass() {
		mPass.clear();
		// Sets join in SymbolType order, so in a sequential pass the numbers come before the
		// cursive letters.
		for (SymbolType type : SymbolType.values()) {
			if (isSymbolSetEnabled(type))
				addSymbols(type);
		}
		// With every set unchecked the upper case letters are traced.
		if (mPass.isEmpty())
			addSymbols(SymbolType.uppercase);
		// Shuffling with the shared generator makes the order follow its seed.
		if (mOrder == Order.random)
			Collections.shuffle(mPass, MyApplication.getRandomGenerator());
		// A new pass always starts at its first symbol, so any progress within the old pass is
		// dropped.
		mPosition = 0;
	}

	private void addSymbols(SymbolType type) {
		String symbols = SYMBOLS[type.ordinal()];
		Typeface typeface = type == SymbolType.cursive ? mCursiveTypeface : mPrintTypeface;
		// Coverages are matched to symbols by index, so each row must be as long as its string:
		// 26, 26, 10 and 26.
		for (int i = 0; i < symbols.length(); i++)
			mPass.add(new Symbol(symbols.charAt(i), typeface, MAX_COVERAGES[type.ordinal()][i]));
	}

	private void save(String key, String value) {
		// commit writes before returning, so the value is stored when this call ends.
		mPreferences.edit().putString(key, value).commit();
	}

	public Symbol getSymbol() {
		return mPass.get(mPosition);
	}

	/** Moves to the next symbol; after the last one of a set a new set begins. */
	public void nextSymbol() {
		// At the last symbol the increment reaches mPass.size() and a new pass is built; in random
		// order that pass is shuffled again.
		if (++mPosition >= mPass.size())
			newPass();
	}

	/**
	 * Called when the current symbol was traced. Returns true, and counts a completed set, when it
	 * was the last symbol of its set; the next call to nextSymbol starts the new set. Otherwise it
	 * moves to the next symbol.
	 */
	public boolean completeSymbol() {
		// Example with ten digits: at position 8 this moves to 9 and returns false; at position 9
		// it counts the set and stays on 9.
		if (mPosition < mPass.size() - 1) {
			nextSymbol();
			return false;
		}
		setCompletedSets(mCompletedSets + 1);
		return true;
	}

	public int getCompletedSets() {
		return mCompletedSets;
	}

	private void setCompletedSets(int completedSets) {
		mCompletedSets = completedSets;
		// Committed at once so that a rebuilt model reads the same count.
		mPreferences.edit().putInt("completed_sets", completedSets).commit();
	}

	/** Starts a new round of trophies, in which the set just finished is the first. */
	public void resetProgress() {
		setCompletedSets(1);
	}

	public Language getLanguage() {
		return mLanguage;
	}

	public void setLanguage(Language language) {
		mLanguage = language;
		save("language", language.name());
	}

	public Level getLevel() {
		return mLevel;
	}

	public void setLevel(Level level) {
		mLevel = level;
		save("level", level.name());
	}

	public Order getOrder() {
		return mOrder;
	}

	public void setOrder(Order order) {
		// The spinner reports its preset order too: only a change starts a new set.
		if (order == mOrder)
			return;
		mOrder = order;
		save("order", order.name());
		// A new pass follows the change, shuffled or in order, from its first symbol.
		newPass();
	}

	public boolean isSymbolSetEnabled(SymbolType type) {
		// Keys are "set_" plus the SymbolType name; with nothing stored, only uppercase is on.
		return mPreferences.getBoolean("set_" + type.name(), type == SymbolType.uppercase);
	}

	public void setSymbolsSet(SymbolType type, boolean enabled) {
		// A new pass is built even when the value did not change, so every call restarts the set.
		mPreferences.edit().putBoolean("set_" + type.name(), enabled).commit();
		newPass();
	}

	public float getInsideThreshold() {
		// Level's ordinal indexes both threshold arrays, so each array must hold one value per
		// Level.
		return INSIDE_THRESHOLDS[mLevel.ordinal()];
	}

	public float getOutsideThreshold() {
		return OUTSIDE_THRESHOLDS[mLevel.ordinal()];
	}
}
