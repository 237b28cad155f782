/* Consent stand-in (the ad network's consent service is not rebuilt): holds the loaded privacy form. */
package platform;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class FormLoader {
    public final AtomicReference<PrivacyForm> pendingForm = new AtomicReference<>(), loadedForm = pendingForm;
    public final Executor executor = task -> MainThread.handler.post(task);
}
