/* Consent stand-in (the ad network's consent service is not rebuilt): ends a consent retry that failed. */
package errors;

import consentinfo.ConsentListeners;
import platform.ConsentState;

public class RetryFailureListener implements ConsentListeners.Failure {
    private final ConsentState state;

    public RetryFailureListener(ConsentState state) {
        this.state = state;
    }

    @Override
    public void onConsentInfoUpdateFailed(String message) {
        state.setRetrying(false);
    }
}
