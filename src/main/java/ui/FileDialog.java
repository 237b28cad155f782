/*
 * onCreateDialog scans each folder from StoragePaths.getPaths(false), one level deep, and keeps
 * .nes files, plus .zip files when zipScan is on. roms and names are parallel lists, so the index
 * of the tapped item selects the file. The choice goes to the activity's onActivityResult with
 * request code 4321, RESULT_OK and a file Uri.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravenex.emu8bitxl.MainActivity;
import com.dravenex.emu8bitxl.R;

import config.EmuSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists the ROM files in the storage folders and hands the chosen one on as the document picker would. */
public class FileDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        List<File> roms = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String path : activity.storagePaths.getPaths(false)) {
            // listFiles gives null for a folder that is missing or cannot be listed; that folder
            // is treated as empty.
            File[] files = new File(path).listFiles();
            for (File file : files == null ? new File[0] : files) {
                // Lowercased only for the extension test, so GAME.NES matches, while the list
                // shows the name as stored.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".nes") || (EmuSettings.instance.zipScan && name.endsWith(".zip"))) {
                    roms.add(file);
                    names.add(file.getName());
                }
            }
        }
        // Items follow folder order and then listFiles order, which is unsorted; the same name in
        // two folders appears twice.
        return new AlertDialog.Builder(activity).setTitle(R.string.select_rom)
                .setItems(names.toArray(new String[0]), (dialog, which) -> activity.onActivityResult(4321, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(roms.get(which)))))
                .create();
    }
}
