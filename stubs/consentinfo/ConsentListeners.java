/* Consent stand-in (the ad network's consent service is not rebuilt): the consent update's listeners. */
package consentinfo;

public interface ConsentListeners {
    interface Success {
        void onConsentInfoUpdated();
    }

    interface Failure {
        void onConsentInfoUpdateFailed(String message);
    }
}
