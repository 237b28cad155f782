/*
 * Robolectric tests of MainActivity's first start, with preferences seeded before the activity is
 * built. The activity must reach RESUMED with the controls shown, apply the stored portrait
 * setting, set a base path ending in a slash and ask for both storage permissions. A stored
 * ad-removal flag in the MainActivity preferences must hide the remove-ads button and turn ads
 * off.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsControlsWithStoredSettings() {
        // Seeded before the build so that startup reads portrait as true.
        RuntimeEnvironment.getApplication().getSharedPreferences("Emu8bitXLPrefs", 0).edit().putBoolean("portrait", true).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertTrue(activity.isControlsVisible());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRemoveAd).getVisibility());
        assertTrue(activity.storagePaths.basePath.endsWith("/"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void storedAdRemovalHidesRemoveAds() {
        // A stored 1 under iap_remove_ad must count as ads removed.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit().putInt("iap_remove_ad", 1).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.buttonRemoveAd).getVisibility());
        assertFalse(activity.consent.adsEnabled);
    }
}
