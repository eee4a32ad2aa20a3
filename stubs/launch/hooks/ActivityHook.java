/* Stand-in for the in-house launch-hooks library's ActivityHook. */
package launch.hooks;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs the launch hooks for an activity before it is created. No hook is installed in this build;
 * the class names of the activities processed are kept.
 */
public final class ActivityHook {
    private static final Set<String> PROCESSED = Collections.synchronizedSet(new LinkedHashSet<>());

    private ActivityHook() {
    }

    public static void process(Activity activity) {
        if (activity != null) {
            PROCESSED.add(activity.getClass().getName());
        }
    }

    /** Class names of the activities processed so far. */
    public static Set<String> processed() {
        synchronized (PROCESSED) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(PROCESSED));
        }
    }
}
