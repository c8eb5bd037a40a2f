/*
 * Wraps an interstitial ad so that a caller's follow-up action runs at the moment getState()
 * selects: at once, after a show attempt, on show, or on show or dismissal. tryShow stores the
 * action, and onShown and onDismissed, which subclasses call, run it through runPendingAction.
 * runPendingAction clears the action after running it, so a second call finds nothing. Every path
 * that runs the action also calls AdLoader.refresh(). The static fields are shared state that
 * AudioServiceReceiver updates from broadcasts.
 */
package belvivex.chrisbrown.lyrics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    boolean enabled = true;

   protected abstract boolean isReady();
   protected abstract void load();
   protected abstract boolean showFor(Activity activity);

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

   /**
    * Returns isLoading() as read during the call. The action runs first when the state is
    * IMMEDIATE, and also when no load is running or the state is AFTER_ATTEMPT.
    */
   public final boolean tryShow(Runnable action) {
        pendingAction = action;

        if (getState() == InterstitialState.IMMEDIATE) {
            runPendingAction();
        AdLoader.refresh();
        }

        boolean loading = isLoading();
        if (!loading || getState() == InterstitialState.AFTER_ATTEMPT) {
            runPendingAction();
        AdLoader.refresh();
        }

        return loading;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onShown() {
        if (getState() == InterstitialState.ON_SHOWN || getState() == InterstitialState.ON_SHOWN_OR_DISMISSED) {
            runPendingAction();
        }
        AdLoader.refresh();
    }

    protected final void onDismissed() {
        if (getState() == InterstitialState.ON_SHOWN_OR_DISMISSED) {
            runPendingAction();
        }
        AdLoader.refresh();
    }

    protected abstract int getState();
    protected abstract boolean canShow();
    protected void onAttach(Activity currentActivity) { }
    protected void onDetach(Activity activity) { }
    protected void onHidden() { }
    protected abstract boolean isLoading();

   static Context context;
   static AudioServiceReceiver receiver;
   static AudioItem pendingItem;
   static android.support.v4.content.ContextCompat contextCompat;
   static boolean awaitingItem;

   /**
    * Only on a Paused state does it copy the parcelable extra into pendingItem, and only while
    * awaitingItem is set, which it then clears.
    */
   public static class AudioServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent == null || !"".equals(intent.getAction())) return;
         String stateName = intent.getStringExtra("");
         AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateName);
         switch (state) {
            case Paused:
               if (awaitingItem) {
                  pendingItem = intent.getParcelableExtra("");
                  awaitingItem = false;
               }
            default:
         }
      }
   }
}
