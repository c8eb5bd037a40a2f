/*
 * Shows an HTML page in a WebView inside a toolbar activity with a content ad banner, and decides
 * where links from that page go. onCreate configures the WebView and attaches ArchiveWebViewClient
 * and GeoChromeClient. It then loads one of three things: an asset page named in the launch
 * intent, the saved WebView state, or a URL from a string resource. ArchiveWebViewClient keeps
 * currentUrl and loading in step with page loads, drives the refresh menu item, shows a retry
 * dialog when the current page fails, and sends tel, mailto, geo and similar links to other apps
 * through handleUrl. GeoChromeClient answers location prompts, parking the WebView callback until
 * onRequestPermissionsResult receives request code 1.
 */
package belvivex.chrisbrown.lyrics;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html160785 extends AndromoActivity {

    WebView webView;
    MenuItem refreshItem;
    /**
     * The value -1 means the ad state has not been read yet; onCreate reads it from
     * AdSettings only while it still holds this value.
     */
    int adState = -1;
    /**
     * Last non-blank URL a page load started for, set in onPageStarted. The refresh item and the
     * Retry button reload it, and showNoInternetDialog compares a failing URL against it.
     */
    private String currentUrl;
    private int unusedState = -1;
    /**
     * True between onResume and onPause; showNoInternetDialog only builds its dialog while this is
     * true.
     */
    private boolean resumed;
    /**
     * When true, sms links get no dedicated intent, and any URI the WebView cannot load is
     * converted and opened in a browser. It starts false and nothing in this class sets it.
     */
    private boolean externalSchemes = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished. onCreateOptionsMenu reads it so that a
     * menu created during a load still gets startRefreshAnimation.
     */
    private boolean loading = false;
    /**
     * Starts false and nothing in this class changes it. While false, onCreate skips enabling
     * WebView geolocation and GeoChromeClient denies every prompt at once.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Callback and origin of a location prompt that is waiting on the permission request or the
     * rationale dialog. onRequestPermissionsResult answers the prompt and then clears both.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Both location permissions are requested together under request code 1, the code
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * One checker is shared by every instance; isParentReachable queries it with the key
     * "material".
     */
    private static AndromoActivity.ParentChecker parentChecker = new ParentChecker();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html160785_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.adState == -1) {
            this.adState = AdSettings.getState(this);
        }

        setToolbarTitle(R.string.Html160785_activity_title);

        // The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
        // call CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new GeoChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new ArchiveWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored under the app's own data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath(
            "/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookie settings only exist from Lollipop, so older
        // devices skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Plugin state is only set on versions above ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Every zoom and wide-viewport setting follows zoomEnabled, while the on-screen zoom
        // buttons stay hidden in all cases.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long size) {
                // A download is handed to any app that takes its URL and MIME type. If no app
                // does, IntentUtils.openUrlInBrowser gets the plain URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no apk installed to handle the file
                    IntentUtils.openUrlInBrowser(webView.getContext(), url);
                }
            }
        });

        // getStringExtra returns null when the extra is absent, which is why the check below tests
        // for null as well as empty.
        String initialPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            initialPage = intent.getStringExtra("belvivex.chrisbrown.lyrics.NAVIGATION_PAGE");
        }
        if (initialPage != null && !initialPage.equals("") ) {
            String initialUrl = "file:///android_asset/Html160785" + initialPage;
            webView.loadUrl(initialUrl);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html160785_webview_content));
            }
        }

        // The banner is requested on every create, and again from onDelayedAdLoad.
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentLayout, AdPlacements.contentAdPlacement);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null after onRenderProcessGone has destroyed it, so saving state is skipped
        // then.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 is only handled here while a prompt is parked; otherwise the
                // superclass handles it.
                if (pendingGeoCallback == null ||pendingGeoOrigin == null) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }

                // Location is allowed only if at least one result came back and every result is
                // granted, so an empty results array means denial.
                boolean allowLocation = false;
                if (grantResults.length > 0) {
                    allowLocation = true;
                    for (int result: grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allowLocation = false;
                            break;
                        }
                    }
                }

                // The final false tells WebView not to retain the decision, so the origin is asked
                // again on its next request.
                pendingGeoCallback.invoke(pendingGeoOrigin, allowLocation, false);
                pendingGeoCallback = null;
                pendingGeoOrigin = null;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected final void startRefreshAnimation() {
        // Does nothing until onCreateOptionsMenu has set refreshItem.
        if (refreshItem != null) {
            android.support.v4.view.g.b(refreshItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // The item is kept so the page-load callbacks can reach it later.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Refresh loads currentUrl when known rather than calling reload. After a failed load
            // the WebView shows about:blank, which onPageStarted never stores, so reload would
            // only reload the blank page.
            case R.id.refresh:
                if (webView != null) {
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume are reached by reflection through invokeWebViewMethod, so
        // if the method is missing or fails the call is silently skipped.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentLayout, AdPlacements.contentAdPlacement);
    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it on webView. Lookup,
     * access and invocation errors are all swallowed, and nothing happens while webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                try {
                    method.invoke(webView);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }

            } catch (NoSuchMethodException e) {
            }
        }
    }

    /**
     * lastUrl records the most recent link handleUrl dealt with, so that a following about:blank
     * navigation can replay it.
     */
    final class ArchiveWebViewClient extends WebViewClient {
        String lastUrl = "";

        /**
         * Returning true reports the renderer crash as handled. The destroyed WebView is nulled,
         * and the null checks in onSaveInstanceState, onKeyDown, onOptionsItemSelected and
         * invokeWebViewMethod guard against that.
         */
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        /**
         * Acts only when the failing URL is the current page, so errors for other URLs are
         * ignored. The page is replaced by about:blank even when no dialog is shown; the dialog
         * itself needs the activity resumed and not finishing.
         */
        private void showNoInternetDialog(final WebView view, String failingUrl) {
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html160785.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reloads currentUrl, which was not overwritten by the
                            // about:blank load.
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so the blank error page never replaces the URL that Retry and
            // refresh reload.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.g.a(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // After the blank page finishes, the history is cleared. The Back key in onKeyDown
            // then finds no WebView history and falls through to the activity.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error callbacks route the failing URL into showNoInternetDialog; the
            // request-based overload serves newer WebView versions.
            showNoInternetDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showNoInternetDialog(view, request.getUrl().toString());
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onLoadResource(WebView view, String url) { }

        @SuppressWarnings("deprecation")
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading; lastUrl still records it.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            return handleUrl(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This overload passes the URI straight to handleUrl without the empty-URL check of
            // the string overload.
            Uri uri = request.getUrl();

            return handleUrl(view, uri);
        }

        /**
         * Catches any exception from startActivity, not only a missing handler. It shows a toast
         * when errorStringId is nonzero and returns false; the callers in handleUrl ignore the
         * result and return true regardless.
         */
        private boolean openExternalIntent(String action, Uri uri, int errorStringId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorStringId != 0) {
                    Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Works like openExternalIntent, but builds the intent with IntentUtils.createSchemeIntent
         * and always shows the same toast on failure.
         */
        private boolean openSchemeIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createSchemeIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the WebView must not load the URI itself. The order of checks matters:
         * internal URIs, then app schemes, then the external browser, then the about:blank replay.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // Internal URIs are never loaded by the WebView, even when opening them fails; in that
            // case a toast names the URI.
            if (UriUtils.isInternalUri(uri)) {
                if (!IntentUtils.openInternalUri(Html160785.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            if ("tel".equals(scheme)) {
                // Tel URIs are normalized by UriUtils.normalizeTel and opened in the dialer. Like
                // every app scheme below, the link is consumed whether or not an app was found.
                Uri telUri = IntentFactory.forUri(UriUtils.normalizeTel(uri), 5432);

                openExternalIntent(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
                return true;
            } else if (!externalSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri smsUri = IntentFactory.forUri(uri, 5432);

                openSchemeIntent(smsUri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                Uri mailUri = IntentFactory.forUri(uri, 5418);

                openExternalIntent(Intent.ACTION_VIEW, mailUri, R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                Uri geoUri = IntentFactory.forUri(uri, 5418);

                openExternalIntent(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                Uri marketUri = IntentFactory.forUri(uri, 5432);

                openExternalIntent(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                Uri youtubeUri = IntentFactory.forUri(uri, 5383);

                openExternalIntent(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
                return true;
            } else if (externalSchemes) {
                String redirectUrl = null;
                Uri redirectUri = null;
                try {
                    if (UriUtils.isLoadableInWebView(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    redirectUri = IntentFactory.toIntentUri(uri);
                    redirectUrl = redirectUri.toString();
                    try {
                        IntentUtils.openUrlInBrowser(view.getContext(), redirectUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = redirectUrl;
                    return true;
                } catch (Exception e) {
                    // The toast names the original URI when it is loadable. Otherwise it names the
                    // converted URI if conversion got that far, and failing that the original.
                    if (UriUtils.isLoadableInWebView(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (redirectUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(redirectUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = redirectUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    return true;
                }
            }

            // The asset webkit directory URL always loads in the WebView.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                // A blank page replaced the last link: handle that link again
                Uri lastUri = Uri.parse(lastUrl);
                // For example, if the last link was a mailto link and the WebView then navigates
                // to about:blank, handleUrl runs again on that link. If the last link was an http
                // page, it is reloaded with loadUrl instead.
                boolean handled = false;
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    handled = "andromo".equals(lastScheme)
                            || "tel".equals(lastScheme)
                            || "mailto".equals(lastScheme)
                            || "geo".equals(lastScheme)
                            || "market".equals(lastScheme)
                            || "vnd.youtube".equals(lastScheme)
                            || "sms".equals(lastScheme)
                            || "smsto".equals(lastScheme);
                }
                if (handled) {
                    handleUrl(view, lastUri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            }
            // Any other URL is recorded and loaded by the WebView itself.
            lastUrl = url;
            return false;
        }
    }

    final class GeoChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

            // Each quota request is granted twice the estimate; for example, an estimate of
            // 1000000 bytes is granted 2000000.
            quotaUpdater.updateQuota(2 * estimatedSize);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Fine location is checked first; the prompt counts as granted only when both fine and
            // coarse location are held.
            if (geolocationEnabled) {
                int locPermission = PackageManager.PERMISSION_GRANTED;
                if (ContextCompat.checkSelfPermission(Html160785.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    locPermission = PackageManager.PERMISSION_DENIED;
                } else if (ContextCompat.checkSelfPermission(Html160785.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    locPermission = PackageManager.PERMISSION_DENIED;
                }
                if (locPermission == PackageManager.PERMISSION_GRANTED) {
                    // With both permissions held, the origin is allowed at once without retaining
                    // the choice.
                    callback.invoke(origin, true, false);

                } else {
                    // The callback is parked so that the rationale dialog or
                    // onRequestPermissionsResult can answer it later.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // When the system asks for a rationale, a dialog appears first. OK starts the
                    // request with code 1, while Cancel or dismissing the dialog denies the
                    // origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html160785.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Html160785.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html160785.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Html160785.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create().show();
                    } else {
                        ActivityCompat.requestPermissions(Html160785.this, locationPermissions, 1);
                    }
                }
            } else {
                // With geolocationEnabled false, every prompt is denied without retaining the
                // choice.
                callback.invoke(origin, false, false);
            }
        }
    }
}
