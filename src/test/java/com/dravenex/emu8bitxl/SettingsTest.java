/*
 * Robolectric tests for settings. Choices made in the settings dialog must take effect at once and
 * be stored in the Emu8bitXLPrefs preferences, so a newly built activity starts with them.
 * EmuSettings must also hold back writes while batchUpdate is set.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import config.EmuSettings;
import emu.Emulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void changedSettingsAreAppliedStoredAndLoaded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.press(activity, R.string.settings);
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) activity.settingsDialog.getDialog();
        ListView items = dialog.getListView();
        // The asserts that follow expect three results from clicking rows 1, 3 and 6: portrait
        // orientation, a joypad shift of 8, and the zapper on port 1.
        for (int item : new int[]{1, 3, 6})
            items.performItemClick(null, item, item);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // getInstance returns the Emulator constructed last, which is this activity's emulator.
        assertEquals(8, Emulator.getInstance().joypadShift);

        // A second activity reads only the stored preferences, so this proves the choices were
        // written and not just applied.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.emulator.zapperEnabled);
        assertEquals("zapper", next.emulator.ports[1]);
        assertEquals(8, next.emulator.joypadShift);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next.getRequestedOrientation());
    }

    @Test
    public void saveWritesNothingDuringBatchUpdate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EmuSettings settings = activity.emuSettings;
        settings.batchUpdate = true;
        settings.setVolume(7);
        assertFalse(activity.getSharedPreferences("Emu8bitXLPrefs", 0).contains("volume"));
        settings.batchUpdate = false;
        // Once batchUpdate is cleared, save must write the value that was held back.
        settings.save();
        assertEquals(7, activity.getSharedPreferences("Emu8bitXLPrefs", 0).getInt("volume", 0));
    }
}
