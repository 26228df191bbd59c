/*
 * Screens placed in MainActivity's container must extend this type, because MainActivity casts the
 * shown fragment to it.
 */
package net.fenrilix.traceletters;

import android.app.Fragment;

/**
 * A screen of MainActivity. The title's back button and the system back key call
 * backButtonPressed on the screen shown.
 */
public abstract class CustomFragment extends Fragment {

	public abstract void backButtonPressed();
}
