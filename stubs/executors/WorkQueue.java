/* Consent stand-in (the ad network's consent service is not rebuilt): runs consent tasks off the main thread. */
package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkQueue {
    public final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "consent");
        thread.setDaemon(true);
        return thread;
    });
}
