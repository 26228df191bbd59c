/*
 * Builds the options screen and writes each change straight into the shared model from
 * MyApplication, with no save step. Language, level and order come from spinners and symbol sets
 * from four check boxes, and each spinner and box is first set from the model's current values.
 * Picking a language also loads that language's letter sounds and sets a flag. backButtonPressed
 * reads that flag to choose the command it sends back to drawer item 0, then clears it. A button
 * hands the remove-ads purchase to the host activity, which must be a MainActivity that also
 * implements MainFragment.OnMainFragmentEventListener, since both casts rely on it.
 */
package net.fenrilix.traceletters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

public class OptionsFragment extends CustomFragment
{

	public final static String LAYOUT = "LAYOUT";

	/**
	 * Host activity kept from onAttach; the purchase, navigation and back handlers cast it to
	 * reach their calls.
	 */
	private Activity activity;

	private Runnable mUpdateTask;

	private Handler mHandler = new Handler();

	private Spinner langSpinner;

	private ArrayAdapter<CharSequence> langAdapter;

	private ArrayAdapter<CharSequence> levelAdapter;

	private ArrayAdapter<CharSequence> orderAdapter;

	private Spinner levelSpinner;

	private Spinner orderSpinner;

	private Spinner directionsSpinner;

	private ArrayAdapter<CharSequence> directionsAdapter;

	int layout_resource;

	ImageButton[] imageButtons = new ImageButton[6];

	/**
	 * Set when the language spinner reports a position other than the one shown at creation;
	 * backButtonPressed reads and resets it.
	 */
	private boolean newLanguageSelected = false;

	/**
	 * Filled in onCreateView with one box per symbol type, so later lookups by type always find a
	 * box.
	 */
	private HashMap<Model.SymbolType, CheckBox> symbolSetsCheckBoxes = new HashMap<Model.SymbolType, CheckBox>();
	private Button btnBuyRemoveAds;

	private TextView privacyPolicyLink;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rv = inflater.inflate(R.layout.options_fragment_layout, container, false);

		// ----------------------------------------------------------------------------
		// LANGUAGE
		// ----------------------------------------------------------------------------

		langAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.languages, R.layout.spinner_item);
		langAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		langSpinner = (Spinner) rv.findViewById(R.id.spinner_language);
		langSpinner.setAdapter(langAdapter);
		// The enum ordinal is used as the spinner position, so the languages array must list its
		// items in Model.Language order; ordinal 1 selects the second entry.
		final int lang = MyApplication.getModel().getLanguage().ordinal();
		langSpinner.setSelection(lang);
		// A spinner may also report its initial selection. Then position equals lang, so the model
		// gets its own value back, loadSounds skips letters already in the map, and the flag stays
		// false.
		langSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> spinner, View arg1, int position, long id)
			{

				// Items are matched by their display text, not by position. A label outside these
				// five leaves the model alone, yet a position other than lang still sets the flag.
				if (langAdapter.getItem(position).toString().equals("English"))
				{
					MyApplication.getModel().setLanguage(Model.Language.en);
					// Letters that are already in the map for this language are skipped, so only
					// missing samples load here.
					MyApplication.getSoundManager().loadSounds(Model.Language.en);
				}
				else if (langAdapter.getItem(position).toString().equals("Italian"))
				{
					MyApplication.getModel().setLanguage(Model.Language.it);
					MyApplication.getSoundManager().loadSounds(Model.Language.it);
				}
				else if (langAdapter.getItem(position).toString().equals("German"))
				{
					MyApplication.getModel().setLanguage(Model.Language.de);
					MyApplication.getSoundManager().loadSounds(Model.Language.de);
				}
				else if (langAdapter.getItem(position).toString().equals("Spanish"))
				{
					MyApplication.getModel().setLanguage(Model.Language.es);
					MyApplication.getSoundManager().loadSounds(Model.Language.es);
				}
				else if (langAdapter.getItem(position).toString().equals("French"))
				{
					MyApplication.getModel().setLanguage(Model.Language.fr);
					MyApplication.getSoundManager().loadSounds(Model.Language.fr);
				}
				// lang is the position at creation, not the last pick, so choosing another
				// language and then the first one again still leaves the flag set.
				if (lang != position)
					newLanguageSelected = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}

		});

		// ----------------------------------------------------------------------------
		// LEVEL
		// ----------------------------------------------------------------------------

		levelAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.levels, R.layout.spinner_item);
		levelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		levelSpinner = (Spinner) rv.findViewById(R.id.spinner_level);
		levelSpinner.setAdapter(levelAdapter);
		// As with language, the levels array must follow the order of Model.Level.
		int lev = MyApplication.getModel().getLevel().ordinal();
		levelSpinner.setSelection(lev);
		levelSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> spinner, View arg1, int position, long id)
			{

				// Text outside easy, medium and hard leaves the level unchanged.
				if (levelAdapter.getItem(position).toString().equals("easy"))
				{
					MyApplication.getModel().setLevel(Model.Level.easy);
				}
				else if (levelAdapter.getItem(position).toString().equals("medium"))
				{
					MyApplication.getModel().setLevel(Model.Level.medium);
				}
				else if (levelAdapter.getItem(position).toString().equals("hard"))
				{
					MyApplication.getModel().setLevel(Model.Level.hard);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}

		});

		// ----------------------------------------------------------------------------
		// ORDER
		// ----------------------------------------------------------------------------

		orderAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.orders, R.layout.spinner_item);
		orderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		orderSpinner = (Spinner) rv.findViewById(R.id.spinner_order);
		orderSpinner.setAdapter(orderAdapter);
		// The orders array must follow the order of Model.Order for this selection to match.
		int order = MyApplication.getModel().getOrder().ordinal();
		orderSpinner.setSelection(order);
		orderSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> spinner, View arg1, int position, long id)
			{

				if (orderAdapter.getItem(position).toString().equals("random"))
				{
					MyApplication.getModel().setOrder(Model.Order.random);
				}
				else if (orderAdapter.getItem(position).toString().equals("sequence"))
				{
					MyApplication.getModel().setOrder(Model.Order.sequence);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		// ----------------------------------------------------------------------------
		// SYMBOL SET
		// ----------------------------------------------------------------------------

		symbolSetsCheckBoxes.put(Model.SymbolType.uppercase, (CheckBox) rv.findViewById(R.id.CheckBoxUppercase));
		symbolSetsCheckBoxes.get(Model.SymbolType.uppercase).setChecked(
				MyApplication.getModel().isSymbolSetEnabled(Model.SymbolType.uppercase));

		symbolSetsCheckBoxes.put(Model.SymbolType.lowercase, (CheckBox) rv.findViewById(R.id.CheckBoxLowercase));
		symbolSetsCheckBoxes.get(Model.SymbolType.lowercase).setChecked(
				MyApplication.getModel().isSymbolSetEnabled(Model.SymbolType.lowercase));

		symbolSetsCheckBoxes.put(Model.SymbolType.number, (CheckBox) rv.findViewById(R.id.CheckBoxNumbers));
		symbolSetsCheckBoxes.get(Model.SymbolType.number).setChecked(
				MyApplication.getModel().isSymbolSetEnabled(Model.SymbolType.number));
		
		symbolSetsCheckBoxes.put(Model.SymbolType.cursive, (CheckBox) rv.findViewById(R.id.CheckBoxCursive));
		symbolSetsCheckBoxes.get(Model.SymbolType.cursive).setChecked(
				MyApplication.getModel().isSymbolSetEnabled(Model.SymbolType.cursive));

		// Listeners are attached only after all four boxes hold model values, so the setChecked
		// calls above write nothing back to the model.
		symbolSetsCheckBoxes.get(Model.SymbolType.uppercase).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// Each toggle writes its one type to the model at once.
						MyApplication.getModel().setSymbolsSet(Model.SymbolType.uppercase, isChecked);
					}
				});

		symbolSetsCheckBoxes.get(Model.SymbolType.lowercase).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						MyApplication.getModel().setSymbolsSet(Model.SymbolType.lowercase, isChecked);
					}
				});

		symbolSetsCheckBoxes.get(Model.SymbolType.cursive).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						MyApplication.getModel().setSymbolsSet(Model.SymbolType.cursive, isChecked);
					}
				});

		symbolSetsCheckBoxes.get(Model.SymbolType.number).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						MyApplication.getModel().setSymbolsSet(Model.SymbolType.number, isChecked);
					}
				});

		// ----------------------------------------------------------------------------
		// REMOVE ADS
		// ----------------------------------------------------------------------------
		btnBuyRemoveAds = (Button) rv.findViewById(R.id.btnBuyRemoveAds);
		// The purchase itself is left to the host activity through its listener interface.
		btnBuyRemoveAds.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				((MainFragment.OnMainFragmentEventListener) activity).onBuyRemoveAds();
			}
		});

		// INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
		if (MyApplication.isSkuRemoveAdsPurchased())
			btnBuyRemoveAds.setVisibility(View.INVISIBLE);

		// ----------------------------------------------------------------------------
		// PRIVACY POLICY
		// ----------------------------------------------------------------------------

		privacyPolicyLink = (TextView) rv.findViewById(R.id.link_privacy_policy);
		// Opens the policy page in whatever app handles ACTION_VIEW for a web address.
		privacyPolicyLink.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.app-maker.example/privacy-policy/letters-tracing"));
				startActivity(browserIntent);			}
		});

		((MainActivity) activity).getNavigationFragment().backButtonVisible(true);

		return rv;
	}

	/**
	 * Returns to drawer item 0 with a Command extra: 0 after a language change, 1 otherwise.
	 */
	@Override
	public void backButtonPressed()
	{
		Log.i("OptionsFragment", "back");
		if (newLanguageSelected)
		{
			Bundle args = new Bundle();
			args.putInt("Command", 0);
			((MainActivity) activity).onNavigationDrawerItemSelected(0, args);
		}
		else
		{
			Bundle args = new Bundle();
			args.putInt("Command", 1);
			((MainActivity) activity).onNavigationDrawerItemSelected(0, args);
		}
		// Cleared so a second back press on this instance sends 1 unless the language changes
		// again.
		newLanguageSelected = false;
	}
}
