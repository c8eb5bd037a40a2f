// Stand-in for a class of the Android support library under its shrunk name: the refresh item's
// loading state, as the screens call it.
package android.support.v4.view;

import android.view.MenuItem;

public final class g {
    /** Takes the item out of its loading state. */
    public static void a(MenuItem item) {
        item.setEnabled(true);
    }

    /** Puts the item into its loading state: busy, it takes no clicks. */
    public static void b(MenuItem item) {
        item.setEnabled(false);
    }
}
