/* Consent stand-in (the ad network's consent service is not rebuilt): a plain dialog asking for consent. */
package platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PrivacyForm {
    public interface DismissListener {
        void onFormDismissed(Integer errorCode);
    }

    public void show(Activity activity, DismissListener callback) {
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            PlatformComponents.get(activity).consentState.get().consentGiven = true;
            callback.onFormDismissed(null);
        };
        new AlertDialog.Builder(activity).setCancelable(false).setTitle("Privacy")
                .setMessage("May this app and its partners use your data for personalised ads?")
                .setPositiveButton("Consent", answer).setNegativeButton("Do not consent", answer).show();
    }
}
