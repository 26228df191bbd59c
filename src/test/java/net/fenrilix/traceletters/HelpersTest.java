/*
 * Checks the helpers behind the screens under Robolectric. It covers SoundManager's effects and
 * music, and TextToSpeechHandler's ties to the model's language and to MainActivity's lifetime. It
 * also covers Utils' screen measures and bitmap scaling. Each test starts from Host.setUp, which
 * gives the package a signature and the MediaPlayer its media info.
 */
package net.fenrilix.traceletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void soundsPlayAndTheMusicVolumeRampsAndStops() throws InterruptedException {
		SoundManager sounds = MyApplication.getSoundManager();
		sounds.play(R.raw.pop);
		// The SoundPool shadow records which resources were played.
		assertTrue(shadowOf(sounds.getSoundPool()).wasResourcePlayed(R.raw.pop));

		// The music player is private, so it is read by reflection.
		MediaPlayer music = ReflectionHelpers.getField(sounds, "mediaPlayer");
		sounds.playWithMediaPlayer("forestfrolic.ogg");
		assertTrue(music.isPlaying());
		sounds.setVolumeWithDelay(0.2f, 1);
		// The ramp runs over time, so this polls up to 40 times at 100 ms, 4 s in all, until the
		// volume is within 0.01 of 0.2.
		for (int i = 0; i < 40 && shadowOf(music).getLeftVolume() > 0.21f; i++)
			Thread.sleep(100);
		assertEquals(0.2f, shadowOf(music).getLeftVolume(), 0.01);

		// With the player OFF, a later playWithMediaPlayer must not start music.
		sounds.setMediaPlayerStatus(SoundManager.Status.OFF);
		assertFalse(music.isPlaying());
		sounds.playWithMediaPlayer("tune0.ogg", true, 0.5f);
		assertFalse(music.isPlaying());
	}

	@Test
	public void speechFollowsTheModelsLanguageOnceTheEngineIsReady() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.idle();
		// The most recent engine, the one MainActivity's TextToSpeechHandler made.
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		MyApplication.getModel().setLanguage(Model.Language.it);
		// The engine's ready callback is fired by hand; the language set on the model before it
		// must be applied at that point.
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.ITALIAN, shadowOf(engine).getCurrentLanguage());

		// A Locale passed to speak overrides the model's language.
		TextToSpeechHandler.getInstance().speak("B", Locale.GERMAN);
		assertEquals("B", shadowOf(engine).getLastSpokenText());
		assertEquals(Locale.GERMAN, shadowOf(engine).getCurrentLanguage());

		// destroy runs onDestroy, which shuts the engine down.
		main.destroy();
		assertTrue(shadowOf(engine).isShutdown());
	}

	@Test
	public void screenHelpersMeasureTheScreen() {
		Application application = RuntimeEnvironment.getApplication();
		DisplayMetrics metrics = application.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, Utils.getScreenWidth(), 0);
		assertEquals(metrics.heightPixels * 0.25f, Utils.heightPercentageToPixels(0.25f), 0.01);
		assertEquals(metrics.widthPixels * 0.5f, Utils.widthPercentageToPixels(0.5f), 0.01);
		assertEquals("normal", Utils.getSizeName(application));

		// Example: on a screen 800 px high, the cage tile comes out 80 by 80.
		Bitmap tile = MyApplication.getUtils().resizeResource(R.drawable.cage, Utils.HEIGHT, 0.1f);
		assertEquals((int) (metrics.heightPixels * 0.1f), tile.getWidth());
		assertEquals((int) (metrics.heightPixels * 0.1f), tile.getHeight());
		// A resource can also be named by string; with Utils.WIDTH, the tile's height is taken
		// from the screen width.
		tile = MyApplication.getUtils().resizeResource("bowl", Utils.WIDTH, 0.5f);
		assertEquals((int) (metrics.widthPixels * 0.5f), tile.getHeight());
	}
}
