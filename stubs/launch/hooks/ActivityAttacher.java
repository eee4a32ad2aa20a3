/* Stand-in for the in-house launch-hooks library's ActivityAttacher. */
package launch.hooks;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Attaches the launch helpers to the starting activity; here it only remembers that activity,
 * weakly.
 */
public final class ActivityAttacher {
    private static volatile WeakReference<Activity> attached = new WeakReference<>(null);

    private ActivityAttacher() {
    }

    public static void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    /** The last activity attached, or null once it is gone. */
    public static Activity attached() {
        return attached.get();
    }
}
