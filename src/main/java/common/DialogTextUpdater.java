/*
 * Carries a title and message to a progress dialog. run may be called from any thread, because
 * setText is posted through the activity stored on the dialog, so that field must already be set.
 */
package common;

import ui.ProgressDialogFragment;

/** Puts a title and message on the progress dialog, on the UI thread. */
public class DialogTextUpdater implements Runnable {
    private final ProgressDialogFragment progress;
    private final String title, message;

    public DialogTextUpdater(ProgressDialogFragment progress, String title, String message, int a, int b) {
        this.progress = progress;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        progress.activity.runOnUiThread(() -> progress.setText(title, message));
    }
}
