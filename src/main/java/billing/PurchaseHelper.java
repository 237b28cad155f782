/*
 * Base for store purchases. It holds a StoreClient built from the given context and a product id
 * list that starts empty and is filled by callers. Subclasses act on the billing setup result.
 */
package billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import playstore.StoreClient;
import playstore.StoreResult;

public abstract class PurchaseHelper {
    public final StoreClient billingClient;
    public final List<String> productIds = new ArrayList<>();

    public PurchaseHelper(Context context) {
        billingClient = new StoreClient(context);
    }

    public abstract void onSetupFinished(StoreResult result);
}
