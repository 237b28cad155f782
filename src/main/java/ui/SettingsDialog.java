/*
 * Reads the current values from EmuSettings.instance when built and writes changes back. A tap on
 * an item goes through set, which calls a setter where the emulator or saving must react. The two
 * bars are read only when the dialog is dismissed. The order of checked, the cases in set and
 * R.array.settings_items must stay aligned, or a tap changes the wrong setting.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravenex.emu8bitxl.R;

import config.EmuSettings;

/** The settings as checkable items (in the order of R.array.settings_items), the volume and the video effect. */
public class SettingsDialog extends DialogFragment {
    /**
     * Receives orientation requests. When the creator did not set it, the host activity is used,
     * which must then implement SettingsListener or the cast throws.
     */
    public SettingsListener listener;
    private SeekBar volume, videoFx;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EmuSettings s = EmuSettings.instance;
        // A dialog restored with a recreated activity has lost its listener.
        if (listener == null)
            listener = (SettingsListener) getActivity();
        boolean[] checked = {s.warp, s.joystickSwap, s.joypadType, s.zapper, s.antialiasing, s.stretchZoom, s.portrait,
                s.reverb, s.zipScan, s.gamma, s.showFps};
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        // Volume runs 0 to 100 and the video effect 0 to 4; the stored values seed the bars.
        volume = addBar(box, R.string.volume, 100, s.volume);
        videoFx = addBar(box, R.string.video_fx, 4, s.videoFx);
        // which is the tapped item's index, the same index as in checked.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.settings).setView(box)
                .setMultiChoiceItems(R.array.settings_items, checked, (dialog, which, on) -> set(s, which, on))
                .setPositiveButton(R.string.close, null).create();
    }

    private SeekBar addBar(LinearLayout box, int label, int max, int value) {
        TextView text = new TextView(getActivity());
        text.setText(label);
        box.addView(text);
        SeekBar bar = new SeekBar(getActivity());
        bar.setMax(max);
        // SeekBar clamps progress to its range, so a stored value above max shows as max and is
        // written back as max on dismiss.
        bar.setProgress(value);
        box.addView(bar);
        return bar;
    }

    private void set(EmuSettings s, int which, boolean on) {
        switch (which) {
            case 0: s.warp = on; break;
            case 1: s.setJoystickSwap(on); break;
            case 2: s.joypadType = on; break;
            case 3: s.setZapper(on); break;
            case 4: s.antialiasing = on; break;
            case 5: s.stretchZoom = on; break;
            case 6:
                s.portrait = on;
                // Off means landscape, not free rotation.
                listener.setRequestedOrientation(on ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 7: s.setReverb(on); break;
            case 8: s.zipScan = on; break;
            case 9: s.gamma = on; break;
            // Index 10, and any higher index, sets showFps.
            default: s.showFps = on;
        }
        // Saves after every tap, which also covers fields set directly without a setter.
        s.save();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EmuSettings s = EmuSettings.instance;
        // videoFx is set without saving and reaches storage through setVolume's save, so swapping
        // these two lines would store the old effect.
        s.videoFx = videoFx.getProgress();
        s.setVolume(volume.getProgress());
        super.onDismiss(dialog);
    }
}
