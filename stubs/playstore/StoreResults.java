/* Billing stand-in (no store is rebuilt): the results the store answers with. */
package playstore;

public final class StoreResults {
    public static final StoreResult OK = new StoreResult(0, "OK"),
            CONNECTING = new StoreResult(5, "Client is already in the process of connecting to billing service."),
            UNAVAILABLE = new StoreResult(3, "Billing service unavailable on device."),
            CLOSED = new StoreResult(5, "Client is already closed and can't be reused."),
            OWNED = new StoreResult(7, "Item already owned."),
            NOT_OWNED = new StoreResult(8, "Item not owned.");
}
