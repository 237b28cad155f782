/*
 * Clears every bit of the shared Emulator's joypadMask, including bits set by other inputs, so
 * nothing stays held after focus moves away; regaining focus changes nothing.
 */
package common;

import android.view.View;

import com.dravenex.emu8bitxl.MainActivity;

import emu.Emulator;

/** Releases the held joypad buttons when the game view loses focus. */
public class FocusListener implements View.OnFocusChangeListener {
    public FocusListener(MainActivity activity, int kind) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus)
            Emulator.getInstance().joypadMask = 0;
    }
}
