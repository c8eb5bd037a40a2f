/*
 * Shows bundled or remote web pages in a WebView inside a toolbar activity that also carries a
 * banner ad. onCreate configures the WebView and installs two clients: a chrome client that grants
 * database quota and answers geolocation prompts, and a page client that routes each link by
 * scheme. It then loads an asset page named by the launching intent, restores saved state, or
 * loads the default content string. Page start and finish events update currentUrl, loading and
 * the refresh menu item, and the refresh action and the connection-error dialog both reuse these
 * values. A geolocation prompt that needs runtime permission parks its callback in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult answers request code 1.
 */
package belvivex.chrisbrown.lyrics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.Menu;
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

public class Html160770 extends AndromoActivity {

	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	static private AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	/**
	 * -1 means the ad state has not been read yet, and onCreate queries AdSettings only in that
	 * case.
	 */
	int adState = -1;
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String [] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html160770_activity_title);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	WebView webView;
		
	MenuItem refreshItem;
			
	/**
	 * URL of the last page that started loading, other than about:blank. Refresh, the retry button
	 * and the main-page check in showConnectionError all use it.
	 */
	private String currentUrl;

	/**
	 * True between onResume and onPause. The connection-error dialog is shown only while this is
	 * true.
	 */
	private boolean resumed;
	
	private int savedIndex = -1;
	/**
	 * As declared this is false. While false, sms and smsto links go through
	 * launchIntentForScheme, and ordinary links take the in-WebView branch of shouldHandleUrl.
	 */
	private boolean externalSchemes = false;
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * Set in onPageStarted and cleared in onPageFinished. onCreateOptionsMenu reads it so that a
	 * menu built in the middle of a load still gets the loading treatment.
	 */
	private boolean loading = false;

	/**
	 * While false, the WebView geolocation setting is left off and every prompt is answered with a
	 * denial.
	 */
	private boolean geolocationEnabled = false;

	/**
	 * Drives all five zoom-related settings in onCreate. The on-screen zoom buttons stay hidden
	 * either way.
	 */
	private boolean zoomEnabled = true;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps a value that was already set, so the AdSettings lookup runs only while the field
        // still holds -1.
        if (adState == -1) {
        	adState = AdSettings.getState(this);        	
        }
        
        setToolbarTitle(R.string.Html160770_activity_title);
        
        // Creates the sync manager that onPause, onResume and onPageFinished later reach through
        // getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new WebPageClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Builds a per-app path, for example /data/data/<package>/databases/, for HTML5 database
		// storage.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true); // enable HTML5 local storage
		
		// Allow mixed content and third-party cookies on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);				
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);				
		}
		
		// ECLAIR_MR1 is API 7, so the plugin state is set only on API 8 and later.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}		

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		// Downloads are handed to another app, or to the browser if none can open them
		webView.setDownloadListener(new DownloadListener() {
			
	        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	            // Asks the system for an app that handles the URL with its MIME type. If no
	            // activity matches, the URL goes to the browser instead.
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.parse(url), mimetype);
	            try {
	            	startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	            	IntentUtils.openUrlInBrowser(webView.getContext(), url);
	            }
	        }
	    });

	    String navPage = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			navPage = intent.getStringExtra("belvivex.chrisbrown.lyrics.NAVIGATION_PAGE");
		}

	    if (navPage != null && !navPage.equals("")) {
	        String url = "file:///android_asset/Html160770" + navPage;
	        webView.loadUrl(url);
	    } else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Html160770_webview_content));
		}
		
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The same banner load runs again in onDelayedAdLoad.
        AdLoader.loadBanner(this, contentAdLayout, AdPlacements.contentAdPlacement);
	}	  
      
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// webView is null after the renderer was lost; then no page state is saved.
    	if (webView != null) {
    		webView.saveState(outState);
    	}
    }
	
	private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	// Permission is granted only if the code is 1, a prompt is pending, the result array is
    	// non-empty, and every entry is granted. For example, {GRANTED, DENIED} gives false.
    	boolean granted = (requestCode == 1)
    			          && (pendingGeoCallback != null)
    			          && (pendingGeoOrigin != null)
    			          && (grantResults.length > 0);
    	if (granted) {
    		for(int i:grantResults) {
    			granted &= (i == PackageManager.PERMISSION_GRANTED);
    		}
    	}
    	// An empty result still answers the pending prompt, with a denial. Clearing both fields
    	// afterwards stops a later result from invoking the same callback a second time. Any other
    	// request code goes to the superclass.
    	if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
    		pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
    		pendingGeoCallback = null;
    		pendingGeoOrigin = null;
    	} else {
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }
    
    /**
     * Called when a page starts and when the menu is created during a load. It does nothing until
     * onCreateOptionsMenu has stored refreshItem.
     */
    protected final void invalidateRefreshItem() {
    	if (refreshItem != null) {
    		android.support.v4.view.g.b(refreshItem);
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Steps back through WebView history first. It falls through to the default back handling
    	// when there is no history or when webView was cleared after a renderer loss.
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
    		webView.goBack();
    		return true;
    	}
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
    	getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    	// Stored so the page callbacks can update the item after the menu exists.
    	refreshItem = menu.findItem(R.id.refresh);
    	if (loading) {
    		invalidateRefreshItem();
    	}
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() != R.id.refresh) {
    		return super.onOptionsItemSelected(item);
    	}
    	if (webView != null) {
    		// Loads currentUrl rather than calling reload(). After a connection error the WebView
    		// shows about:blank, and reload would only reload that blank page, whereas currentUrl
    		// still holds the page that failed.
    		if (currentUrl != null) {
    			webView.loadUrl(currentUrl);
    		} else {
    			webView.reload();
    		}
    	}
    	return true;
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// Pauses the WebView by name through reflection. The sync stop and the resumed flag reset
    	// follow it.
    	callWebViewMethod("onPause");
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
    	callWebViewMethod("onResume");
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
    	LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    	AdLoader.loadBanner(this, contentAdLayout, AdPlacements.contentAdPlacement);
    }

    // Invokes a no-argument WebView method by name; failures are ignored.
    private void callWebViewMethod(String methodName) {
    	// Does nothing once webView has been cleared after a renderer loss.
    	if (webView != null) {
    		try {
    			WebView.class.getMethod(methodName).invoke(webView);
    		} catch (NoSuchMethodException | IllegalAccessException e) {
    		} catch (InvocationTargetException e) {
    		}
    	}
    }
	
	final class ChromeClient extends WebChromeClient {
		
		/**
		 * The new quota is based only on the estimate. For example, an estimatedSize of 5,000,000
		 * bytes grants 10,000,000 bytes, whatever currentQuota or totalUsedQuota hold.
		 */
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, 
		    long currentQuota, long estimatedSize, 
		    long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdator) {
		  // set the quota to twice the estimated size
		  quotaUpdator.updateQuota(estimatedSize * 2);
		}
		
		/**
		 * When both location permissions are held, the origin is allowed at once. The final false
		 * argument asks WebView not to retain the decision. Otherwise the callback is parked, and
		 * permission is requested either directly or after a rationale dialog. The answer arrives
		 * in onRequestPermissionsResult with code 1.
		 */
		@Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Html160770.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(Html160770.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html160770.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Html160770.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// OK starts the same permission request as the direct path.
								// Cancel, like dismissing the dialog, denies the pending origin.
								switch (which) {
								case Dialog.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Html160770.this, locationPermissions, 1);
									break;
								case Dialog.BUTTON_NEGATIVE:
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
						android.support.v7.app.AlertDialog.Builder builder =
								new android.support.v7.app.AlertDialog.Builder(Html160770.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.setOnCancelListener(cancelListener);
						builder.create().show();
					} else {
						ActivityCompat.requestPermissions(Html160770.this, locationPermissions, 1);
					}
				}							
			} else {
				callback.invoke(origin, false, false);
			}			
		}
		      
    }
	
	/**
	 * Tracks page progress, turns main-page load errors into a retry dialog, and decides per link
	 * whether the WebView or another app handles it.
	 */
	final class WebPageClient extends WebViewClient {
		
		/**
		 * Last URL that shouldHandleUrl or the launch helpers dealt with. When about:blank is
		 * requested, it is used to replay a deep link or reload the previous page.
		 */
		String lastUrl = "";
		
		/**
		 * Returning true reports the crash as handled. Clearing webView makes the null checks in
		 * onSaveInstanceState, onKeyDown, refresh and callWebViewMethod skip the dead view.
		 */
		@Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The renderer process was killed. Destroy the WebView so that the app
            // does not crash.
            if (webView != null) {
            	webView.destroy();
            	webView = null;
            }
            
            return true;
        }

        private void showConnectionError(final WebView view, final String failingUrl) {
    		// Acts only when the failure is for the page in currentUrl, so errors on subresources
    		// of that page are ignored. The view is blanked, and the dialog appears only while the
    		// activity is resumed and not finishing.
    		if (currentUrl != null && currentUrl.equals(failingUrl)) {
    			view.loadUrl("about:blank");
    			if (resumed && !Html160770.this.isFinishing()) {
    				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html160770.this);
    				builder.setTitle("No Internet connection");
    				builder.setMessage("Please check your connection and try again.");
    				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   if (currentUrl != null) {
		                		   // currentUrl still holds the failing URL here, because
		                		   // onPageStarted skips about:blank.
		                		   view.loadUrl(currentUrl);
		                	   }
		                   }
		               });
    				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       dialog.dismiss();
		                   }
		               });
		               
		        	builder.create().show();
    			}
    		}        	
        }
        
        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skipping about:blank keeps the last real page for refresh and retry.
			if (!url.equals("about:blank")) {
        		currentUrl = url;
        	}
        	loading = true;
        	invalidateRefreshItem();
		}
		       
        @Override
        public void onPageFinished(WebView view, String url) {
        	loading = false;
        	if (refreshItem != null) {
        		android.support.v4.view.g.a(refreshItem);
        	}
        	CookieSyncManager.getInstance().sync();
        	
        	// Clears history once the blank page has loaded, so the back key cannot step back
        	// through the error sequence.
        	if (url.equals("about:blank")) {
        		view.clearHistory();
        	}
        }
        
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showConnectionError(view, failingUrl);
		}

		/**
		* Notify the host application that an error occurred while loading a web resource.
		*/
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
			// The newer error callback passes the request URL to the same helper, and the same
			// main-page check applies.
			showConnectionError(view, request.getUrl().toString());
		}
        
		@Override
		public void onLoadResource(WebView view, String url) {
		}	
		
		@Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        	return super.shouldInterceptRequest(webView, url);
        }
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is consumed, and nothing loads.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
			Uri uri = Uri.parse(url);
			return shouldHandleUrl(view, uri);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return shouldHandleUrl(view, uri);
		}
		
		/**
		 * Records the URI before trying, so an about:blank that follows can replay it. Any
		 * exception from building or starting the intent gives false, and a toast appears unless
		 * errorText is 0.
		 */
		private boolean launchIntent(String action, Uri uri, int errorText) {
			this.lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (errorText != 0) {
					Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}
		
		/**
		 * Works like launchIntent, but IntentUtils builds the intent for the scheme and failures
		 * always show the same toast.
		 */
		private boolean launchIntentForScheme(Uri uri, String scheme) {
			this.lastUrl = uri.toString();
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
		 * A return of true means the WebView must not load the URI, and false lets it load.
		 * Internal URIs are tested first, then tel, sms/smsto (only while externalSchemes is
		 * false), mailto, geo, market and vnd.youtube. Each of these returns true even when its
		 * launch fails.
		 */
		private boolean shouldHandleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			
			// The app's own links are checked before the specific schemes below, so they take
			// precedence.
			if (UriUtils.isInternalUri(uri)) {
				// open the app's own screen or item
				if (!IntentUtils.openInternalUri(Html160770.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				// Recorded even when opening failed, so a following about:blank retries the same
				// internal URI.
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// If the URI is a phone number, the phone will know what to do
				launchIntent(Intent.ACTION_DIAL, IntentFactory.forUri(UriUtils.normalizeTel(uri), 5432), 
							R.string.dialer_not_available);
				// Open dialer - do not switch to web view
				return true;
			} else if (!externalSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchIntentForScheme(IntentFactory.forUri(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.forUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.forUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.forUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, IntentFactory.forUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else {
				// Pages the WebView can load stay in it. Everything else is converted to an intent
				// URI and sent to the browser.
				if (externalSchemes) {
					// open other links in the external browser
						String urlString = null;
						Uri intentUri = null;
						
						try {
							// A bundled page returns false here, so the WebView loads it itself.
							if (UriUtils.isLoadableInWebView(uri)) {
								lastUrl = url;
								return false;
							}
							
							intentUri = IntentFactory.toIntentUri(uri);
							urlString = intentUri.toString();
							try {
								IntentUtils.openUrlInBrowser(view.getContext(), urlString);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
							}
							lastUrl = urlString;
							return true;
						} catch (Exception e) {
						}
						
						// Reached only after an exception. A non-null intentUri means the
						// conversion succeeded and the failure came later, so the toast names the
						// converted URL.
						if (UriUtils.isLoadableInWebView(uri)) {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
							lastUrl = url;
						} else if (intentUri != null) {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
							lastUrl = urlString;
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
							lastUrl = url;
						}
						return true;
				}
				
				// let the WebView load the asset webkit folder itself
				if ("file:///android_asset/webkit/".equals(url)) {
					return false;
				}
				
				// Replays the previous link instead of showing a blank page. For example, after
				// "tel:123" it re-opens the dialer, and after an https page it reloads that page.
				// Returning true stops the blank page itself from loading.
				if ("about:blank".equalsIgnoreCase(url)) {
					// check if the last loaded link had some app-specific scheme (deep links)
					Uri lastUri = Uri.parse(lastUrl);
					boolean isDeepLink = false;
					if (lastUri != null) {
						String lastScheme = lastUri.getScheme();
						isDeepLink = "andromo".equals(lastScheme)
								|| "tel".equals(lastScheme)
								|| "mailto".equals(lastScheme)
								|| "geo".equals(lastScheme)
								|| "market".equals(lastScheme)
								|| "vnd.youtube".equals(lastScheme)
								|| "sms".equals(lastScheme)
								|| "smsto".equals(lastScheme);
					}
					if (isDeepLink) {
						// handle the deep link again
						shouldHandleUrl(view, lastUri);
					} else {
						view.loadUrl(lastUrl);
					}
				} else {
					// Any other URL is remembered and left to the WebView to load.
					lastUrl = url;
					return false;
				}
				
				return true;
			}
		}
	}

}
