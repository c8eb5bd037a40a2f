package belvivex.chrisbrown.lyrics;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.webkit.URLUtil;

/** Rules for the links that the screens' WebViews meet. */
public final class UriUtils {
    /** The app's own andromo: links, which name a screen or item of the app. */
    public static boolean isInternalUri(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    /** The bundled pages, which the WebView keeps. */
    public static boolean isLoadableInWebView(Uri uri) {
        return URLUtil.isAssetUrl(uri.toString());
    }

    /** The tel: URI with only the characters a dialer takes. */
    public static Uri normalizeTel(Uri uri) {
        // tel:+1 (555) 010-9999 becomes tel:+15550109999; the part after the scheme is decoded
        // before the separators are stripped.
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    public static String getDisplayUrl(Uri uri) {
        // Decodes percent escapes for display, so %20 shows as a space.
        return Uri.decode(uri.toString());
    }

    /** A bundled page is shown by its path within the app's pages. */
    public static String formatForDisplay(String url) {
        return URLUtil.isAssetUrl(url) ? url.substring("file:///android_asset/".length()) : url;
    }
}
