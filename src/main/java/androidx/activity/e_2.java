/*
 * Runs one of three jobs, picked by the id given at construction. Each job casts target to the
 * type it needs, so id and target must match: a FormLoader for 21, a MainActivity for 24, a
 * DownloadTask for 26. Any other id does nothing. For 24 the pack is kept whole (unzip false), and
 * the progress dialog is handled here rather than by the task.
 */
package androidx.activity;

import android.os.Environment;

import com.dravenex.emu8bitxl.MainActivity;
import com.dravenex.emu8bitxl.R;

import common.DialogTextUpdater;
import common.DownloadTask;
import platform.FormLoader;
import platform.PrivacyForm;
import ui.ProgressDialogFragment;

/** One Runnable for three uses, chosen by id: 21 loads a fresh privacy form, 24 downloads the ROM pack whole into
 * the shared Download folder, 26 runs a DownloadTask. */
public class e_2 implements Runnable {
    private final int id;
    private final Object target;

    public e_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        if (id == 21) {
            ((FormLoader) target).pendingForm.set(new PrivacyForm());
        } else if (id == 24) {
            MainActivity activity = (MainActivity) target;
            DownloadTask download = new DownloadTask(activity,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), false);
            ProgressDialogFragment progress = download.progressDialog;
            // The show is handed to the UI thread before download.run starts, so it comes ahead of
            // the dismiss that the task hands over when it ends; download.run itself works on the
            // calling thread.
            activity.runOnUiThread(() -> {
                progress.show(activity.getFragmentManager(), null);
                // DialogTextUpdater posts its own update, so the connecting text reaches the
                // dialog on the UI thread too.
                new DialogTextUpdater(progress, activity.getString(R.string.download_free_roms),
                        activity.getString(R.string.connecting_), 2, 1).run();
            });
            download.run();
        } else if (id == 26) {
            ((DownloadTask) target).run();
        }
    }
}
