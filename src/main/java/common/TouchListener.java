/*
 * Turns touches on the game view into bits of the emulator's shared joypadMask, or into zapper
 * shots. Each event recomputes the full set of buttons the current touch holds. Only those bits,
 * remembered in pressed, are swapped in the mask, so buttons from other sources stay set. The
 * activity stores where the finger went down, and the Touchscreen singleton supplies the slop
 * distances and centerY.
 */
package common;

import android.view.MotionEvent;
import android.view.View;

import com.dravenex.emu8bitxl.MainActivity;

import emu.Emulator;
import ui.Touchscreen;

/**
 * The game's touch input. With the zapper on, a touch is a shot at that point of the console's 256x240
 * screen. Otherwise the bottom-left corner is Select and the bottom-right Start; elsewhere the left half
 * is a direction pad, moved from where the finger went down, and the right half is A below centerY and
 * B above. Lifting the finger releases what the touch pressed.
 */
public class TouchListener implements View.OnTouchListener {
    private final MainActivity activity;
    /**
     * Buttons this listener set on the previous event; the next event clears exactly these before
     * setting its own.
     */
    private int pressed;

    public TouchListener(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false here, for another view or while the controls are visible, leaves the
        // event to other handlers.
        if (!activity.isGameView(view) || activity.isControlsVisible())
            return false;
        Emulator emulator = Emulator.getInstance();
        Touchscreen pad = Touchscreen.getInstance();
        emulator.touchActive = true;
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked(), mask = 0;
        // The down point is the origin for the direction pad, so directions follow how far the
        // finger moved from where it landed.
        if (action == MotionEvent.ACTION_DOWN) {
            activity.lastTouchX = x;
            activity.lastTouchY = y;
        }
        // Up and cancel skip this block and leave mask at 0, so the update below releases
        // everything this touch held.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            if (emulator.zapperEnabled) {
                // A shot is sent only on down, along with the current joypad bits shifted for the
                // selected port. The point is scaled to 256x240, e.g. x 540 on a 1080-wide view
                // gives 128.
                if (action == MotionEvent.ACTION_DOWN)
                    emulator.emulate(emulator.joypadMask << emulator.joypadShift,
                            (int) (x * 256 / view.getWidth()), (int) (y * 240 / view.getHeight()));
                // Zapper touches return before pressed is updated, so they never change
                // joypadMask.
                return true;
            }
            // The zone code is checked before the halves, so its two matched values win even over
            // the pad or button half; a y exactly at centerY in the right half counts as B.
            int zones = activity.computeTouchZones(x, y);
            if (zones == 0x14)
                mask = Emulator.BUTTON_SELECT;
            else if (zones == 0x44)
                mask = Emulator.BUTTON_START;
            else if (x < view.getWidth() / 2f) {
                // Each axis is tested on its own, so a diagonal drag presses two directions, e.g.
                // dx 40 and dy -40 with both slops 30 give Right and Up.
                float dx = x - activity.lastTouchX, dy = y - activity.lastTouchY;
                if (dx > pad.touchSlopX)
                    mask |= Emulator.BUTTON_RIGHT;
                else if (dx < -pad.touchSlopX)
                    mask |= Emulator.BUTTON_LEFT;
                if (dy > pad.touchSlopY)
                    mask |= Emulator.BUTTON_DOWN;
                else if (dy < -pad.touchSlopY)
                    mask |= Emulator.BUTTON_UP;
            } else
                mask = y > pad.centerY ? Emulator.BUTTON_A : Emulator.BUTTON_B;
        }
        // E.g. if the last event pressed Left and this one computes Up, Left is cleared and Up
        // set, while a bit held by another input is untouched.
        emulator.joypadMask = (emulator.joypadMask & ~pressed) | mask;
        pressed = mask;
        return true;
    }
}
