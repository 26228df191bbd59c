/*
 * Provides the drawer as a plain ListView that is shown and hidden by changing its visibility. It
 * also holds the flag that tells MainActivity what the title's button does. A row tap hides the
 * list and passes the row's position to MainActivity. Screens set the flag through
 * backButtonVisible when they create their views.
 */
package net.fenrilix.traceletters;

import android.app.ActionBar;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The left drawer: a row of icon and title for each of MainActivity's screens and for sharing on
 * Facebook, in the order of onNavigationDrawerItemSelected's positions. The title's button opens
 * it, or shows a back arrow while a screen other than the main one is shown.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Positions must line up with the navigation_titles array and with the cases of
	 * onNavigationDrawerItemSelected.
	 */
	private static final Integer[] ICONS = { R.drawable.ic_trace, R.drawable.ic_trophies, R.drawable.ic_options,
			R.drawable.ic_share };

	private ListView mDrawerListView;
	private boolean mBackButtonVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = new ListView(getActivity());
		mDrawerListView.setBackgroundColor(Color.WHITE);
		mDrawerListView.setAdapter(new NavigationItemsList(getActivity(),
				getResources().getStringArray(R.array.navigation_titles), ICONS));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has to be visible to be tapped, so toggling here hides it before the
				// screen changes.
				toggleDrawer();
				((MainActivity) getActivity()).onNavigationDrawerItemSelected(position, null);
			}
		});
		// Hidden until the title's button toggles it.
		mDrawerListView.setVisibility(View.GONE);
		return mDrawerListView;
	}

	public void toggleDrawer() {
		mDrawerListView.setVisibility(mDrawerListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public boolean isBackButtonVisible() {
		return mBackButtonVisible;
	}

	/** Shows the back arrow in the title instead of the drawer button, or the drawer button again. */
	public void backButtonVisible(boolean visible) {
		mBackButtonVisible = visible;
		ActionBar actionBar = getActivity().getActionBar();
		// Always enabled, so the title's button shows on every screen and only its icon changes.
		actionBar.setDisplayHomeAsUpEnabled(true);
		// 0 gives the theme's back arrow.
		actionBar.setHomeAsUpIndicator(visible ? 0 : R.drawable.ic_drawer);
	}
}
