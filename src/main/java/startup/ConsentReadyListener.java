/*
 * onConsentInfoUpdated is called again from the form's dismiss callback, so the state is checked
 * after each answer, and the form shows again while consent is still required and not given. If no
 * form has loaded yet, it falls through to canRequestAds and starts ads only if that allows them.
 */
package startup;

import ads.AdsManager;
import consentinfo.ConsentListeners;
import consentinfo.PrivacyOptionsStatus;
import platform.ConsentState;
import platform.PrivacyForm;

/** Shows the loaded consent form when consent is required and not yet given, then starts ads once allowed. */
public class ConsentReadyListener implements ConsentListeners.Success {
    private final AdsManager ads;

    public ConsentReadyListener(int kind, AdsManager ads) {
        this.ads = ads;
    }

    @Override
    public void onConsentInfoUpdated() {
        ConsentState state = ads.consentInformation;
        PrivacyForm form = state.formStore.loadedForm.get();
        if (state.privacyStatus() == PrivacyOptionsStatus.REQUIRED && !state.consentGiven && form != null)
            form.show(ads.activity, error -> onConsentInfoUpdated());
        else if (state.canRequestAds())
            ads.initAds();
    }
}
