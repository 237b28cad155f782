/*
 * Matches Activity's onActivityResult signature, so an activity implements it without extra code
 * and can take a chosen file like any other result.
 */
package ui;

import android.content.Intent;

public interface FileDialogListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
