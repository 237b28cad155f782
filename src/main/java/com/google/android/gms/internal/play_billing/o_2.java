/*
 * One static helper for a one-button alert. The alert is built and shown in the same call and
 * nothing is returned, so callers cannot change or dismiss it afterwards.
 */
package com.google.android.gms.internal.play_billing;

import android.app.Activity;
import android.app.AlertDialog;

public final class o_2 {
    /** Shows a dialog with the title, the message and one button that closes it. */
    public static void a(Activity activity, String title, String message, String button) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }
}
