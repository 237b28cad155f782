/*
 * run downloads from the URL in R.string.free_roms_url, saves the body in the folder under the
 * URL's last path segment, and optionally unpacks it and removes the archive. It then dismisses
 * progressDialog and shows a toast with a file count or a failure, both on the UI thread. It
 * blocks on network I/O, so it must not run on the UI thread. The caller is the one who shows
 * progressDialog, as e_2 does.
 */
package common;

import android.app.Activity;
import android.widget.Toast;

import com.dravenex.emu8bitxl.R;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ui.ProgressDialogFragment;

/** Fetches the free ROM pack into a folder, whole or unpacked, telling progress and the outcome. */
public class DownloadTask implements Runnable {
    public final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    private final Activity activity;
    private final String folder;
    private final boolean unzip;

    public DownloadTask(Activity activity, String folder, boolean unzip) {
        this.activity = activity;
        this.folder = folder;
        this.unzip = unzip;
        // DialogTextUpdater posts text through this activity, so it is set here before any
        // progress update can run.
        progressDialog.activity = activity;
    }

    @Override
    public void run() {
        File dir = new File(folder), pack = null;
        String outcome;
        try {
            URL url = new URL(activity.getString(R.string.free_roms_url));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Any status but 200, e.g. 404, throws before the file is named, so pack stays null
            // and nothing is created or deleted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            dir.mkdirs();
            // A URL path ending in /free_roms.zip, for example, gives a file free_roms.zip inside
            // dir.
            pack = new File(dir, new File(url.getPath()).getName());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(pack)) {
                // Only this network copy reports progress; unpacking below does not.
                copy(in, out, true);
            }
            // Kept whole, the pack counts as one file.
            int files = 1;
            if (unzip) {
                files = 0;
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pack))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
                        if (!entry.isDirectory()) {
                            // Only the last part of the entry name is kept, so roms/one.nes is
                            // written as one.nes directly in dir, and entries with the same name
                            // overwrite each other.
                            try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                                // ZipInputStream reports end of stream at the end of each entry,
                                // so copy reads exactly the current entry.
                                copy(zip, out, false);
                            }
                            files++;
                        }
                }
                // The archive is removed only after every entry was written; a failure before this
                // goes to the catch, which deletes it as well.
                pack.delete();
            }
            outcome = activity.getString(R.string.downloaded_files) + " " + files;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written pack is removed, but files already unpacked stay.
            if (pack != null)
                pack.delete();
            outcome = activity.getString(R.string.download_failed);
        }
        // Copied into an effectively final local so the lambda can capture it.
        String text = outcome;
        activity.runOnUiThread(() -> {
            progressDialog.dismiss();
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        });
    }

    private void copy(InputStream in, OutputStream out, boolean tell) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            done += n;
            // Progress is whole kilobytes so far, e.g. 20000 bytes shows 19 KB; each chunk posts
            // one update to the UI thread.
            if (tell)
                new DialogTextUpdater(progressDialog, activity.getString(R.string.download_free_roms), done / 1024 + " KB", 2, 1).run();
        }
    }
}
