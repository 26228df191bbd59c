/*
 * Supplies list rows built from the navigation_item layout, each showing the title and icon found
 * at the same position in the two arrays.
 */
package net.fenrilix.traceletters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for navigation rows. titles and imageId are parallel arrays, so imageId needs at least
 * as many entries as titles.
 */
public class NavigationItemsList extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] titles;
	private final Integer[] imageId;

	public NavigationItemsList(Activity context, String[] titles, Integer[] imageId) {
		super(context, R.layout.navigation_item, titles);
		this.context = context;
		this.titles = titles;
		this.imageId = imageId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, and any view passed in for reuse is ignored.
		View rowView = inflater.inflate(R.layout.navigation_item, null, true);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.navIconTitle);
		// The title view is only made visible for a non-empty title. An empty string leaves the
		// visibility the layout gives it.
		if (titles[position].length() > 0) {
			txtTitle.setText(titles[position]);
			txtTitle.setVisibility(View.VISIBLE);
		}
		imageView.setImageResource(imageId[position]);
		return rowView;
	}

}
