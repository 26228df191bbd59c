/*
 * Caches display metrics in static fields when a Utils is constructed, so the static getters and
 * percentage conversions return 0 until one exists. It maps the screen layout size class to a
 * name. It decodes drawables and scales them to a square whose side is a fraction of the screen
 * width or height.
 */
package net.fenrilix.traceletters;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

public class Utils {

    public static final String TAG = "Utils";

	/**
	 * Axis selectors for resizeResource; any value other than HEIGHT (0) is treated as width.
	 */
	public static int WIDTH = 1;
	public static int HEIGHT = 0;
	
	Context mContext; 
	String mPackageName;
	static float dpi;
	static float screen_width_px;
	static float screen_height_px;
	static float dipX;
	static float dipY;
	
	Resources mResources;
	
	public Utils(Context context) {
    	mContext = context;
    	mResources = mContext.getResources();
    	mPackageName = mContext.getPackageName();

    	DisplayMetrics metrics = mResources.getDisplayMetrics();

    	dpi = metrics.xdpi;
    	screen_width_px = metrics.widthPixels;
    	screen_height_px = metrics.heightPixels;
    	// dp = dip = pixels / density
    	dipX = (metrics.widthPixels * DisplayMetrics.DENSITY_DEFAULT) / dpi;
    	dipY = (metrics.heightPixels * DisplayMetrics.DENSITY_DEFAULT) / dpi;
    	
    	Log.d(TAG, "xpx " + metrics.widthPixels + " ypx " + metrics.heightPixels);
    	Log.d(TAG, "xdip " + dipX + " ydip " + dipY);
	}
	public static float getScreenWidth() {
		return screen_width_px;
	}
	public static float getScreenHeight() {
		return screen_height_px;
	}
	/**
	 * percentage is a fraction, so 0.5 gives half the screen width.
	 */
	public static float widthPercentageToPixels(float percentage) {
		return percentage * screen_width_px;
	}
	public static float heightPercentageToPixels(float percentage) {
		return percentage * screen_height_px;
	}
	public static String getSizeName(Context context) {
	    int screenLayout = context.getResources().getConfiguration().screenLayout;
	    // Masks off everything but the size bits so they match the SIZE constants.
	    screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

	    switch (screenLayout) {
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	            return "small";
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	            return "normal";
	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	            return "large";
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	            return "xlarge";
	        default:
	            return "undefined";
	    }
	}
	
	Bitmap resizeBitmap(Bitmap bitmap, float width, float height) {
		// The casts truncate toward zero, and filter false scales without bilinear smoothing.
		return Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, false);
	}
	Bitmap resizeResource(int id, int axis, float value) {
		Bitmap bm = BitmapFactory.decodeResource(mResources, id);
		// The output is square whatever the source shape: 0.25 on a 1920 px tall screen gives
		// 480x480.
		if(axis == HEIGHT) {
			return resizeBitmap(bm, screen_height_px*value, screen_height_px*value);
		} else {
			return resizeBitmap(bm, screen_width_px*value, screen_width_px*value);
		}
	}
	Bitmap resizeResource(String name, int axis, float value) {
	    // Looks the name up among drawables of the app's own package.
	    int id = mResources.getIdentifier(name, "drawable", mPackageName);
		Bitmap bm = BitmapFactory.decodeResource(mResources, id);
		if(axis == HEIGHT) {
			return resizeBitmap(bm, screen_height_px*value, screen_height_px*value);
		} else {
			return resizeBitmap(bm, screen_width_px*value, screen_width_px*value);
		}
	}

}
