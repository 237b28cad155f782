/*
 * onSetupFinished runs once billing setup reports its result. A result other than OK is shown as a
 * toast and nothing is bought. Otherwise each id in productIds is purchased in turn. A result that
 * is not OWNED shows R.string.purchase_incomplete and the loop moves on to the next id.
 */
package main;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.dravenex.emu8bitxl.MainActivity;
import com.dravenex.emu8bitxl.R;

import billing.PurchaseHelper;
import playstore.StoreResult;
import playstore.StoreResults;

/** Buys the products once billing is set up; an owned one removes the ads for good. */
public class AdRemovalPurchase extends PurchaseHelper {
    private final Activity activity;
    private final MainActivity mainActivity;

    public AdRemovalPurchase(Activity activity, MainActivity mainActivity) {
        super(activity);
        this.activity = activity;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSetupFinished(StoreResult result) {
        if (result != StoreResults.OK) {
            Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            return;
        }
        for (String productId : productIds) {
            if (billingClient.purchase(productId) != StoreResults.OWNED) {
                Toast.makeText(activity, R.string.purchase_incomplete, Toast.LENGTH_LONG).show();
                continue;
            }
            // Written to the activity's own preferences under iap_remove_ad, the same key
            // ConsentTest presets to start with ads removed; the flag is stored before the UI
            // changes below.
            activity.getPreferences(Activity.MODE_PRIVATE).edit().putInt("iap_remove_ad", 1).apply();
            mainActivity.adsRemoved = true;
            mainActivity.findViewById(R.id.buttonRemoveAd).setVisibility(View.GONE);
            // Turning off consent.adsEnabled is what BillingTest checks to confirm that ads stop.
            mainActivity.consent.adsEnabled = false;
        }
    }
}
