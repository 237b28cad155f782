/*
 * One settings object, reachable through the static instance field, which the most recently
 * constructed object sets. It writes to shared preferences and pushes some changes into the
 * Emulator singleton. Setters apply a change and then save. batchUpdate lets a caller change many
 * fields without writing, but clearing it does not save, so the caller must call save afterwards.
 * context must be set before any save.
 */
package config;

import android.content.Context;

import emu.Emulator;
import playstore.Logger;

public class EmuSettings {
    public static final Logger LOG = new Logger(EmuSettings.class.getName());
    public static EmuSettings instance;
    public Context context;
    public boolean batchUpdate, warp, joystickSwap, joypadType, zapper, antialiasing, stretchZoom, portrait, reverb,
            zipScan, gamma, showFps;
    public int volume, videoFx;

    public EmuSettings() {
        // Each construction replaces instance, so readers of EmuSettings.instance see the newest
        // object.
        instance = this;
    }

    /** Writes the settings under the keys MainActivity.onCreate reads; nothing while batchUpdate is set. */
    public void save() {
        if (batchUpdate)
            return;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // saving does not block the caller.
        context.getSharedPreferences("Emu8bitXLPrefs", Context.MODE_PRIVATE).edit().putBoolean("antialiasing", antialiasing)
                .putBoolean("gamma", gamma).putBoolean("stretchzoom", stretchZoom).putBoolean("portrait", portrait)
                .putBoolean("warp", warp).putBoolean("joystickswap", joystickSwap).putBoolean("joypadtype", joypadType)
                .putBoolean("zapper", zapper).putBoolean("reverb", reverb).putBoolean("zipscan", zipScan)
                .putInt("volume", volume).putInt("videoFx", videoFx).apply();
    }

    /** Swapped, the joypad goes to port 2: its bits move to the emulator's second input byte. */
    public void setJoystickSwap(boolean swap) {
        joystickSwap = swap;
        // E.g. with a shift of 8, a button bit 0x01 reaches emulate as 0x100.
        Emulator.getInstance().joypadShift = swap ? 8 : 0;
        save();
    }

    public void setZapper(boolean on) {
        zapper = on;
        Emulator emulator = Emulator.getInstance();
        emulator.zapperEnabled = on;
        // zapperEnabled is set first because TouchListener checks it to send shots; plugZapper and
        // plugJoypad take the same argument 1, so turning the option off undoes turning it on.
        if (on)
            emulator.plugZapper(1);
        else
            emulator.plugJoypad(1);
        save();
    }

    public void setVolume(int volume) {
        this.volume = volume;
        save();
    }

    public void setReverb(boolean reverb) {
        this.reverb = reverb;
        save();
    }
}
