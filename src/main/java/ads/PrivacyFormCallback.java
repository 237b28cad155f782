/*
 * Logs how the privacy form ended: a null code means it was answered, and any other code means the
 * form was never shown.
 */
package ads;

import android.util.Log;

import platform.PrivacyForm;

public class PrivacyFormCallback implements PrivacyForm.DismissListener {
    @Override
    public void onFormDismissed(Integer errorCode) {
        Log.i("Consent", errorCode == null ? "privacy form answered" : "privacy form not shown, code " + errorCode);
    }
}
