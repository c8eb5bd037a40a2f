/*
 * Gives the app's screens a shared lifecycle. onCreate builds the view through the subclass's
 * setContentView and only then enables Up according to isParentReachable. onStart logs the screen
 * under the Analytics tag. Subclasses supply the content, the analytics strings and the parent
 * class names; ParentChecker turns those names into a cached yes or no, and onNavigateUp starts
 * the parent and finishes this screen.
 */
package belvivex.chrisbrown.lyrics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the app's screens: sets the screen's content and title, offers Up when a parent screen
 * is reachable, and hands the screen view to analytics.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract boolean isParentReachable();
    public abstract String[] getParentClassNamesArray();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract void setContentView();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean isDetailActivity();
    protected abstract boolean getHandleCustomWindowColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // Up is shown only when isParentReachable says so; ScreensTest checks this for each
        // screen.
        getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics is not rebuilt here: the screen view goes to the log.
        Log.i("Analytics", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
    }

    /** Up opens the parent screen that the manifest names. */
    @Override
    public boolean onNavigateUp() {
        // CLEAR_TOP brings back a parent instance already in the task instead of stacking a new
        // one on top of this screen.
        startActivity(getParentActivityIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /** Loads the screen's ads again; AdLoader.refresh() calls it on the screen that last loaded a banner. */
    public void onDelayedAdLoad() {
    }

    /** Answers whether the activity's parent class names name another screen of this app. */
    public static class ParentChecker {
        /**
         * Null until the first isReachable call; after that the answer is fixed for this checker,
         * whatever activity or style later calls pass.
         */
        private Boolean reachable;

        public boolean isReachable(AndromoActivity activity, String style) {
            if (reachable == null) {
                reachable = false;
                for (String name : activity.getParentClassNamesArray()) {
                    Class<?> parent = IntentUtils.findAppClass(name);
                    // A name counts only if it loads, is not this very screen and is an Activity;
                    // a name that points at the screen itself gives false.
                    reachable |= parent != null && parent != activity.getClass() && Activity.class.isAssignableFrom(parent);
                }
            }
            return reachable;
        }
    }
}
