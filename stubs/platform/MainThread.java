/* Consent stand-in (the ad network's consent service is not rebuilt): the main thread's handler and check. */
package platform;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Must be called on the main thread.");
    }
}
