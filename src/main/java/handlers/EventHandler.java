/*
 * Wraps either the activity's emulator or a purchase helper. onSetupFinished casts target to
 * PurchaseHelper, so it may only be called on a handler built from a PurchaseHelper; on one built
 * from the activity the cast throws ClassCastException.
 */
package handlers;

import com.dravenex.emu8bitxl.MainActivity;

import billing.PurchaseHelper;
import playstore.StoreResult;

/** The activity's input handler (target: the emulator, owner: the activity), or a purchase helper's setup listener. */
public class EventHandler {
    public final Object target, owner;

    public EventHandler(MainActivity activity) {
        owner = activity;
        target = activity.emulator;
    }

    public EventHandler(PurchaseHelper helper) {
        owner = target = helper;
    }

    public void onSetupFinished(StoreResult result) {
        ((PurchaseHelper) target).onSetupFinished(result);
    }
}
