/*
 * Reads the ad timing from an integer resource on every call; nothing caches it here.
 */
package belvivex.chrisbrown.lyrics;

import android.content.Context;

public final class AdSettings {
    /** The app's ad timing, one of InterstitialState's values (R.integer.interstitial_state). */
    public static int getState(Context context) {
        return context.getResources().getInteger(R.integer.interstitial_state);
    }
}
