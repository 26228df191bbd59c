/*
 * Shows a full-screen splash that starts a looping tune at half volume and, when tapped, lowers it
 * to 0.2 and opens MainActivity. On creation it also shows a toast naming the screen size class
 * and logs a Base64 SHA digest of each signing certificate. On first run it records an "installed"
 * flag in the shared preferences. onPause and onResume pause and restart the tune through the
 * shared SoundManager, which ignores both while its player is OFF.
 */
package net.fenrilix.traceletters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends Activity
{
	private static final boolean AUTO_HIDE = true;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;
	private String installerName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash);

		View screen = findViewById(R.id.fullscreen_content);

		final Intent intent = new Intent(this, MainActivity.class);

		screen.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				MyApplication.getSoundManager().setVolume(0.2f);
				startActivity(intent);
			}
		});
		
		// If the player status is OFF, this call returns without playing.
		MyApplication.getSoundManager().playWithMediaPlayer("tune0.ogg", true, 0.5f);

		// Keeps only the size bits of screenLayout; XLARGE and undefined sizes fall to the default
		// branch.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize)
		{
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			Toast.makeText(this, "Large screen", Toast.LENGTH_SHORT).show();
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			Toast.makeText(this, "Normal sized screen", Toast.LENGTH_SHORT).show();
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			Toast.makeText(this, "Small sized screen", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "Screen size is neither large, normal or small", Toast.LENGTH_LONG).show();
		}

		try
		{
			// GET_SIGNATURES fills info.signatures; when no installer package is reported,
			// installerName becomes "unknown".
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			installerName = getPackageManager().getInstallerPackageName(getPackageName());
			if (installerName == null)
			{
				installerName = "unknown";
			}

			// One log line per signature, holding the Base64 text of its SHA digest.
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("KeyHash:", "KeyHash " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		
		SharedPreferences prefs = MyApplication.getPreferences();
		// Defaults to false, so the branch runs only when the flag was never written.
		boolean alreadyInstalled = prefs.getBoolean("installed", false);
		
		if (!alreadyInstalled)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("installed", true);
			// commit writes the flag synchronously on this thread.
			editor.commit();
			Log.i("SplashActivity", "First install");
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.getSoundManager().pauseMediaPlayer();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyApplication.getSoundManager().resumeMediaPlayer();
	}

}
