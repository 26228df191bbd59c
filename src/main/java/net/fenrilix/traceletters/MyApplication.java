/*
 * Holds the app's shared objects in static fields, filled once in onCreate: the context, the asset
 * manager, a Model built from the assets, Utils, SoundManager and a private preference store.
 * Other code reaches them through static getters. Apart from the random generator and the two
 * flags, these fields stay null until onCreate has run. The remove-ads flag is loaded from
 * preferences at startup and written back on every set.
 */
package net.fenrilix.traceletters;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.util.Random;

public class MyApplication extends Application {
	
	public static boolean initialized = false;
	private static String TAG = "MyApplication";
	public static MyApplication mInstance;
	private static Context mContext;
	private static SoundManager mSoundManager;
	private static AssetManager mAssetManager;
	private static SharedPreferences mPreferences;
	public static boolean mSkuRemoveAdsPurchased;
	/**
	 * Created at class load, so unlike the other shared objects it can be used before onCreate.
	 */
	private static Random mRandom = new Random();
	private static Model mModel;
	private static Utils mUtils;

	
	
	public static boolean isSkuRemoveAdsPurchased() {
		return mSkuRemoveAdsPurchased;
	}

	public static MyApplication getInstance() {
		return mInstance;
	}
	
	public static Random getRandomGenerator() {
		return mRandom;
	}

	/**
	 * Sets the in-memory flag first, then saves it with a synchronous commit. Calling this before
	 * onCreate fails because mPreferences is still null.
	 */
	public static void setSkuRemoveAdsPurchased(boolean skuRemoveAdsPurchased) {
		mSkuRemoveAdsPurchased = skuRemoveAdsPurchased;
		// Store in preferences for persistance
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("sku_remove_ads_purchased", skuRemoveAdsPurchased);
		editor.commit();
	}

	public static Model getModel() {
		return mModel;
	}

	public static Utils getUtils() {
		return mUtils;
	}

	public static SharedPreferences getPreferences() {
		return mPreferences;
	}
	
	public static SoundManager getSoundManager() {
		return mSoundManager;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Goes through the stored context, so it also needs onCreate to have run.
	 */
	public static Resources getAppResources() {
		return mContext.getResources();
	}

	public static AssetManager getAssetManager() {
		return mAssetManager;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mContext = getApplicationContext();
		mAssetManager= getAssets();
		mModel = new Model(mAssetManager);
		mUtils = new Utils(mContext);
		mSoundManager = new SoundManager(mContext);
		mPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Reads the same key that setSkuRemoveAdsPurchased writes, and defaults to false when
		// nothing has been stored yet.
		mSkuRemoveAdsPurchased = mPreferences.getBoolean("sku_remove_ads_purchased", false);
		Log.i(TAG,"onCreate application ok");
	}

}
