/*
 * Consent stand-in (the ad network's consent service is not rebuilt): decides from the device's region
 * whether consent and privacy options are required (EEA, UK, Switzerland) and tells the listeners on
 * the main thread.
 */
package requests;

import android.app.Activity;

import consentinfo.ConsentListeners;
import consentinfo.PrivacyOptionsStatus;
import consentinfo.RequestParameters;
import executors.WorkQueue;
import platform.ConsentState;
import platform.MainThread;
import platform.PrivacyForm;

public class ConsentUpdateTask implements Runnable {
    private static final String REGULATED = "AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO GB CH";
    private final Activity activity;
    private final ConsentListeners.Success onSuccess;
    private final ConsentListeners.Failure onFailure;

    public ConsentUpdateTask(WorkQueue queue, Activity activity, RequestParameters parameters,
                             ConsentListeners.Success onSuccess, ConsentListeners.Failure onFailure) {
        this.activity = activity;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        // The region here comes from the device's locale setting, whereas the UMP consent service
        // works out the user's region on its own servers.
        String country = activity.getResources().getConfiguration().locale.getCountry();
        if (country.length() != 2) {
            MainThread.handler.post(() -> onFailure.onConsentInfoUpdateFailed("No region to decide consent from"));
            return;
        }
        ConsentState state = platform.PlatformComponents.get(activity).consentState.get();
        boolean required = REGULATED.contains(country.toUpperCase());
        state.privacy = required ? PrivacyOptionsStatus.REQUIRED : PrivacyOptionsStatus.NOT_REQUIRED;
        if (required)
            state.formStore.pendingForm.set(new PrivacyForm());
        MainThread.handler.post(onSuccess::onConsentInfoUpdated);
    }
}
