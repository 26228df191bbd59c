/*
 * Plays the app's audio on two channels: a SoundPool for short effects and per-language letter
 * samples, and one MediaPlayer for a single track read from the assets sounds folder. The
 * constructor queues each effect into the pool, keyed in sfxSounds by its raw resource id. It then
 * starts a background task that fills soundsMap, which holds one character-to-sample map per
 * Model.Language ordinal. A Status gates the player: OFF stops it, and while OFF, play, pause and
 * resume do nothing. mediaPlayerVol holds the last volume set by playWithMediaPlayer or a ramp,
 * and later ramps start from it.
 */
package net.fenrilix.traceletters;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SoundManager
{
	private final static String TAG = "SoundManager";

	public static enum Status
	{
		ON, OFF
	};

	public SoundPool soundPool;

	private MediaPlayer mediaPlayer = null;
	private float mediaPlayerVol = 1.0f;
	private Status mediaPlayerStatus = Status.ON;;

	String[] ok =
	{ "Bravissimo", "Wonderful", "Super", "", "", "" };
	String[] bad =
	{ "Non esatto", "Not right", "", "", "", "" };

	private Context mContext;

	/**
	 * Every entry is already lower case or a digit, so loadSounds stores one key per character.
	 */
	private char[] sounds =
	{ 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
			'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	/**
	 * Maps a raw resource id to the sample id SoundPool.load returned. play unboxes the entry, so
	 * an id not loaded in the constructor throws NullPointerException there.
	 */
	HashMap<Integer, Integer> sfxSounds = new HashMap<Integer, Integer>();

	// Languages Map
	List<Map<Character, Integer>> soundsMap = new ArrayList<Map<Character, Integer>>();

	/**
	 * Nine praise effects; playRandomOk picks among them uniformly.
	 */
	int[] okSounds =
	{	R.raw.ok0, R.raw.ok1, R.raw.ok2, R.raw.ok3, R.raw.ok4, R.raw.ok5, R.raw.ok6, R.raw.ok7, R.raw.ok8};
	Random randomGenerator = new Random();

	public SoundManager(Context mContext)
	{
		// At most 10 sounds play at once, all on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mediaPlayer = null;
		mediaPlayerVol = 1.0f;
		mediaPlayerStatus = Status.ON;

		Log.i(TAG, "Sound manager constructor");

		this.mContext = mContext;

		// One map per language, indexed by ordinal, so get(language.ordinal()) works for each
		// Model.Language; the maps must exist before the loading task starts.
		for (int i = 0; i < Model.Language.values().length; i++)
		{
			soundsMap.add(i, new HashMap<Character, Integer>());
		}

		// load returns the sample id at once while decoding goes on, so a sound played right after
		// startup may stay silent.
		sfxSounds.put(R.raw.ok0, soundPool.load(this.mContext, R.raw.ok0, 1));
		sfxSounds.put(R.raw.ok1, soundPool.load(this.mContext, R.raw.ok1, 1));
		sfxSounds.put(R.raw.ok2, soundPool.load(this.mContext, R.raw.ok2, 1));
		sfxSounds.put(R.raw.ok3, soundPool.load(this.mContext, R.raw.ok3, 1));
		sfxSounds.put(R.raw.ok4, soundPool.load(this.mContext, R.raw.ok4, 1));
		sfxSounds.put(R.raw.ok5, soundPool.load(this.mContext, R.raw.ok5, 1));
		sfxSounds.put(R.raw.ok6, soundPool.load(this.mContext, R.raw.ok6, 1));
		sfxSounds.put(R.raw.ok7, soundPool.load(this.mContext, R.raw.ok7, 1));
		sfxSounds.put(R.raw.ok8, soundPool.load(this.mContext, R.raw.ok8, 1));

		sfxSounds.put(R.raw.sound_ko, soundPool.load(this.mContext, R.raw.sound_ko, 1));
		sfxSounds.put(R.raw.pop, soundPool.load(this.mContext, R.raw.pop, 1));
		sfxSounds.put(R.raw.cat, soundPool.load(this.mContext, R.raw.cat, 1));
		sfxSounds.put(R.raw.dog, soundPool.load(this.mContext, R.raw.dog, 1));
		sfxSounds.put(R.raw.chimes, soundPool.load(this.mContext, R.raw.chimes, 1));
		sfxSounds.put(R.raw.ohoh, soundPool.load(this.mContext, R.raw.ohoh, 1));
		sfxSounds.put(R.raw.ohno, soundPool.load(this.mContext, R.raw.ohno, 1));
		sfxSounds.put(R.raw.chimes, soundPool.load(this.mContext, R.raw.chimes, 1));

		// click sounds
		sfxSounds.put(R.raw.click, soundPool.load(this.mContext, R.raw.click, 1));
		sfxSounds.put(R.raw.click1, soundPool.load(this.mContext, R.raw.click1, 1));
		sfxSounds.put(R.raw.click2, soundPool.load(this.mContext, R.raw.click2, 1));
		sfxSounds.put(R.raw.rotation, soundPool.load(this.mContext, R.raw.rotation, 1));

		sfxSounds.put(R.raw.bird1, soundPool.load(this.mContext, R.raw.bird1, 1));

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// The letter samples of every language load off the UI thread.
		new LoadSoundsTask().execute();
	}

	public SoundPool getSoundPool()
	{
		return soundPool;
	}

	public void stop(int streamID)
	{
		soundPool.stop(streamID);
	}

	public SoundManager.Status getMediaPlayerStatus()
	{
		return mediaPlayerStatus;
	}

	public void pauseMediaPlayer()
	{
		// A player stopped by Status.OFF can neither pause nor start.
		if (mediaPlayerStatus == Status.ON)
			mediaPlayer.pause();
	}
	
	public void resumeMediaPlayer()
	{
		if (mediaPlayerStatus == Status.ON)
			mediaPlayer.start();
	}

	/**
	 * OFF also stops the player, so the next track needs playWithMediaPlayer to reset and prepare
	 * it again.
	 */
	public void setMediaPlayerStatus(Status status)
	{
		mediaPlayerStatus = status;
		if (status == Status.OFF)
			mediaPlayer.stop();
	}

	public void playWithMediaPlayer(String name)
	{
		playWithMediaPlayer(name, false, 1.0f);
	}

	/**
	 * Leaves mediaPlayerVol alone, so after playing at 0.5 and calling setVolume(0.2f), a later
	 * ramp starts from 0.5.
	 */
	public void setVolume(final float vol)
	{
		mediaPlayer.setVolume(vol, vol);
	}

	public void setVolumeWithDelay(final float endVol, int delayMillis)
	{
		// The timer runs on a daemon thread, and each tick writes the shared mediaPlayerVol from
		// that thread.
		final Timer timer = new Timer(true);
		// After delayMillis, the ramp runs in eight equal steps at 250 ms, about 2 s in all. From
		// 1.0 to 0.2 the step is -0.1. If endVol equals the current volume, the step is 0 and the
		// first run cancels the timer.
		final float step = (endVol - mediaPlayerVol) / 8.0f;
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				mediaPlayerVol += step;
				mediaPlayer.setVolume(mediaPlayerVol, mediaPlayerVol);
				// Float sums drift, so the end is tested with a 0.01 tolerance rather than
				// equality.
				if (Math.abs(mediaPlayerVol - endVol) < 0.01)
				{
					timer.cancel();
					timer.purge();
				}
			}
		};
		timer.scheduleAtFixedRate(timerTask, delayMillis, 250);
	}

	/**
	 * Replaces any current track with assets/sounds/name. reset clears the old source so
	 * setDataSource is allowed, prepare runs on the calling thread before start, and vol becomes
	 * the base for later ramps.
	 */
	public void playWithMediaPlayer(String name, boolean loop, float vol)
	{
		if (mediaPlayerStatus == Status.OFF)
			return;
		mediaPlayerVol = vol;
		AssetManager assetManager = MyApplication.getAssetManager();
		AssetFileDescriptor afd;
		try
		{
			afd = assetManager.openFd("sounds/" + name);
			mediaPlayer.reset();
			mediaPlayer.setVolume(vol, vol);
			mediaPlayer.setLooping(loop);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor is closed once setDataSource has returned.
			afd.close();
			mediaPlayer.prepare();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		mediaPlayer.start();
	}

	/**
	 * Returns the SoundPool stream id, which stop(int) accepts.
	 */
	public int play(int sound)
	{
		int sampleID = sfxSounds.get(sound);
		int streamID = soundPool.play(sampleID, 1, 1, 0, 0, 1.0f);
		return streamID;
	}

	public int playRandomOk()
	{
		return play(okSounds[randomGenerator.nextInt(okSounds.length)]);
	}

	/**
	 * A character missing from the language's map gives null, and unboxing it throws
	 * NullPointerException. The catch then plays a random praise sound, so 'a' in a language with
	 * no a sample still makes a sound.
	 */
	public void playLetter(Model.Language language, Character character)
	{
		try
		{
			soundPool.play(soundsMap.get(language.ordinal()).get(character), 1, 1, 0, 0, 1.0f);
		}
		catch (NullPointerException npe)
		{
			playRandomOk();
		}
	}

	/**
	 * Returns the map held for that ordinal itself, which the loader may still be filling.
	 */
	public Map<Character, Integer> getSoundsMap(int language)
	{
		return soundsMap.get(language);
	}

	/**
	 * doInBackground runs loadSounds for each language off the UI thread; the other callbacks only
	 * log or record a time.
	 */
	private class LoadSoundsTask extends AsyncTask<Void, Void, String>
	{
		long start = 0l;

		@Override
		protected void onPreExecute()
		{
			Log.d(TAG, "AsyncTask started");
			start = System.currentTimeMillis();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			Log.i(TAG, "Loading sounds ...");
			loadSounds();
			return "";
		}

		@Override
		protected void onCancelled(String result)
		{
			Log.d(TAG, "AsyncTask cancelled");
		}

		@Override
		protected void onPostExecute(String result)
		{
			Log.i(TAG, "******** Loading sounds finished");
		}
	}

	/**
	 * Walks Model.Language in ordinal order; calling it again reloads nothing already in the maps.
	 */
	public void loadSounds()
	{
		for (Model.Language language : Model.Language.values())
		{
			loadSounds(language);
		}
	}

	/**
	 * Looks up raw resources named language name, underscore, character: Model.Language.en with
	 * 'b' gives en_b. A character that is already a key is never loaded again.
	 */
	public void loadSounds(Model.Language language)
	{
		char inUpperCase;
		char inLowerCase;
		Resources currentRes = MyApplication.getAppResources();
		for (int i = 0; i < sounds.length; i++)
		{
			inUpperCase = sounds[i];
			inLowerCase = Character.toLowerCase(sounds[i]);

			if (!soundsMap.get(language.ordinal()).containsKey(inUpperCase))
			{
				int waveID = currentRes.getIdentifier(language.name() + "_" + inLowerCase, "raw", mContext
						.getPackageName());
				// getIdentifier gives 0 when no raw resource has that name, so that character
				// keeps no sample.
				if (waveID == 0)
					continue;

				int soundID = soundPool.load(mContext, waveID, 1);
				// load returns 0 on failure, so only nonzero sample ids enter the map.
				if (soundID != 0)
				{
					soundsMap.get(language.ordinal()).put(inUpperCase, soundID);
					if (inUpperCase != inLowerCase)
						soundsMap.get(language.ordinal()).put(inLowerCase, soundID);
				}
			}
		}

		Log.d(TAG, "Sounds loaded");
	}

}
