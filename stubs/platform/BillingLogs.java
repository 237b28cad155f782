/* Billing stand-in (no store is rebuilt): builds the billing log records. */
package platform;

import com.google.android.gms.internal.play_billing.d2_2;

import playstore.StoreResult;
import playstore.StoreResults;

public final class BillingLogs {
    public static d2_2 success(int operation) {
        return new d2_2(0, operation, StoreResults.OK);
    }

    public static d2_2 failure(int reason, int operation, StoreResult result) {
        return new d2_2(reason, operation, result);
    }
}
