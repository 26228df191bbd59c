/*
 * Shows the symbol to trace and reacts to a finished trace. The symbol is drawn only once the
 * DrawingView reports its size, because the SymbolMask is built at that size. The same mask gives
 * the DrawingView its target and the ImageView its guide. On a good trace the model advances:
 * within a set the next symbol is shown in place, and after the last one the trophies screen opens
 * as a reward.
 */
package net.fenrilix.traceletters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Locale;

/**
 * The tracing screen: the DrawingView over the guide of the model's current symbol. With
 * "Command" 0 in its arguments it moves to a new symbol, otherwise it goes on with the current one.
 */
public class MainFragment extends CustomFragment implements DrawingView.OnChildSizeChanged {

	public interface OnMainFragmentEventListener {
		void onBuyRemoveAds();
	}

	private static final DrawingView.ShaderType[] SHADERS = { DrawingView.ShaderType.pastel_blue,
			DrawingView.ShaderType.pastel_orange, DrawingView.ShaderType.pastel_green };

	private DrawingView mDrawingView;
	private ImageView mSymbolGuide;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment_layout, container, false);
		mSymbolGuide = (ImageView) rootView.findViewById(R.id.symbolGuide);
		mDrawingView = (DrawingView) rootView.findViewById(R.id.drawingView);
		// The DrawingView calls its host on its first layout.
		mDrawingView.setFragment(this);
		Bundle args = getArguments();
		// Bundle.getInt gives 0 for a missing key, so a Bundle without Command also moves on; a
		// null Bundle or another value, such as the 1 a back arrow sends, keeps the current
		// symbol.
		if (args != null && args.getInt("Command") == 0)
			MyApplication.getModel().nextSymbol();
		((MainActivity) getActivity()).getNavigationFragment().backButtonVisible(false);
		return rootView;
	}

	@Override
	public void onChildSizeChanged(int w, int h) {
		showSymbol();
	}

	/** Shows the model's current symbol at the DrawingView's size and says it. */
	private void showSymbol() {
		Model.Symbol symbol = MyApplication.getModel().getSymbol();
		SymbolMask symbolMask = new SymbolMask(symbol, mDrawingView.viewWidth, mDrawingView.viewHeight);
		mDrawingView.setSymbolMask(symbolMask);
		mDrawingView.setSymbol(symbol);
		// Each symbol gets one of the three shaders, picked at random.
		mDrawingView.setShader(SHADERS[MyApplication.getRandomGenerator().nextInt(SHADERS.length)]);
		mSymbolGuide.setImageBitmap(symbolMask.getBitmap());
		// Language constant names serve as language codes, so Model.Language.it speaks with new
		// Locale("it").
		TextToSpeechHandler.getInstance().speak(String.valueOf(symbol.symbol),
				new Locale(MyApplication.getModel().getLanguage().name()));
	}

	/** The trace fits: the symbol is cheered, then the next one is shown, or a finished set rewarded. */
	@Override
	public void onLetterCompleted() {
		Model model = MyApplication.getModel();
		// The sound is taken from the current symbol before completeSymbol moves the model past
		// it.
		MyApplication.getSoundManager().playLetter(model.getLanguage(), model.getSymbol().symbol);
		if (model.completeSymbol()) {
			// No symbol is left to trace, so later lifts cannot count the set again.
			mDrawingView.setSymbol(null);
			// Command 0 makes the trophies screen a reward visit for the set just finished.
			Bundle args = new Bundle();
			args.putInt("Command", 0);
			((MainActivity) getActivity()).onNavigationDrawerItemSelected(1, args);
		} else {
			showSymbol();
		}
	}

	@Override
	public void backButtonPressed() {
		// Tracing is the root screen, so back here leaves the app.
		getActivity().finish();
	}
}
