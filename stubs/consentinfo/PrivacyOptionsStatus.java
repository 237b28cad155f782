/* Consent stand-in (the ad network's consent service is not rebuilt): whether privacy options are required. */
package consentinfo;

public enum PrivacyOptionsStatus {
    UNKNOWN, REQUIRED, NOT_REQUIRED
}
