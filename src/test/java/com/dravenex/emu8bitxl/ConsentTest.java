/*
 * Robolectric tests of consent and ads in regions chosen by the locale qualifier. en-rUS expects
 * no form, a banner at once and a dialog after a ROM is picked. de-rDE expects the consent form
 * before any banner. start waits for queued consent work and then runs the main thread, so results
 * are in place when a test begins checking.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import platform.PlatformComponents;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // get blocks until the empty task has run on the consent work queue's executor; idling the
        // main looper then delivers callbacks posted to it.
        PlatformComponents.get(activity).consentState.get().workQueue.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private int banners(MainActivity activity) {
        // Counts child views of banner_layout, which the tests treat as banners shown.
        return ((ViewGroup) activity.findViewById(R.id.banner_layout)).getChildCount();
    }

    private void pickRom(MainActivity activity) throws Exception {
        // Picks a ROM named game.nes made in the activity's cache folder.
        Launch.pickRom(activity, Launch.rom(activity.getCacheDir(), "game.nes", "game"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideEuropeAdsStartAndPrivacyShowsNothing() throws Exception {
        MainActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, banners(activity));
        Launch.press(activity, R.string.privacy);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pickRom(activity);
        // This is the dialog the third test expects not to appear once ads are removed.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inEuropeConsentComesFirstAndPrivacyShowsTheForm() throws Exception {
        MainActivity activity = start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(0, banners(activity));
        // Declining still lets ads start: one banner appears after the form closes.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, banners(activity));
        Launch.press(activity, R.string.privacy);
        ShadowLooper.idleMainLooper();
        // Each privacy press shows a new form object, not the one from startup.
        assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void removedAdsShowNoBannerAndNoInterstitial() throws Exception {
        // Presets the purchase flag in the MainActivity preferences file, the one getPreferences
        // uses for this activity, before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit().putInt("iap_remove_ad", 1).apply();
        MainActivity activity = start();
        pickRom(activity);
        assertEquals(0, banners(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
