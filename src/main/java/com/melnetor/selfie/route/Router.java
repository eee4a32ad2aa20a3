package com.melnetor.selfie.route;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Path-based activity router. The routes are read from the {@link Activity} annotation of the
 * activities the app declares in its manifest (read once, on the first route that needs them);
 * {@link #register(String, Class)} adds one by hand. A path may start with a module name given to
 * {@link #addModuleName(String...)}: "editor/cut" and "cut" are then the same route.
 */
public final class Router {

    private static final String TAG = "Router";

    private static final Router INSTANCE = new Router();
    private static final Set<String> MODULES = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final Map<String, Class<?>> routes = new HashMap<>();
    private boolean manifestScanned;

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    /** Names of the app's modules; a path's leading module segment is ignored when routing. */
    public static void addModuleName(String... names) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                MODULES.add(name);
            }
        }
    }

    /** Adds or replaces a route. */
    public synchronized void register(String path, Class<?> activityClass) {
        if (!TextUtils.isEmpty(path) && activityClass != null) {
            routes.put(normalize(path), activityClass);
        }
    }

    /** Starts a request for the activity at {@code path}. */
    public RouteRequest build(String path) {
        return new RouteRequest(this, path);
    }

    /** The activity class behind the path, or null when no activity claims it. */
    public synchronized Class<?> resolve(Context context, String path) {
        String key = normalize(path);
        Class<?> target = routes.get(key);
        if (target == null && !manifestScanned && context != null) {
            scanManifest(context);
            target = routes.get(key);
        }
        return target;
    }

    private void scanManifest(Context context) {
        manifestScanned = true;
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot read the manifest", e);
            return;
        }
        if (info.activities == null) {
            return;
        }
        ClassLoader loader = context.getClassLoader();
        for (ActivityInfo activity : info.activities) {
            try {
                Class<?> type = Class.forName(activity.name, false, loader);
                Activity route = type.getAnnotation(Activity.class);
                if (route != null && !routes.containsKey(normalize(route.path()))) {
                    routes.put(normalize(route.path()), type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w(TAG, "skipped " + activity.name + ": " + e);
            }
        }
    }

    private static String normalize(String path) {
        String result = path == null ? "" : path.trim();
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        int slash = result.indexOf('/');
        if (slash > 0 && MODULES.contains(result.substring(0, slash))) {
            result = result.substring(slash + 1);
        }
        return result;
    }

    /**
     * An intent being built for one route.
     */
    public static final class RouteRequest {
        private final Router router;
        private final String path;
        private final Bundle extras = new Bundle();
        private Uri data;
        private int flags;

        RouteRequest(Router router, String path) {
            this.router = router;
            this.path = path;
        }

        public RouteRequest putExtra(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public RouteRequest putExtra(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public RouteRequest putExtra(String key, long value) {
            extras.putLong(key, value);
            return this;
        }

        public RouteRequest putExtra(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public RouteRequest putExtra(String key, Parcelable value) {
            extras.putParcelable(key, value);
            return this;
        }

        public RouteRequest putExtra(String key, Serializable value) {
            extras.putSerializable(key, value);
            return this;
        }

        public RouteRequest setData(Uri data) {
            this.data = data;
            return this;
        }

        public RouteRequest addFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        /** The intent for the route, or null when no activity claims the path. */
        public Intent toIntent(Context context) {
            Class<?> target = router.resolve(context, path);
            if (target == null) {
                return null;
            }
            Intent intent = new Intent(context, target);
            intent.putExtras(extras);
            if (data != null) {
                intent.setData(data);
            }
            if (flags != 0) {
                intent.addFlags(flags);
            }
            return intent;
        }

        /** Starts the activity; false when the path is unknown or the start fails. */
        public boolean exec(Context context) {
            Intent intent = toIntent(context);
            if (intent == null) {
                Log.w(TAG, "no activity for path " + path);
                return false;
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "cannot start " + path, e);
                return false;
            }
        }

        /** Starts the activity for a result; false when the path is unknown or the start fails. */
        public boolean exec(android.app.Activity activity, int requestCode) {
            Intent intent = toIntent(activity);
            if (intent == null) {
                Log.w(TAG, "no activity for path " + path);
                return false;
            }
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "cannot start " + path, e);
                return false;
            }
        }
    }
}
