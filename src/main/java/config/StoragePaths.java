/*
 * Builds a fixed list of candidate storage folders and makes the first usable one basePath.
 * context must be set before init or getPaths is called. If no folder exists or can be created
 * with write access, basePath stays null.
 */
package config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public Context context;
    /** The first writable folder of getPaths, ending in "/". */
    public String basePath;

    public void init() {
        for (String path : getPaths(false)) {
            File dir = new File(path);
            // A folder qualifies if it exists or can be made, and is writable; the order in
            // getPaths is the order of preference.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                basePath = path + "/";
                return;
            }
        }
    }

    /** Six candidate folders, 0 the shared external one and 5 the internal one; "NULL" + index marks an absent one. */
    public String[] getPaths(boolean withCaches) {
        File[] dirs = {new File(Environment.getExternalStorageDirectory(), "Emu8bitXL"), context.getExternalFilesDir(null),
                withCaches ? context.getExternalCacheDir() : null, context.getObbDir(),
                withCaches ? context.getCacheDir() : null, context.getFilesDir()};
        String[] paths = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++)
            paths[i] = dirs[i] == null ? "NULL" + i : dirs[i].getPath();
        return paths;
    }
}
