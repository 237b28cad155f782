/* Billing stand-in (no store is rebuilt): one billing log record. */
package com.google.android.gms.internal.play_billing;

import playstore.StoreResult;

public class d2_2 {
    public final int reason, operation;
    public final StoreResult result;

    public d2_2(int reason, int operation, StoreResult result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    @Override
    public String toString() {
        return "operation " + operation + " reason " + reason + ": " + result.code + " " + result.message;
    }
}
