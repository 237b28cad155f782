/*
 * Billing stand-in (no store is rebuilt): the client's connection state and its one purchase call.
 * It answers unpaid: a product is owned only when a test's own call put it in ownedProducts.
 */
package playstore;

import android.content.Context;

import common.BillingLogger;

import java.util.HashSet;
import java.util.Set;

public class StoreClient {
    public static final Set<String> ownedProducts = new HashSet<>();
    public final Context context;
    public final BillingLogger logger = new BillingLogger();
    public final String libraryVersion = "6.0.1";
    /** 0 idle, 1 connecting, 2 connected, 3 closed. */
    public volatile int connectionState;
    public StoreConnection connection;

    public StoreClient(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    public StoreResult purchase(String productId) {
        return isReady() && ownedProducts.contains(productId) ? StoreResults.OWNED : StoreResults.NOT_OWNED;
    }
}
