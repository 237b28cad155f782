/* Consent stand-in (the ad network's consent service is not rebuilt): tells a form callback that no form was shown. */
package platform;

public class FormResultRunner implements Runnable {
    private final PrivacyForm.DismissListener callback;
    private final int code;

    public FormResultRunner(PrivacyForm.DismissListener callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onFormDismissed(code);
    }
}
