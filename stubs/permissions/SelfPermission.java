/* Stand-in for androidx's self-permission check; hands on to androidx.core's ContextCompat. */
package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class SelfPermission {
    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
