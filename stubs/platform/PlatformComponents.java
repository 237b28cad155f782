/* Consent stand-in (the ad network's consent service is not rebuilt): the consent components, one per application. */
package platform;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public class PlatformComponents {
    private static PlatformComponents instance;
    private final Context application;
    public final AtomicReference<FormLoader> formLoader = new AtomicReference<>(new FormLoader());
    public final AtomicReference<ConsentState> consentState = new AtomicReference<>(new ConsentState(formLoader.get()));

    private PlatformComponents(Context application) {
        this.application = application;
    }

    public static synchronized PlatformComponents get(Context context) {
        if (instance == null || instance.application != context.getApplicationContext())
            instance = new PlatformComponents(context.getApplicationContext());
        return instance;
    }
}
