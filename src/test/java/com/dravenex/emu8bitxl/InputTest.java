/*
 * Robolectric tests for how MainActivity turns keys and touches into Emulator input. Key events go
 * in through dispatchKeyEvent and touches through the game view. The results are read back from
 * the Emulator's joypadMask, touchActive and shot fields. playing() loads a small ROM through the
 * picker and then stops the frame thread, so no frames run while the test works. computeTouchZones
 * is also tested with view sizes set by hand.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import emu.Emulator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Emulator playing() throws Exception {
        Launch.pickRom(activity, Launch.rom(activity.getCacheDir(), "game.nes", "game"));
        activity.emulator.stop();
        return activity.emulator;
    }

    private void key(int action, int code) {
        activity.dispatchKeyEvent(new KeyEvent(action, code));
    }

    private void touch(int action, float x, float y) {
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void keysPressAndReleaseJoypadButtons() throws Exception {
        // Before any ROM is loaded, Back must bring up an alert dialog.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Emulator emulator = playing();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        // Held keys combine: Z gives A (0x01) and the left D-pad key gives LEFT (0x40), 0x41 in
        // all. Each release must clear only its own bit.
        assertEquals(Emulator.BUTTON_A | Emulator.BUTTON_LEFT, emulator.joypadMask);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Z);
        assertEquals(Emulator.BUTTON_LEFT, emulator.joypadMask);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, emulator.joypadMask);
        // Escape must show the controls, and the next Back must hide them again.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE);
        assertTrue(activity.isControlsVisible());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isControlsVisible());
    }

    @Test
    public void touchMovesPadAndFiresZapper() throws Exception {
        Emulator emulator = playing();
        float x = activity.gameView.getWidth() / 8f, y = activity.gameView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The move exceeds the touch slop by one pixel, so it counts as a rightward drag and must
        // press RIGHT. Lifting the finger releases it.
        touch(MotionEvent.ACTION_MOVE, x + ui.Touchscreen.getInstance().touchSlopX + 1, y);
        assertTrue(emulator.touchActive);
        assertEquals(Emulator.BUTTON_RIGHT, emulator.joypadMask);
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(0, emulator.joypadMask);
        // With the zapper on, a touch at half width and a quarter height must be recorded as a
        // shot at emulator coordinates 128, 60.
        activity.emuSettings.setZapper(true);
        touch(MotionEvent.ACTION_DOWN, activity.gameView.getWidth() / 2f, activity.gameView.getHeight() / 4f);
        assertEquals(128, emulator.shotX);
        assertEquals(60, emulator.shotY);
    }

    @Test
    public void touchZonesHaveBandsGapsAndNeedASize() {
        // An activity made with new has no view sizes yet, so every point must map to zone mask 0.
        MainActivity unlaid = new MainActivity();
        assertEquals(0, unlaid.computeTouchZones(5, 5));
        unlaid.viewLongSide = 1000;
        unlaid.viewShortSide = 500;
        // With the sides set by hand to 1000 and 500, points near the edges give the masks
        // asserted here. The point (150, 75) falls in a gap between bands and gives 0.
        assertEquals(0x42, unlaid.computeTouchZones(950, 250));
        assertEquals(0x14, unlaid.computeTouchZones(50, 475));
        assertEquals(0x01, unlaid.computeTouchZones(150, 25));
        assertEquals(0, unlaid.computeTouchZones(150, 75));
        // A real layout 500 wide and 1000 tall must supply the sides from the view itself, without
        // the fields being set by hand.
        activity.gameView.layout(0, 0, 500, 1000);
        assertEquals(0x44, activity.computeTouchZones(475, 950));
    }
}
