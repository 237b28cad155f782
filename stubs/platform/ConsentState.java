/* Consent stand-in (the ad network's consent service is not rebuilt): the consent and privacy options status. */
package platform;

import consentinfo.PrivacyOptionsStatus;
import consentinfo.RequestParameters;
import executors.WorkQueue;

public class ConsentState {
    public final Object updateLock = new Object(), retryLock = new Object();
    public boolean updateRequested, retrying;
    public volatile RequestParameters lastParameters;
    public final WorkQueue workQueue = new WorkQueue();
    public final FormLoader formStore;
    public volatile PrivacyOptionsStatus privacy = PrivacyOptionsStatus.UNKNOWN;
    public volatile boolean consentGiven;

    public ConsentState(FormLoader formStore) {
        this.formStore = formStore;
    }

    public void setRetrying(boolean retrying) {
        synchronized (retryLock) {
            this.retrying = retrying;
        }
    }

    public boolean isRetrying() {
        synchronized (retryLock) {
            return retrying;
        }
    }

    public boolean wasUpdateRequested() {
        synchronized (updateLock) {
            return updateRequested;
        }
    }

    public PrivacyOptionsStatus privacyStatus() {
        return privacy;
    }

    public boolean canRequestAds() {
        return consentGiven || privacy == PrivacyOptionsStatus.NOT_REQUIRED;
    }
}
