/* Stand-in for androidx's MotionEvent compat helper: the event's action button (API 23+). */
package compat;

import android.view.MotionEvent;

public final class MotionCompat {
    public static int readActionButton(MotionEvent event) {
        return event.getActionButton();
    }
}
