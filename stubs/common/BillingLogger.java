/* Billing stand-in (no store is rebuilt): writes billing log records to the log. */
package common;

import com.google.android.gms.internal.play_billing.d2_2;
import com.google.android.gms.internal.play_billing.q_2;

public class BillingLogger {
    public void logSuccess(d2_2 record) {
        q_2.d("BillingLogger", "success: " + record);
    }

    public void logFailure(d2_2 record) {
        q_2.e("BillingLogger", "failure: " + record);
    }
}
