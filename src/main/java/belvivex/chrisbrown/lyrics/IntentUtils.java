/*
 * Builds and starts the intents behind the screens' links. The store checks read the static store
 * string, which MarketTest switches and then resets. openInternalUri resolves an andromo: host to
 * a class through findAppClass and hands the start to the shared interstitial helper, which
 * decides when it runs.
 */
package belvivex.chrisbrown.lyrics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents for the links of the screens and for the store link. */
public final class IntentUtils {
    /** The store this build of the app is for: "google", "amazon" or "other". */
    static String store = "google";

    public static boolean isAmazonStore() {
        return "amazon".equals(store);
    }

    public static boolean isOtherStore() {
        return "other".equals(store);
    }

    /** The app id of a details?id= sub-link, or "" when it names none. */
    public static String getAmazonAppId(String subLink) {
        Uri uri = Uri.parse("market://" + subLink);
        String id = "details".equals(uri.getHost()) ? uri.getQueryParameter("id") : null;
        return id == null ? "" : id;
    }

    /** The other store's link for the sub-link, or "" when R.string.other_store_link is not set. */
    public static String getOtherStoreLink(Context context, String subLink) {
        String prefix = context.getString(R.string.other_store_link);
        // An empty prefix means no link is set, so callers get an empty string rather than a bare
        // sub-link.
        return prefix.isEmpty() ? "" : prefix + subLink;
    }

    /** Opens url, or fallbackUrl when no app takes url. */
    public static void openWithFallback(Context context, String url, String fallbackUrl) {
        try {
            openUrlInBrowser(context, url);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler falls back; if fallbackUrl has no handler either, that
            // exception reaches the caller.
            openUrlInBrowser(context, fallbackUrl);
        }
    }

    public static void openUrlInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The messaging intent for an sms: or smsto: link, with the body that the link carries. */
    public static Intent createSchemeIntent(Uri uri, String scheme) {
        // The split is at the first ? only: sms:5550109?body=Hello%20there gives the number
        // 5550109 and the query body=Hello%20there.
        String[] parts = uri.getEncodedSchemeSpecificPart().split("\\?", 2);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + ":" + parts[0]));
        if (parts.length > 1) {
            // Parsing the query again as a URI lets getQueryParameter decode it to Hello there;
            // with no body parameter the extra is null.
            intent.putExtra("sms_body", Uri.parse("?" + parts[1]).getQueryParameter("body"));
        }
        return intent;
    }

    /**
     * Opens what an andromo: link names: its host is a class of the app. A screen opens at the
     * link's path, Market336258 runs; both go through the app's interstitial helper. False when
     * the host names nothing of the app.
     */
    public static boolean openInternalUri(final Activity activity, final Uri uri) {
        final Class<?> target = findAppClass(uri.getHost());
        final Runnable action;
        // An unknown host, or a class that is neither an Activity nor Market336258, returns false
        // without touching the interstitial.
        if (target != null && Activity.class.isAssignableFrom(target)) {
            action = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, target);
                    // The path, such as /index.html, makes the started screen load that page
                    // instead of its default.
                    intent.putExtra("belvivex.chrisbrown.lyrics.NAVIGATION_PAGE", uri.getPath());
                    activity.startActivity(intent);
                }
            };
        } else if (target == Market336258.class) {
            action = new Runnable() {
                @Override
                public void run() {
                    new Market336258().runIntent(activity);
                }
            };
        } else {
            return false;
        }
        // True as soon as the action is handed over, even when tryShow holds it back until an ad
        // event.
        AdLoader.getInterstitial(activity).tryShow(action);
        return true;
    }

    /** The class of this app that name (as R.array.activity_000_classes gives it) names, or null. */
    static Class<?> findAppClass(String name) {
        try {
            // Names resolve against this package only: Html160785 becomes
            // belvivex.chrisbrown.lyrics.Html160785, and a missing class gives null rather than an
            // exception.
            return Class.forName(IntentUtils.class.getPackage().getName() + "." + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
