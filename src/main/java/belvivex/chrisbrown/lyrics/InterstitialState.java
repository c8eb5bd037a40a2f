/*
 * Int constants, so they compare directly with the integer that AdSettings reads from resources.
 */
package belvivex.chrisbrown.lyrics;

/** When InterstitialHelperBase runs the action handed to tryShow. */
public final class InterstitialState {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_ATTEMPT = 1;
    public static final int ON_SHOWN = 2;
    public static final int ON_SHOWN_OR_DISMISSED = 3;
}
