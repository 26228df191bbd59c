/*
 * Stand-in for the Facebook SDK's ShareApi. No post reaches Facebook: a share succeeds once the
 * stand-in's sign-in has succeeded, and is an error before.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi {
	public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
		if (LoginManager.getInstance().isLoggedIn())
			callback.onSuccess(new Sharer.Result());
		else
			callback.onError(new FacebookException("Not logged in"));
	}
}
