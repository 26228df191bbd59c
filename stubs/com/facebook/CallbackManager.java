/*
 * Stand-in for the Facebook SDK's CallbackManager. Facebook sign-in is an outside service that is
 * not rebuilt here: this hands the result of the stand-in's sign-in request to the callbacks
 * registered on it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {

	private final List<FacebookCallback<LoginResult>> callbacks = new ArrayList<FacebookCallback<LoginResult>>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void register(FacebookCallback<LoginResult> callback) {
		callbacks.add(callback);
	}

	/** A sign-in result: success to every callback on RESULT_OK, cancel otherwise. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE)
			return false;
		// The Intent data is ignored and onError is never called here, unlike the Facebook SDK,
		// which reads the result from that data.
		boolean success = resultCode == Activity.RESULT_OK;
		LoginManager.getInstance().setLoggedIn(success);
		for (FacebookCallback<LoginResult> callback : callbacks) {
			if (success)
				callback.onSuccess(new LoginResult());
			else
				callback.onCancel();
		}
		return true;
	}
}
