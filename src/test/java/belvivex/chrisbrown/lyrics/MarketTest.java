/*
 * Calls Market336258.runIntent on the application, or on a wrapper around it, with
 * IntentUtils.store set to each store, and reads back the data of the next started activity. The
 * store field is static, so each test resets it to google afterwards. The Amazon case also swaps
 * the sub-link to one that names no app id.
 */
package belvivex.chrisbrown.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Market336258.runIntent for each store, with the app's own sub-link. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToGooglePlay() {
        IntentUtils.store = "google";
    }

    private String opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing started, so the tests can assert that no link opened.
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void googlePlayOpensTheStoreAppElseTheWebPage() {
        new Market336258().runIntent(app);
        assertEquals("market://details?id=belvivex.chrisbrown.lyrics", opened());
        // Once only an http browser is installed and handlers are checked, the market: link has no
        // taker and the http Play page opens instead.
        ScreensTest.addBrowser("http");
        new Market336258().runIntent(app);
        assertEquals("http://play.google.com/store/apps/details?id=belvivex.chrisbrown.lyrics", opened());
    }

    @Test
    public void amazonOpensTheAppIdOrToastsWithoutOne() {
        IntentUtils.store = "amazon";
        new Market336258().runIntent(app);
        assertEquals("amzn://apps/belvivex.chrisbrown.lyrics", opened());

        // The wrapper returns itself from getApplicationContext, so runIntent sees the swapped
        // sub-link whichever context it reads.
        Context noAppId = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                Resources real = app.getResources();
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // A search sub-link has no details?id=, so getAmazonAppId gives an empty
                        // id and a toast follows instead of a link.
                        return id == R.string.Market336258_sublink ? "search?q=lyrics" : super.getString(id);
                    }
                };
            }
        };
        new Market336258().runIntent(noAppId);
        assertNull(opened());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherStoreOpensNothingWithoutItsLink() {
        IntentUtils.store = "other";
        new Market336258().runIntent(app);
        assertNull(opened());
    }

    @Test
    public void amazonAppIdIsTheIdOfADetailsLink() {
        // Only a details host yields an id, and the hl parameter is ignored.
        assertEquals("some.app", IntentUtils.getAmazonAppId("details?id=some.app&hl=en"));
        assertEquals("", IntentUtils.getAmazonAppId("developer?id=Someone"));
        assertEquals("", IntentUtils.getAmazonAppId("details?q=x"));
    }
}
