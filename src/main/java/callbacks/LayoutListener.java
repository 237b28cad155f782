/*
 * Each time the view tree reports a global layout change, asks the activity to recompute its view
 * sizes.
 */
package callbacks;

import android.view.ViewTreeObserver;

import com.dravenex.emu8bitxl.MainActivity;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MainActivity activity;

    public LayoutListener(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.updateViewSizes();
    }
}
