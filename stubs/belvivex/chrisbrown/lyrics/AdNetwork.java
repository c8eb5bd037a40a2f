// Stand-in for the ad network, which is not rebuilt here: its banner is a blank view and its
// interstitial never fills.
package belvivex.chrisbrown.lyrics;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class AdNetwork {
    /** A blank banner view for the placement. */
    static View createBanner(Context context, String placement) {
        View banner = new View(context);
        banner.setTag(placement);
        return banner;
    }

    /** The app's interstitial: it never loads, is never ready and shows nothing. */
    static final class Interstitial extends InterstitialHelperBase {
        private final Context appContext;

        Interstitial(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected boolean isReady() {
            return false;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean showFor(Activity activity) {
            return false;
        }

        @Override
        protected int getState() {
            return AdSettings.getState(appContext);
        }

        @Override
        protected boolean canShow() {
            return false;
        }

        @Override
        protected boolean isLoading() {
            return false;
        }
    }
}
