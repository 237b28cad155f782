/*
 * Robolectric tests for the info, more-apps, share, exit and snapshot buttons of MainActivity.
 * Each test presses a button by its label through Launch.press, then checks the dialog, started
 * intent, toast or controls visibility that follows. Each test gets its own activity from the
 * field initializer, already brought up by setup(), so no state carries from one test to the next.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void infoShowsFirstPathWithItsAccess() {
        Launch.press(activity, R.string.info);
        // The dialog message must contain the first entry of getPaths(true) followed by "
        // (read/write)". The message is passed as the assert's text so that a failure prints it.
        String first = activity.storagePaths.getPaths(true)[0];
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains(first + " (read/write)"));
    }

    @Test
    public void moreAppsOpensBrowserOrTellsThereIsNone() {
        Launch.press(activity, R.string.more_apps);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://developer.example", browser.getDataString());
        // With checkActivities(true), Robolectric makes startActivity throw
        // ActivityNotFoundException when nothing resolves the intent. The second press must
        // therefore take the no-browser branch and show a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        Launch.press(activity, R.string.more_apps);
        assertEquals("No browser available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsChooserWithStoreLink() {
        Launch.press(activity, R.string.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND intent travels inside the chooser as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dravenex.emu8bitxl",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitAsksAndOnlyYesFinishes() {
        // No is pressed first, so the check at the top of the second pass proves that No left the
        // activity running. isFinishing may only turn true after Yes.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(activity.isFinishing());
            Launch.press(activity, R.string.exit);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Runs click work posted to the main looper before the next check.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snapshotsHideControls() {
        Launch.press(activity, R.string.store_snapshot);
        assertFalse(activity.isControlsVisible());
        // The controls are shown again so that the restore press has something to hide.
        activity.setControlsVisible(true);
        Launch.press(activity, R.string.restore_snapshot);
        assertFalse(activity.isControlsVisible());
    }
}
