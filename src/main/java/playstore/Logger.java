/*
 * Every message goes to android.util.Log at info level, tagged with the name given at
 * construction.
 */
package playstore;

import android.util.Log;

public class Logger {
    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void log(String message) {
        Log.i(name, message);
    }
}
