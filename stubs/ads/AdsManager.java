/*
 * Stand-in for the ad network, which is not rebuilt: a plain banner placeholder and a plain full-screen
 * interstitial placeholder, both shown only while ads are enabled.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import platform.ConsentState;
import platform.MainThread;

public class AdsManager {
    public final Activity activity;
    public String primaryAdUnitId, secondaryAdUnitId, network;
    public int bannerLayoutId;
    public ConsentState consentInformation;
    public volatile boolean adsEnabled = true;
    public Interstitial interstitialAd;

    public AdsManager(Activity activity) {
        this.activity = activity;
    }

    public void initAds() {
        if (!adsEnabled)
            return;
        interstitialAd = new Interstitial();
        MainThread.handler.post(() -> {
            ViewGroup container = bannerLayoutId == 0 ? null : activity.findViewById(bannerLayoutId);
            if (adsEnabled && container != null && container.getChildCount() == 0) {
                TextView banner = new TextView(activity);
                banner.setText("Ad");
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(Color.YELLOW);
                container.addView(banner);
            }
        });
    }

    public class Interstitial {
        public void show() {
            if (adsEnabled)
                new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                        .setMessage("Ad").setPositiveButton("Close", null).show();
        }
    }
}
