/* Stand-in for androidx's share helper that moves shared streams into the intent's ClipData. */
package activitycompat;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class ClipDataHelper {
    public static void migrateStreams(Intent intent, ArrayList<Uri> streams) {
        ClipData clip = ClipData.newRawUri(null, streams.get(0));
        for (int i = 1; i < streams.size(); i++)
            clip.addItem(new ClipData.Item(streams.get(i)));
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static void clearClip(Intent intent) {
        intent.setClipData(null);
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
