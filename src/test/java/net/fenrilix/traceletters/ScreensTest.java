/*
 * Drives MainActivity and the splash screen under Robolectric as a user would: tapping drawer
 * rows, pressing back and the title's button, and setting spinners and check boxes. It lets time
 * pass on the main looper so animations and timed returns run. Each test checks the shown
 * fragment, its Command argument, the model and preferences, sounds and toasts.
 * restartWithCompletedSets stores a set count, rebuilds the application and opens the trophies
 * screen as a reward, as MainFragment does after a finished set. Billing's paid state is static
 * and is put back after use.
 */
package net.fenrilix.traceletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Host.setUp();
	}

	private Fragment shown() {
		// The screen now in MainActivity's container.
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	private void pickDrawerRow(int position) {
		// The home button opens the drawer only while no back arrow shows, so callers must be on
		// the tracing screen.
		shadowOf(main).clickMenuItem(android.R.id.home);
		ListView drawer = (ListView) main.getNavigationFragment().getView();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// The row view is built from the adapter so that the click carries a real view, position
		// and id.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		Host.idle();
		// A row tap hides the drawer itself.
		assertEquals(View.GONE, drawer.getVisibility());
	}

	private static ShadowMediaPlayer music() {
		// SoundManager's player is private and read by reflection.
		return shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(MyApplication.getSoundManager(), "mediaPlayer"));
	}

	@Test
	public void theSplashPlaysMusicAndATapOpensTheMainScreen() {
		// The purchase is stored before onCreate, which must read it into MyApplication.
		MyApplication.getPreferences().edit().putBoolean("sku_remove_ads_purchased", true).commit();
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(MyApplication.isSkuRemoveAdsPurchased());

		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		assertTrue(music().isReallyPlaying());
		assertTrue(((android.media.MediaPlayer) ReflectionHelpers.getField(MyApplication.getSoundManager(), "mediaPlayer")).isLooping());
		assertEquals(0.5f, music().getLeftVolume(), 0.001);
		// The splash's toast names the screen size.
		assertEquals("Normal sized screen", ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.getPreferences().getBoolean("installed", false));

		// Music follows the splash's lifetime: it stops on pause and plays again on resume.
		controller.pause();
		assertFalse(music().isReallyPlaying());
		controller.resume();
		assertTrue(music().isReallyPlaying());

		splash.findViewById(R.id.fullscreen_content).performClick();
		// A tap lowers the music to 0.2 and starts MainActivity, which Robolectric only records.
		assertEquals(0.2f, music().getLeftVolume(), 0.001);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theDrawerRowsOpenTheirScreensAndBackReturnsToTracing() {
		main = Host.startMain();
		assertTrue(shown() instanceof MainFragment);
		ListView drawer = (ListView) main.getNavigationFragment().getView();
		// Four rows, in drawer position order: trace, trophies, options and share.
		assertEquals(4, drawer.getAdapter().getCount());
		View row = drawer.getAdapter().getView(1, null, drawer);
		assertEquals("Trophies", ((TextView) row.findViewById(R.id.navIconTitle)).getText().toString());

		pickDrawerRow(2);
		assertTrue(shown() instanceof OptionsFragment);
		assertTrue(main.getNavigationFragment().isBackButtonVisible());
		// the title's back arrow
		shadowOf(main).clickMenuItem(android.R.id.home);
		Host.idle();
		assertTrue(shown() instanceof MainFragment);
		// Command 1 keeps the symbol that was being traced.
		assertEquals(1, shown().getArguments().getInt("Command"));
		assertFalse(main.getNavigationFragment().isBackButtonVisible());

		pickDrawerRow(1);
		TrophiesFragment trophies = (TrophiesFragment) shown();
		// A visit from the drawer, with no arguments, is expected to give command 2.
		assertEquals(2, trophies.command);
		// a plain visit plays no music and does not go back by itself
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// 15 s covers the timed return of a reward visit, which a plain visit must not make.
		assertEquals(trophies, shown());
		// the system back key
		main.onBackPressed();
		Host.idle();
		assertTrue(shown() instanceof MainFragment);
		assertEquals(1, shown().getArguments().getInt("Command"));

		// on the main screen, back leaves the app
		main.onBackPressed();
		// MainFragment's back finishes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void optionsChangeTheModelAndRemoveAdsIsNotPaidHere() {
		main = Host.startMain();
		pickDrawerRow(2);
		View options = shown().getView();
		Spinner language = (Spinner) options.findViewById(R.id.spinner_language);
		assertEquals("English", language.getSelectedItem().toString());
		Spinner level = (Spinner) options.findViewById(R.id.spinner_level);
		// Index 2 is hard, in Level order.
		level.setSelection(2);
		Host.idle();
		assertEquals(Model.Level.hard, MyApplication.getModel().getLevel());
		// One tap turns on the numbers set, which is off by default.
		options.findViewById(R.id.CheckBoxNumbers).performClick();
		assertTrue(MyApplication.getModel().isSymbolSetEnabled(Model.SymbolType.number));

		Button removeAds = (Button) options.findViewById(R.id.btnBuyRemoveAds);
		// Billing is unpaid here, so the toast shows and the button stays.
		removeAds.performClick();
		assertEquals(main.getString(R.string.remove_ads_unpaid), ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.isSkuRemoveAdsPurchased());
		assertEquals(View.VISIBLE, removeAds.getVisibility());

		options.findViewById(R.id.link_privacy_policy).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		// The privacy link opens a view intent.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());

		// Index 4 is fr, in Language order: it, en, de, es, fr.
		language.setSelection(4);
		Host.idle();
		assertEquals(Model.Language.fr, MyApplication.getModel().getLanguage());
		main.onBackPressed();
		Host.idle();
		// With settings changed, back returns with Command 0, so tracing moves to a new symbol;
		// without changes, in the drawer test, it was 1.
		assertEquals(0, shown().getArguments().getInt("Command"));
	}

	@Test
	public void aPaidRemoveAdsHidesTheButton() {
		main = Host.startMain();
		pickDrawerRow(2);
		// The paid state is static, so finally restores it even if the click throws.
		Billing.setPaid(true);
		try {
			shown().getView().findViewById(R.id.btnBuyRemoveAds).performClick();
		} finally {
			Billing.setPaid(false);
		}
		Host.idle();
		assertTrue(MyApplication.isSkuRemoveAdsPurchased());
		// onBuyRemoveAds shows the options screen again, and there the button is hidden.
		assertEquals(View.INVISIBLE, shown().getView().findViewById(R.id.btnBuyRemoveAds).getVisibility());
	}

	private void restartWithCompletedSets(int completedSets) {
		// Stored before onCreate so that the rebuilt model starts with this count.
		MyApplication.getPreferences().edit().putInt("completed_sets", completedSets).commit();
		RuntimeEnvironment.getApplication().onCreate();
		main = Host.startMain();
		MyApplication.getRandomGenerator().setSeed(1); // its first float, 0.73, shows the promoted app
		Bundle reward = new Bundle();
		reward.putInt("Command", 0);
		// Command 0 is what MainFragment sends after a finished set, so this is a reward visit.
		main.onNavigationDrawerItemSelected(1, reward);
		Host.idle();
	}

	@Test
	public void aRewardVisitUncoversTheTileOfTheLastSetAndTheAnimalsSpin() {
		restartWithCompletedSets(14); // the second of the butterflies
		View trophies = shown().getView();
		// Three seconds let the uncovering run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, trophies.findViewById(R.id.coverTiles).getVisibility());
		// After 14 sets, Tile0 and Tile6 are expected hidden, Tile1 faded to alpha 0, and Tile7
		// still visible.
		assertEquals(View.INVISIBLE, trophies.findViewById(R.id.Tile0).getVisibility());
		assertEquals(0f, trophies.findViewById(R.id.Tile1).getAlpha(), 0.01);
		assertEquals(View.INVISIBLE, trophies.findViewById(R.id.Tile6).getVisibility());
		assertEquals(View.VISIBLE, trophies.findViewById(R.id.Tile7).getVisibility());
		// The reward plays a bird sound and starts music.
		assertTrue(shadowOf(MyApplication.getSoundManager().getSoundPool()).wasResourcePlayed(R.raw.bird1));
		assertTrue(music().isReallyPlaying());
		assertTrue(((AnimationDrawable) trophies.findViewById(R.id.animalView1).getBackground()).isRunning());

		View animal = trophies.findViewById(R.id.animalView0);
		animal.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second is enough for a full turn; abs accepts either direction.
		assertEquals(360f, Math.abs(animal.getRotation()), 0.01);
		assertTrue(shadowOf(MyApplication.getSoundManager().getSoundPool()).wasResourcePlayed(R.raw.rotation));

		trophies.findViewById(R.id.animalView6).performClick();
		// The promoted app's animal opens the link from MainActivity.getAppToShow.
		assertEquals(MainActivity.getAppToShow().appLink, shadowOf(main).getNextStartedActivity().getDataString());

		// 3 + 1 + 11 = 15 s after the visit began, the reward returns to tracing with Command 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(shown() instanceof MainFragment);
		assertEquals(0, shown().getArguments().getInt("Command"));

		// after the three animals, a new round begins with the set just finished
		restartWithCompletedSets(37);
		// At 37 sets the reward resets the count to 1 and uncovers a single tile.
		assertEquals(1, MyApplication.getModel().getCompletedSets());
		assertEquals(1, ((TrophiesFragment) shown()).uncovered);

		// back before the timed return leaves nothing pending behind it
		main.onBackPressed();
		Host.idle();
		Fragment tracing = shown();
		// Idling as long as the reward's timed return shows that no late switch replaces tracing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(tracing, shown());
	}

	@Test
	public void theShareRowSignsInThenSharesTheAppsLink() {
		main = Host.startMain();
		pickDrawerRow(3);
		// The share row starts a sign-in for a result instead of opening a screen.
		ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
		// The cancelled result reaches FacebookManager through onActivityResult, and nothing is
		// posted.
		shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getTextOfLatestToast());

		pickDrawerRow(3);
		signIn = shadowOf(main).getNextStartedActivityForResult();
		// A successful sign-in goes on to the share and shows the post toast.
		shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertEquals("Post successful", ShadowToast.getTextOfLatestToast());
	}
}
