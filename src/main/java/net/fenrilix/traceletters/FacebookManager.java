/*
 * Wraps the Facebook SDK for one activity: a login that asks for publish permission and a link
 * share of the app's store listing. loginForPublishing registers a callback on the shared
 * CallbackManager and then starts the login. The result comes back through the activity's
 * onActivityResult, which must pass it to handleActivityResult so the CallbackManager can dispatch
 * it. shareLink posts through ShareApi and reports via shareCallback.
 */
package net.fenrilix.traceletters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.Arrays;
import java.util.List;

public class FacebookManager {
  private LoginManager loginManager;
  /**
   * Holds the most recently constructed instance, which getInstance returns; it is null before any
   * construction.
   */
  private static FacebookManager facebookManager;
  private CallbackManager callbackManager;
  private Activity activity;

  public static FacebookManager getInstance() { return facebookManager; }

  public interface OnLoginResult {
    void onLoginCompleted(int status);
  }

  public FacebookManager(Activity a) {
    facebookManager=this;
    activity =a;
    callbackManager = CallbackManager.Factory.create();
  }

  /**
   * Only success reaches onLoginResult, with status 0; cancel and error are logged only.
   */
  void loginForPublishing(final OnLoginResult onLoginResult) {
    final List<String> permissionNeeds = Arrays.asList("publish_actions");
    loginManager = LoginManager.getInstance();
    loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        Log.i("dd", "facebook login successful");
        onLoginResult.onLoginCompleted(0);
      }

      @Override
      public void onCancel() {
        Log.e("dd", "facebook login canceled");
      }

      @Override
      public void onError(FacebookException exception) {
        Log.e("dd", "facebook login failed error");
      }
    });
    loginManager.logInWithPublishPermissions(activity, permissionNeeds);
  }

  public void shareLink() {
    ShareLinkContent content = new ShareLinkContent.Builder()
      .setContentTitle("Letters Tracing")
      .setContentDescription("Learn with fun with Letters Tracing. The child will be rewarded with a nice animation and has to touch some funny icons... Teach your child to write the whole traceletters with fun. Handwriting has never been so easy!")
      .setImageUrl(Uri.parse("https://apps.example/home/traceletters256.png"))
      .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))
      .build();

    ShareApi.share(content, shareCallback);
  }

  /**
   * Returns true when the request code matched, so the caller knows the result was consumed.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // request code used by the Facebook login flow
    if (requestCode == 64206) {
      if(callbackManager != null)
        callbackManager.onActivityResult(requestCode, resultCode, data);
      return true;
    }
    return false;
  }


  /**
   * Success shows a toast on the stored activity; cancel and error are only logged.
   */
  private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
    @Override
    public void onCancel() {
      Log.d("FacebookManager", "Canceled");
    }

    @Override
    public void onError(FacebookException error) {
      Log.d("FacebookManager", String.format("Error: %s", error.toString()));
    }

    @Override
    public void onSuccess(Sharer.Result result) {
      Log.d("FacebookManager", "Success!");
      Toast.makeText(activity, "Post successful", Toast.LENGTH_SHORT).show();
    }


    private void showResult(String title, String alertMessage) {
      String msg="Message " + alertMessage;
      Log.i("FacebookManager", msg);
     }
  };
}
