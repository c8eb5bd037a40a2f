/*
 * Maps link URIs for intents: forUri returns its uri unchanged, and toIntentUri unwraps an intent:
 * link to its data URI.
 */
package belvivex.chrisbrown.lyrics;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class IntentFactory {
    /** The uri for the intent; code stands for a hidden string and is not read here. */
    public static Uri forUri(Uri uri, int code) {
        return uri;
    }

    /** The URI that the browser opens for a link: an intent: link gives the URI it carries. */
    public static Uri toIntentUri(Uri uri) throws URISyntaxException {
        if ("intent".equals(uri.getScheme())) {
            // A malformed intent: link throws URISyntaxException, and a parsed intent with no data
            // gives null.
            return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
        }
        return uri;
    }
}
