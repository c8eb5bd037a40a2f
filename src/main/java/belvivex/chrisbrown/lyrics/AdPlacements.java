/*
 * Holds the placement name that ScreensTest expects as the tag of the content banner's view.
 */
package belvivex.chrisbrown.lyrics;

public final class AdPlacements {
    public static final String contentAdPlacement = "content";
}
