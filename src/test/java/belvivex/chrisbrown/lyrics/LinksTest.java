/*
 * Runs each link rule once per screen, because each screen installs its own WebViewClient. Every
 * test starts from a freshly set-up screen with its queue of started activities cleared. It feeds
 * a URL to shouldOverrideUrlLoading and inspects the next started intent or the latest toast.
 * Robolectric starts activities whether or not a handler exists until checkActivities(true) is on,
 * and that switch is how the no-app cases are reached.
 */
package belvivex.chrisbrown.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Links in both screens, through the WebViewClient that each screen sets up. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LinksTest {
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] { { Html160770.class }, { Html160785.class } });
    }

    private final Class<? extends AndromoActivity> screen;
    private AndromoActivity activity;
    private WebView webView;
    private WebViewClient client;

    public LinksTest(Class<? extends AndromoActivity> screen) {
        this.screen = screen;
    }

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(screen).setup().get();
        webView = ScreensTest.webView(activity);
        client = ScreensTest.client(activity);
        // Setup may start activities itself; clearing them means getNextStartedActivity sees only
        // what a link starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    private Intent open(String url) {
        // The client must claim every link opened here; a false return fails the test before any
        // intent is read.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void telDialsTheDialableNumber() {
        Intent dial = open("tel:+1 (555) 010-9999");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Spaces, brackets and dashes are stripped, and the leading + is kept.
        assertEquals("+15550109999", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void smsGoesToMessagingWithItsBody() {
        Intent sms = open("sms:5550109?body=Hello%20there");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:5550109", sms.getDataString());
        assertEquals("Hello there", sms.getStringExtra("sms_body"));
        // smsto with no query carries no sms_body extra at all.
        assertNull(open("smsto:5550109").getStringExtra("sms_body"));
    }

    @Test
    public void appSchemesOpenTheirAppsOrToast() {
        for (String url : new String[] { "mailto:a@example.com", "geo:0,0?q=x", "market://details?id=x", "vnd.youtube:abc" }) {
            Intent view = open(url);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // From here on, an intent with no matching activity fails, so the same links end in toasts
        // that name the kind of app that is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(open("mailto:a@example.com"));
        assertEquals(activity.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
        assertNull(open("geo:0,0"));
        assertEquals(activity.getString(R.string.no_app_found_to_open_map_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void andromoLinksOpenTheAppsScreensAndStoreLinkThroughTheInterstitial() {
        Intent page = open("andromo://Html160785/index.html");
        assertEquals(Html160785.class.getName(), page.getComponent().getClassName());
        assertEquals("/index.html", page.getStringExtra("belvivex.chrisbrown.lyrics.NAVIGATION_PAGE"));
        // Market336258 goes through the same andromo: path and, with the default google store,
        // opens the app's market details link.
        assertEquals("market://details?id=belvivex.chrisbrown.lyrics", open("andromo://Market336258").getDataString());

        // The client still claims an unknown host, but nothing starts and a toast shows the failed
        // URL.
        assertNull(open("andromo://NoSuchScreen"));
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://NoSuchScreen"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordinaryLinksStayAndEmptyOnesAreSwallowed() {
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        // An empty URL is claimed, so the WebView loads nothing and no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void blankPageReplaysTheLastLink() {
        open("tel:5550109");
        // about:blank replays tel:5550109, the last link the client handled.
        assertEquals("tel:5550109", open("about:blank").getDataString());
        // A link the WebView keeps is remembered too: the next about:blank loads it into the
        // WebView instead of starting an intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }
}
