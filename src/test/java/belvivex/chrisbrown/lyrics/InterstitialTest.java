/*
 * Drives InterstitialHelperBase through a stub subclass whose only inputs are the state and
 * whether an ad is loading, and counts how often the shared action runs. The tests call tryShow,
 * onShown and onDismissed in fixed orders to show when a pending action fires and that it fires
 * only once. After each test the static fields on AdLoader and InterstitialHelperBase are reset,
 * so no helper or item carries over into the next test.
 */
package belvivex.chrisbrown.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When InterstitialHelperBase runs its action, and the audio service's receiver beside it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Never ready and never able to show, so every outcome depends only on state and loading.
     */
    static final class Helper extends InterstitialHelperBase {
        final int state;
        final boolean loading;

        Helper(int state, boolean loading) {
            this.state = state;
            this.loading = loading;
        }

        @Override protected boolean isReady() { return false; }
        @Override protected void load() { }
        @Override protected boolean showFor(Activity activity) { return false; }
        @Override protected int getState() { return state; }
        @Override protected boolean canShow() { return false; }
        @Override protected boolean isLoading() { return loading; }
    }

    /**
     * Counts the action's runs; each assertion below checks the running total.
     */
    private final int[] runs = new int[1];
    private final Runnable action = () -> runs[0]++;

    @After
    public void reset() {
        AdLoader.interstitial = null;
        InterstitialHelperBase.pendingItem = null;
        InterstitialHelperBase.awaitingItem = false;
    }

    @Test
    public void anAndromoLinkStartsThroughTryShow() {
        Helper helper = new Helper(InterstitialState.ON_SHOWN, true);
        AdLoader.interstitial = helper;
        // The screen is built after the helper is planted, so its link handling goes through this
        // helper.
        Html160770 screen = Robolectric.buildActivity(Html160770.class).setup().get();
        shadowOf(screen).clearNextStartedActivities();
        ScreensTest.client(screen).shouldOverrideUrlLoading(screen.webView, "andromo://Html160785");
        // With ON_SHOWN and an ad still loading, the start waits for onShown.
        assertNull(shadowOf(screen).getNextStartedActivity());
        helper.onShown();
        assertEquals(Html160785.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void immediateAndNothingLoadingRunAtOnceAndOnlyOnce() {
        // IMMEDIATE runs at once, returning false with nothing loading and true while loading.
        // ON_SHOWN with nothing loading also runs at once, and AFTER_ATTEMPT while loading runs at
        // once and returns true, so the total reaches 4.
        assertFalse(new Helper(InterstitialState.IMMEDIATE, false).tryShow(action));
        assertEquals(1, runs[0]);
        assertTrue(new Helper(InterstitialState.IMMEDIATE, true).tryShow(action));
        assertEquals(2, runs[0]);
        new Helper(InterstitialState.ON_SHOWN, false).tryShow(action);
        assertEquals(3, runs[0]);
        assertTrue(new Helper(InterstitialState.AFTER_ATTEMPT, true).tryShow(action));
        assertEquals(4, runs[0]);
    }

    @Test
    public void onShownRunsTheLatestActionOnceWhenTheAdAppears() {
        Helper helper = new Helper(InterstitialState.ON_SHOWN, true);
        // The next tryShow replaces this +10 action; a final total of 1 shows that it never ran.
        helper.tryShow(() -> runs[0] += 10);
        assertTrue(helper.tryShow(action));
        helper.onDismissed();
        assertEquals(0, runs[0]);
        helper.onShown();
        // The second onShown finds no pending action, so the total stays at 1.
        helper.onShown();
        assertEquals(1, runs[0]);
    }

    @Test
    public void onShownOrDismissedRunsOnEitherButOnce() {
        Helper helper = new Helper(InterstitialState.ON_SHOWN_OR_DISMISSED, true);
        helper.tryShow(action);
        helper.onDismissed();
        // The first event of either kind runs the action, and the other event after it adds
        // nothing.
        helper.onShown();
        assertEquals(1, runs[0]);
        helper.tryShow(action);
        helper.onShown();
        helper.onDismissed();
        assertEquals(2, runs[0]);
    }

    @Test
    public void audioReceiverKeepsTheAwaitedItemWhenPlaybackPauses() {
        AudioItem item = new AudioItem();
        // The audio receiver checks this flag, and an unrelated broadcast must leave it set.
        InterstitialHelperBase.awaitingItem = true;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialHelperBase.awaitingItem);

        // The state and the item travel under names that are hidden in the code.
        Intent paused = new Intent("") {
            // Every string extra reads as Paused and every parcelable as the item, whatever name
            // the receiver asks for.
            @Override
            public String getStringExtra(String name) {
                return AudioPlayer.PlaybackState.Paused.name();
            }

            @Override
            public <T extends android.os.Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
        RuntimeEnvironment.getApplication().sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // After a Paused broadcast the receiver stores the item and clears the waiting flag.
        assertSame(item, InterstitialHelperBase.pendingItem);
        assertFalse(InterstitialHelperBase.awaitingItem);
    }
}
