/*
 * Holds two pieces of shared ad state: the interstitial helper, built once from the application
 * context and then reused, and a weak link to the screen that most recently loaded a banner.
 * loadBanner fills a layout and records its screen. refresh uses both later, so it reaches only
 * that latest screen, and no screen at all once that one has been collected.
 */
package belvivex.chrisbrown.lyrics;

import android.content.Context;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/** Puts the ad network's banners into the screens and holds the app's one interstitial helper. */
public final class AdLoader {
    /**
     * Package-visible and null until getInterstitial first runs; the tests set and clear it
     * directly.
     */
    static InterstitialHelperBase interstitial;
    private static WeakReference<AndromoActivity> bannerScreen = new WeakReference<>(null);

    public static void loadBanner(AndromoActivity activity, LinearLayout layout, String placement) {
        layout.removeAllViews();
        layout.addView(AdNetwork.createBanner(activity, placement));
        bannerScreen = new WeakReference<>(activity);
    }

    public static InterstitialHelperBase getInterstitial(Context context) {
        if (interstitial == null) {
            interstitial = new AdNetwork.Interstitial(context.getApplicationContext());
        }
        return interstitial;
    }

    /** Asks the interstitial to load again and the screen that last showed a banner to reload it. */
    public static void refresh() {
        if (interstitial != null) {
            interstitial.load();
        }
        AndromoActivity screen = bannerScreen.get();
        if (screen != null) {
            screen.onDelayedAdLoad();
        }
    }
}
