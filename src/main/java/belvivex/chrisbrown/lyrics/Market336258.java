/*
 * Opens the app's store page from the sublink in R.string.Market336258_sublink. It picks the link
 * format from the store IntentUtils reports, then opens it through IntentUtils.openWithFallback
 * with a preferred link and a web fallback.
 */
package belvivex.chrisbrown.lyrics;

import android.content.Context;
import android.widget.Toast;

public class Market336258 {
    public void runIntent(final Context context) {
        String marketSubLink = context.getApplicationContext().getResources().getString(R.string.Market336258_sublink);
        if (IntentUtils.isAmazonStore()) {
            String appId = IntentUtils.getAmazonAppId(marketSubLink);
            // An empty app id shows a toast instead of opening anything.
            if (appId.length() > 0) {
                IntentUtils.openWithFallback(context, "amzn://apps/" + appId, "http://www.amazon.com/gp/mas/dl/" + appId);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (IntentUtils.isOtherStore()) {
            String userLink = IntentUtils.getOtherStoreLink(context, marketSubLink);
            // A null or empty store link does nothing, without a message.
            if (userLink != null && !userLink.equals("")) {
                IntentUtils.openWithFallback(context, userLink, userLink);
            }
        } else {
            String marketLinkTemplate = !marketSubLink.startsWith("details?") && !marketSubLink.startsWith("developer?") ?
                    marketSubLink.startsWith("dev?")  ? "https://play.google.com/store/apps/" + marketSubLink : "http://play.google.com/store/" + marketSubLink :
                    "http://play.google.com/store/apps/" + marketSubLink;
            IntentUtils.openWithFallback(context, "market://" + marketSubLink, marketLinkTemplate);
        }
    }
}
