/* Consent stand-in (the ad network's consent service is not rebuilt): the consent request's parameters. */
package consentinfo;

public class RequestParameters {
    public boolean underAgeOfConsent;

    public RequestParameters() {
    }

    public RequestParameters(RequestParameters builder) {
        underAgeOfConsent = builder.underAgeOfConsent;
    }
}
