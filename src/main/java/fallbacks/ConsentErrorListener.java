/*
 * Logs a warning with the failure message when updating consent information fails; nothing is
 * retried here.
 */
package fallbacks;

import android.util.Log;

import consentinfo.ConsentListeners;

public class ConsentErrorListener implements ConsentListeners.Failure {
    public ConsentErrorListener(int kind) {
    }

    @Override
    public void onConsentInfoUpdateFailed(String message) {
        Log.w("Consent", "consent information update failed: " + message);
    }
}
