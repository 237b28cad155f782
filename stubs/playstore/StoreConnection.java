/* Billing stand-in (no store is rebuilt): the connection to the store's billing service. */
package playstore;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import handlers.EventHandler;

/**
 * Unlike Play Billing, which calls onBillingServiceDisconnected when the service drops, this
 * connection only resets the state and tells the listener nothing.
 */
public class StoreConnection implements ServiceConnection {
    private final StoreClient client;
    private final EventHandler listener;

    public StoreConnection(StoreClient client, EventHandler listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.connectionState = 2;
        listener.onSetupFinished(StoreResults.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.connectionState = 0;
    }
}
