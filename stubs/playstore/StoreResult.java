/* Billing stand-in (no store is rebuilt): a store's response code and message. */
package playstore;

public class StoreResult {
    public final int code;
    public final String message;

    public StoreResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
