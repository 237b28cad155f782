/* Consent stand-in (the ad network's consent service is not rebuilt): ends a consent retry that succeeded. */
package callbacks;

import consentinfo.ConsentListeners;
import platform.ConsentState;

public class RetrySuccessListener implements ConsentListeners.Success {
    private final ConsentState state;

    public RetrySuccessListener(int kind, ConsentState state) {
        this.state = state;
    }

    @Override
    public void onConsentInfoUpdated() {
        state.setRetrying(false);
    }
}
