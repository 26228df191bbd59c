/*
 * Hosts every screen in one container and routes navigation between them. Drawer rows and screens
 * call onNavigationDrawerItemSelected, which either replaces the container's fragment with a new
 * screen carrying the given arguments or, for the last row, starts a Facebook sign-in followed by
 * a share. The back key and the title's button both reach the shown screen's backButtonPressed.
 * The one exception is the title's button while no back arrow is shown: then it toggles the
 * drawer. FacebookManager and TextToSpeechHandler are made in onCreate, before the first screen is
 * shown, and speech is shut down in onDestroy.
 */
package net.fenrilix.traceletters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import billing.Billing;

/**
 * Holds the screens (MainFragment, TrophiesFragment, OptionsFragment) under the title and the left
 * drawer that leads to them.
 */
public class MainActivity extends Activity implements MainFragment.OnMainFragmentEventListener {

	private static final AppMarketingInfo APP_TO_SHOW = new AppMarketingInfo(R.drawable.promo_app_anim,
			"https://play.google.com/store/apps/developer?id=Fenrilix");

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private TextToSpeechHandler mTextToSpeechHandler;

	public static AppMarketingInfo getAppToShow() {
		return APP_TO_SHOW;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		// The new object is not kept here; later calls reach it through
		// FacebookManager.getInstance().
		new FacebookManager(this);
		mTextToSpeechHandler = new TextToSpeechHandler(this);
		// On a recreation the fragment manager restores the screen that was shown, so only a first
		// start opens the tracing screen.
		if (savedInstanceState == null)
			onNavigationDrawerItemSelected(0, null);
	}

	public NavigationDrawerFragment getNavigationFragment() {
		return mNavigationDrawerFragment;
	}

	/**
	 * Shows the screen of the drawer's row at position with args, or shares the app on Facebook
	 * once logged in.
	 */
	public void onNavigationDrawerItemSelected(int position, Bundle args) {
		CustomFragment fragment;
		switch (position) {
		case 0:
			fragment = new MainFragment();
			break;
		case 1:
			fragment = new TrophiesFragment();
			break;
		case 2:
			fragment = new OptionsFragment();
			break;
		default:
			// Position 3, the share row, and any other position land here, and the container is
			// left as it is.
			FacebookManager.getInstance().loginForPublishing(new FacebookManager.OnLoginResult() {
				@Override
				public void onLoginCompleted(int status) {
					FacebookManager.getInstance().shareLink();
				}
			});
			return;
		}
		fragment.setArguments(args);
		// The transaction is not added to a back stack, so the back key never pops screens; each
		// screen's backButtonPressed decides where to go.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private CustomFragment getShownFragment() {
		return (CustomFragment) getFragmentManager().findFragmentById(R.id.container);
	}

	@Override
	public void onBackPressed() {
		// Every fragment in the container must be a CustomFragment, or this cast throws a
		// ClassCastException.
		getShownFragment().backButtonPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home)
			return super.onOptionsItemSelected(item);
		// While a screen other than tracing shows the back arrow, the home button acts as back; on
		// the tracing screen it opens or closes the drawer.
		if (mNavigationDrawerFragment.isBackButtonVisible())
			getShownFragment().backButtonPressed();
		else
			mNavigationDrawerFragment.toggleDrawer();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result of the Facebook sign-in started for the share row comes back through here.
		FacebookManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBuyRemoveAds() {
		Billing.purchase(this, "sku_remove_ads", new Billing.OnPurchaseFinished() {
			@Override
			public void onPurchaseFinished(String sku, boolean paid) {
				if (paid) {
					MyApplication.setSkuRemoveAdsPurchased(true);
					// The options screen is shown again, now without the button.
					onNavigationDrawerItemSelected(2, null);
				} else {
					Toast.makeText(MainActivity.this, R.string.remove_ads_unpaid, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		mTextToSpeechHandler.shutdown();
		super.onDestroy();
	}
}
