/*
 * Robolectric tests of ad removal through the store. Each test gets a freshly built MainActivity.
 * installStore makes the package manager resolve the billing service intent, so the store appears
 * installed. The static StoreClient.ownedProducts decides which purchases come back owned.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import playstore.StoreClient;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * JUnit creates a new instance for each test, so each test starts with its own activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void installStore() {
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Without this entry billing setup fails, and the activity shows the billing-unavailable
        // toast that the first test expects.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), store);
    }

    private int removeAd() {
        Launch.press(activity, R.string.remove_ads);
        // Runs what the press posted to the main thread before the preference is read.
        ShadowLooper.idleMainLooper();
        return activity.getPreferences(0).getInt("iap_remove_ad", 0);
    }

    @After
    public void forgetPurchases() {
        // Static state outlives a test, so it is cleared to keep tests independent.
        StoreClient.ownedProducts.clear();
    }

    @Test
    public void noStoreTellsBillingIsUnavailable() {
        assertEquals(0, removeAd());
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAnOwnedProductRemovesAds() {
        installStore();
        // With the store present but nothing owned, the purchase is incomplete and ads stay on;
        // adding remove_ad then makes the same press succeed.
        assertEquals(0, removeAd());
        assertEquals("The purchase did not complete", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.consent.adsEnabled);
        StoreClient.ownedProducts.add("remove_ad");
        assertEquals(1, removeAd());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonRemoveAd).getVisibility());
        assertFalse(activity.consent.adsEnabled);
    }
}
