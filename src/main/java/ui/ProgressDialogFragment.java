/*
 * Keeps its text in fields. setText stores the text and updates the live dialog if there is one,
 * and onCreateDialog reads the fields, so text set before show is not lost.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/** A progress dialog whose title and message can be set while it shows. */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * The fragment never reads this itself; DialogTextUpdater posts through it, so the owner sets
     * it before updates start.
     */
    public Activity activity;
    private CharSequence title, message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate: no percentage is shown, so progress appears only as message text.
        dialog.setIndeterminate(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    public void setText(CharSequence title, CharSequence message) {
        this.title = title;
        this.message = message;
        ProgressDialog dialog = (ProgressDialog) getDialog();
        // Before the dialog exists getDialog returns null, so only the fields change.
        if (dialog != null) {
            dialog.setTitle(title);
            dialog.setMessage(message);
        }
    }
}
