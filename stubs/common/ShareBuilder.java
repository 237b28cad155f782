/* Stand-in for androidx's share intent builder; the ACTION_SEND intent comes from androidx.core's ShareCompat. */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ShareCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareBuilder {
    public final Context context;
    public final Intent intent;
    public CharSequence chooserTitle;
    public ArrayList<String> toAddresses, ccAddresses, bccAddresses;
    public ArrayList<Uri> streams;

    public ShareBuilder(Activity activity, int kind) {
        context = activity;
        intent = new ShareCompat.IntentBuilder(activity).getIntent();
    }

    /**
     * Old entries come first here, whereas androidx's IntentBuilder puts the added list first and
     * then the old entries.
     */
    public void combineArrayExtra(String extra, ArrayList<String> list) {
        ArrayList<String> all = new ArrayList<>();
        String[] old = intent.getStringArrayExtra(extra);
        if (old != null)
            all.addAll(Arrays.asList(old));
        all.addAll(list);
        intent.putExtra(extra, all.toArray(new String[0]));
    }
}
