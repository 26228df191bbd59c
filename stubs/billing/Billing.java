/*
 * Stand-in for the app store's billing service, which is not rebuilt here. No purchase can be made:
 * every purchase answers unpaid, unless a test's own call has set it to answer paid.
 */
package billing;

import android.app.Activity;

public class Billing {

	public interface OnPurchaseFinished {
		void onPurchaseFinished(String sku, boolean paid);
	}

	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void purchase(Activity activity, String sku, OnPurchaseFinished listener) {
		listener.onPurchaseFinished(sku, paid);
	}
}
