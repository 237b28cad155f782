/*
 * Robolectric tests for loading a game and the actions on it. Covered are picking a ROM through
 * the document picker or, with SDK_INT forced to 29, through the file dialog; reset; saving and
 * loading state; and following the activity lifecycle. A ROM counts as loaded when Emulator.romCrc
 * is non-zero, which is why tests set it to 0 before a pick. pick writes into its own cache
 * subfolder, so picks from "a" and "b" give two games with the same file name but different bodies
 * and CRCs.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import emu.Emulator;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RomTest {
    /**
     * The controller is kept so that lifecycle steps can be driven by hand in
     * emulationFollowsTheLifecycle.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private Emulator pick(String dir, String body) throws Exception {
        Launch.pickRom(activity, Launch.rom(new File(activity.getCacheDir(), dir), "game.nes", body));
        // With the frame thread stopped, the frame count only changes when the test calls emulate
        // itself.
        activity.emulator.stop();
        return activity.emulator;
    }

    @Test
    public void pickedRomIsLoaded() throws Exception {
        activity.onClickSelectDisk(null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker must offer application/zip, since Emulator.loadGame also reads a ROM from a
        // zip archive.
        assertTrue(Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("application/zip"));
        // Set to zero so that a non-zero value afterwards proves this pick loaded the ROM.
        activity.emulator.romCrc = 0;
        pick("a", "game one");
        assertNotEquals(0, activity.emulator.romCrc);
        assertFalse(activity.isControlsVisible());
        assertEquals("selected ROM game.nes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileDialogLoadsRomBeforeAndroid11() throws Exception {
        // Forces the code path for versions before Android 11. The finally block sets SDK_INT to
        // 35 again so that later tests don't run with 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            Launch.rom(new File(activity.storagePaths.basePath), "dialog.nes", "from the dialog");
            activity.emulator.romCrc = 0;
            activity.onClickSelectDisk(null);
            // The file dialog is a fragment, so pending transactions must run before its dialog
            // exists.
            activity.getFragmentManager().executePendingTransactions();
            AlertDialog dialog = (AlertDialog) activity.fileDialog.getDialog();
            // The ROM written into basePath must show up as the list's first entry.
            assertEquals("dialog.nes", dialog.getListView().getAdapter().getItem(0));
            dialog.getListView().performItemClick(null, 0, 0);
            assertNotEquals(0, activity.emulator.romCrc);
            assertTrue(activity.emulator.saveFileBase.endsWith("/dialog.nes"));
            assertFalse(activity.isControlsVisible());
            assertEquals("selected ROM dialog.nes", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void resetRestartsAndReplugsPort() throws Exception {
        Emulator emulator = pick("a", "game one");
        // One frame is run so the reset has a count to clear. Port 1 then gets a zapper, so the
        // reset must plug the joypad back in.
        emulator.emulate(0, -1, 0);
        emulator.plugZapper(1);
        activity.setControlsVisible(true);
        activity.onClickReset(null);
        assertEquals(0, emulator.frame);
        assertEquals("joypad", emulator.ports[1]);
        assertFalse(activity.isControlsVisible());
    }

    @Test
    public void stateIsSavedAndLoadedBack() throws Exception {
        Emulator emulator = pick("a", "game one");
        // No state file exists yet for this ROM, so loading must fail with a toast.
        activity.onClickLoadStatus(null);
        assertEquals("No saved state", ShadowToast.getTextOfLatestToast());
        // Five frames with A held give frame 5 and input BUTTON_A. saveState writes both of these
        // after the ROM's CRC.
        for (int i = 0; i < 5; i++)
            emulator.emulate(Emulator.BUTTON_A, -1, 0);
        long saved = emulator.frame;
        activity.onClickSaveStatus(null);
        assertEquals("State saved", ShadowToast.getTextOfLatestToast());
        // The state file is named after the ROM, followed by slot 0 and ".sav", and is kept in the
        // app's files directory.
        assertTrue(new File(activity.getFilesDir(), "game.nes0.sav").exists());
        // One more frame without buttons makes frame 6 and input 0. Loading must bring back 5 and
        // BUTTON_A.
        emulator.emulate(0, -1, 0);
        activity.onClickLoadStatus(null);
        assertEquals("State loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, emulator.frame);
        assertEquals(Emulator.BUTTON_A, emulator.input);
    }

    @Test
    public void stateOfAnotherGameIsRefused() throws Exception {
        Emulator emulator = pick("a", "game one");
        for (int i = 0; i < 5; i++)
            emulator.emulate(0, -1, 0);
        activity.onClickSaveStatus(null);
        // Same file name in another folder, so the same state file is found. Its stored CRC no
        // longer matches, so loadState refuses and the frame count stays as it was.
        pick("b", "game two");
        long frame = emulator.frame;
        activity.onClickLoadStatus(null);
        assertEquals(frame, emulator.frame);
    }

    @Test
    public void emulationFollowsTheLifecycle() throws Exception {
        Emulator emulator = pick("a", "game one");
        // Emulator.start does not use its arguments. It starts a thread that steps about every 16
        // ms while a ROM is loaded and the emulator is neither paused nor busy.
        emulator.start(0, 102, 11110);
        controller.pause();
        assertTrue(emulator.paused);
        controller.resume();
        assertFalse(emulator.paused);
        long frame = emulator.frame;
        // 200 ms leaves room for several 16 ms steps, so the count must have grown after resume.
        Thread.sleep(200);
        assertTrue(emulator.frame > frame);
        // Destroying the activity must also stop the frame thread.
        controller.pause().stop().destroy();
        assertFalse(emulator.isRunning());
    }
}
