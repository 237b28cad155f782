/* Stand-in for androidx's permission request helper; hands on to androidx.core's ActivityCompat. */
package activitycompat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequester {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
