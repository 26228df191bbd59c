/*
 * Stand-in for the Facebook SDK's LoginManager. No Facebook server is reached: a sign-in is a
 * request started for result, whose answer the activity hands to CallbackManager.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

	/** The request code of a sign-in request. */
	public static final int REQUEST_CODE = 64206;

	private static final LoginManager instance = new LoginManager();
	private boolean loggedIn = false;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(callback);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions",
				new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * The SDK's LoginManager has no such flag; there, the sign-in state comes from the current
	 * AccessToken.
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
