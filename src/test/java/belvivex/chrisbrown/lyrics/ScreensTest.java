package belvivex.chrisbrown.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** What both screens do, run through each screen as Android starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
            { "Html160770", "Lyrics", null },
            { "Html160785", "More Lyrics", Html160770.class },
        });
    }

    private final Class<? extends AndromoActivity> screen;
    private final String title;
    private final Class<?> parent;
    private final String page;

    public ScreensTest(String name, String title, Class<?> parent) throws Exception {
        // Loading by name keeps the parameter rows plain strings; a name that is not an
        // AndromoActivity fails here with ClassCastException.
        this.screen = Class.forName("belvivex.chrisbrown.lyrics." + name).asSubclass(AndromoActivity.class);
        this.title = title;
        this.parent = parent;
        this.page = "file:///android_asset/" + name + "/index.html";
    }

    private AndromoActivity open() {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView1);
    }

    static WebViewClient client(Activity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    /** Installs a browser that views links of the scheme, as the only app that opens anything. */
    static void addBrowser(String scheme) {
        // A made-up component; registering it with a VIEW filter for the scheme is enough for
        // intent resolution.
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(browser);
        shadowOf(packageManager).addIntentFilterForActivity(browser, filter);
        // Without this, Robolectric starts any intent whether or not it has a handler, so the
        // browser would not be the only taker.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void opensWithTitlePageBannerAndAnalytics() {
        AndromoActivity activity = open();
        assertEquals(title, activity.getTitle().toString());
        assertEquals(page, shadowOf(webView(activity)).getLastLoadedUrl());
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        // The banner's view carries its placement as its tag.
        assertEquals(AdPlacements.contentAdPlacement, ads.getChildAt(0).getTag());
        // The first Analytics log line is the screen type, a colon and the title, as
        // AndromoActivity.onStart writes it.
        assertEquals("HTML Archive: " + title, ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    public void navigationPageWinsOverSavedState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("belvivex.chrisbrown.lyrics.NAVIGATION_PAGE", "/other.html");
        Bundle saved = new Bundle();
        // An intent with the navigation extra loads /other.html even though a saved-state bundle
        // is present.
        AndromoActivity named = Robolectric.buildActivity(screen, intent).create(saved).get();
        assertEquals(page.replace("index.html", "other.html"), shadowOf(webView(named)).getLastLoadedUrl());
        AndromoActivity restored = Robolectric.buildActivity(screen).create(saved).get();
        // Created from saved state without the extra, the screen loads no page itself.
        assertNull(shadowOf(webView(restored)).getLastLoadedUrl());
    }

    @Test
    public void refreshIsBusyWhileLoadingAndReloadsTheCurrentPage() {
        AndromoActivity activity = open();
        WebView webView = webView(activity);
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        client(activity).onPageStarted(webView, "https://example.com/a", null);
        // Refresh stays disabled from page start until page finish.
        assertFalse(refresh.isEnabled());
        client(activity).onPageFinished(webView, "https://example.com/a");
        assertTrue(refresh.isEnabled());
        client(activity).onPageStarted(webView, "about:blank", null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughTheHistory() {
        AndromoActivity activity = open();
        shadowOf(webView(activity)).pushEntryToHistory("https://example.com/a");
        shadowOf(webView(activity)).pushEntryToHistory("https://example.com/b");
        // With history present, Back goes back in the WebView and is consumed instead of closing
        // the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
    }

    @Test
    public void failedMainPageShowsTheDialogAndRetryReloadsIt() {
        AndromoActivity activity = open();
        WebView webView = webView(activity);
        client(activity).onPageStarted(webView, page, null);
        // An error for a subresource URL is ignored; only an error on the main page shows the
        // dialog.
        client(activity).onReceivedError(webView, -2, "offline", "https://example.com/image.png");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        client(activity).onReceivedError(webView, -2, "offline", page);
        // The failed page is replaced with about:blank before the dialog appears.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the click finish before the URL is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadGoesToAnAppForItsTypeElseTheBrowser() {
        AndromoActivity activity = open();
        String url = "https://example.com/song.mp3";
        addBrowser("https");
        // The call passes an empty content disposition and the type audio/mpeg. With only an https
        // browser installed, the intent that starts carries the URL and no type.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(url, "", "", "audio/mpeg", 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), browser.getData());
        assertNull(browser.getType());
    }

    @Test
    public void locationIsRefusedWhileOffAndAPermissionResultAnswersTheWaitingPrompt() throws Exception {
        Boolean[] answer = new Boolean[1];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answer[0] = allow;
        WebChromeClient chrome = shadowOf(webView(open())).getWebChromeClient();
        // With location off, the prompt is answered false at once.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(false, answer[0]);

        int granted = PackageManager.PERMISSION_GRANTED;
        // The answer follows the second grant result: denied gives false and granted gives true.
        for (int second : new int[] { PackageManager.PERMISSION_DENIED, granted }) {
            AndromoActivity activity = open();
            java.lang.reflect.Field enabled = screen.getDeclaredField("geolocationEnabled");
            enabled.setAccessible(true);
            // Reflection turns geolocationEnabled on, so the prompt asks for permission instead of
            // refusing.
            enabled.setBoolean(activity, true);
            answer[0] = null;
            shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
            // Request code 1 ties the permission result back to the waiting prompt.
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertNull(answer[0]);
            activity.onRequestPermissionsResult(1, new String[2], new int[] { granted, second });
            assertEquals(second == granted, answer[0]);
            answer[0] = null;
            // A second result with no prompt waiting answers nothing, so each prompt is answered
            // only once.
            activity.onRequestPermissionsResult(1, new String[2], new int[] { granted, granted });
            assertNull(answer[0]);
        }
    }

    @Test
    public void quotaDoublesRendererLossAndPauseResume() {
        ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(screen).setup();
        WebView webView = webView(controller.get());
        long[] quota = new long[1];
        WebStorage.QuotaUpdater updater = newQuota -> quota[0] = newQuota;
        // The estimated size of 3000000 is granted as 6000000, twice the estimate.
        shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("", "", 0, 3000000, 0, updater);
        assertEquals(6000000, quota[0]);

        controller.pause();
        // Pausing and resuming the screen forwards both calls to the WebView.
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        // True tells the system the screen handled the lost renderer, and the WebView is
        // destroyed.
        assertTrue(client(controller.get()).onRenderProcessGone(webView, null));
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // Back is still consumed after the renderer loss, and the full teardown that follows must
        // not throw.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
    }

    @Test
    public void upOpensTheParentScreen() {
        AndromoActivity activity = open();
        // Up is visible exactly when the row names a parent.
        boolean upShown = (activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0;
        assertEquals(parent != null, upShown);
        if (parent != null) {
            // Clicking home starts the parent class that the row names.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertEquals(parent.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adRefreshLoadsTheBannerAgain() {
        AndromoActivity activity = open();
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        android.view.View first = ads.getChildAt(0);
        // refresh reaches this screen because it was the last to load a banner, and it replaces
        // the banner rather than adding a second one.
        AdLoader.refresh();
        assertEquals(1, ads.getChildCount());
        assertTrue(first != ads.getChildAt(0));
    }
}
