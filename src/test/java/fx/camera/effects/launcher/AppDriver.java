package fx.camera.effects.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drives the app under Robolectric as a user and the system would: opens activities that the app
 * starts, hands results back, answers permission requests, clicks views by id name, and reports
 * what the screen shows. Used by the launcher and by the tests.
 */
public class AppDriver {

    /** One activity of the task stack, with the request code it was started for. */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    /** Intents that left the app (share, mail, store, web page), in order. */
    public final List<Intent> outgoing = new ArrayList<>();
    private final Map<String, Long> fileTimes = new HashMap<>();
    private final StringBuilder log = new StringBuilder();
    private final File shotDir;
    private ShadowActivity.PermissionsRequest answered;
    /** Started intents already opened; Robolectric lists a start for result in two queues. */
    /** The URL each WebView was last seen loading, so each load is played once. */
    private final Map<WebView, String> webLoads = new java.util.WeakHashMap<>();
    /** The toast already printed by report(), so each toast is printed once. */
    private android.widget.Toast reportedToast;
    private final Set<Intent> handled = Collections.newSetFromMap(new IdentityHashMap<>());

    public AppDriver(File shotDir) {
        this.shotDir = shotDir;
        clearTapDebounce();
        MediaFiles.install();
        DeviceLog.install();
        AnimationFrames.install();
        freeStorage();
        DeviceMedia.install();
        scanFiles();
    }

    /**
     * The app's tap debounce is static and outlives a test under Robolectric, whose clock starts
     * again for each test: it is cleared, as a new app process would have it.
     */
    private static void clearTapDebounce() {
        try {
            java.lang.reflect.Field last = com.cydelor.common.utils.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's storage has 4 GB free (Robolectric reports none unless told). */
    private static void freeStorage() {
        int blocks = 1 << 20; // of 4 KB
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), blocks * 2, blocks, blocks);
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getDataDir(), blocks * 2, blocks, blocks);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the launcher activity as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app(), "com.cydelor.justshot.MainActivity");
        }
        start(intent, -1, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Opens an activity from outside the app, as a notification does; the key "data" sets the intent's data URI. */
    public void open(String className, Map<String, String> extras) {
        Intent intent = new Intent().setClassName(app(), className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> e : extras.entrySet()) {
            if ("data".equals(e.getKey())) {
                intent.setData(android.net.Uri.parse(e.getValue()));
            } else {
                putTyped(intent, e.getKey(), e.getValue());
            }
        }
        start(intent, -1, null);
        settle();
    }

    /** Puts an extra; the value prefixes "int:", "bool:", "float:" and "strs:" (comma-separated) give its type. */
    private static void putTyped(Intent intent, String key, String value) {
        if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("bool:")) {
            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        } else if (value.startsWith("float:")) {
            intent.putExtra(key, Float.parseFloat(value.substring(6)));
        } else if (value.startsWith("strs:")) {
            intent.putExtra(key, value.substring(5).split(","));
        } else {
            intent.putExtra(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode, Activity caller) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            android.content.pm.ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && app().getPackageName().equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        if (cn == null || !app().getPackageName().equals(cn.getPackageName())) {
            outgoing.add(intent);
            log.append("intent out: ").append(describe(intent)).append('\n');
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            log.append("no such activity: ").append(cn.getClassName()).append('\n');
            return;
        }
        if (deliverToOpen(cls, intent)) {
            return;
        }
        Activity below = top();
        if (below != null) {
            stack.peek().controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.push(new Entry(c, intent, requestCode, caller));
        c.setup();
        c.windowFocusChanged(true);
        if (below != null && !below.isFinishing()) {
            stack.stream().filter(x -> x.controller.get() == below).findFirst().ifPresent(x -> x.controller.stop());
        }
    }

    /**
     * An activity declared singleTask or singleInstance that is open, or singleTop that is on top,
     * takes the intent in onNewIntent, and the activities above it close, as the system does.
     */
    private boolean deliverToOpen(Class<? extends Activity> cls, Intent intent) {
        int mode;
        try {
            mode = app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Entry open = stack.stream().filter(x -> x.controller.get().getClass() == cls
                && !x.controller.get().isFinishing()).findFirst().orElse(null);
        boolean reuse = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP ? open != null && stack.peek() == open
                : mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if (open == null || !reuse) {
            return false;
        }
        if (stack.peek() == open) {
            open.controller.pause().newIntent(intent).resume();
            return true;
        }
        open.controller.newIntent(intent);
        while (stack.peek() != open) {
            Entry above = stack.peek();
            above.controller.get().finish();
            finish(above);
        }
        return true;
    }

    /** Runs the main looper until idle, opens started activities and removes finished ones. */
    public void settle() {
        AnimationFrames.newRound();
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = loadWebPages();
            Activity t = top();
            ShadowActivity.IntentForResult next = null;
            if (t != null) {
                next = shadowOf(t).getNextStartedActivityForResult();
            }
            if (next == null) {
                Intent i = shadowOf(app()).getNextStartedActivity();
                if (i != null) {
                    if (handled.add(i)) {
                        start(i, -1, t);
                    }
                    changed = true;
                }
            } else {
                handled.add(next.intent);
                start(next.intent, next.requestCode, t);
                changed = true;
            }
            for (Entry e : new ArrayList<>(stack)) {
                if (e.controller.get().isFinishing()) {
                    finish(e);
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
    }

    /**
     * Plays the web engine that Robolectric's WebView lacks: a URL newly loaded by a WebView of the
     * top activity is fetched, and the page's clients hear that it finished or that it failed.
     */
    private boolean loadWebPages() {
        Activity a = top();
        if (a == null) {
            return false;
        }
        List<WebView> views = new ArrayList<>();
        collectWebViews(a.getWindow().getDecorView(), views);
        boolean changed = false;
        for (WebView w : views) {
            String url = shadowOf(w).getLastLoadedUrl();
            // A load asked again (Retry) is played again: the played URL is kept as a copy of its
            // own, so a new load of the same URL is told apart from it by identity.
            if (url == null || url == webLoads.get(w)) {
                continue;
            }
            String played = new String(url);
            ReflectionHelpers.setField(shadowOf(w), "lastUrl", played);
            webLoads.put(w, played);
            changed = true;
            WebViewClient client = shadowOf(w).getWebViewClient();
            WebChromeClient chrome = shadowOf(w).getWebChromeClient();
            String[] page = new String[2];
            String error = fetch(url, page);
            log.append("web page: ").append(url).append(error == null ? " loaded" : " failed: " + error).append('\n');
            if (page[0] != null) {
                log.append("  title: ").append(page[0]).append("\n  text: ").append(page[1]).append('\n');
            }
            if (client != null) {
                client.onPageStarted(w, url, null);
            }
            if (error == null) {
                if (chrome != null) {
                    chrome.onReceivedTitle(w, page[0]);
                    chrome.onProgressChanged(w, 100);
                }
                if (client != null) {
                    client.onPageFinished(w, url);
                }
            } else if (client != null) {
                client.onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, error, url);
            }
        }
        return changed;
    }

    private static void collectWebViews(View v, List<WebView> out) {
        if (v instanceof WebView) {
            out.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectWebViews(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Fetches an http(s) page, from the address that the System property fx.base.&lt;host&gt; gives
     * its host as for the app's clients; null when it answered 2xx/3xx, else why it failed. The
     * page's title and text (its script does not run) go to page[0] and page[1].
     */
    private static String fetch(String url, String[] page) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        try {
            String to = com.cydelor.common.network.RetrofitManager.redirect(new okhttp3.Request.Builder().url(url).build()).url().toString();
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(to).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            int code = c.getResponseCode();
            if (code < 400) {
                String html = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                java.util.regex.Matcher title = java.util.regex.Pattern.compile("(?s)<title>(.*?)</title>").matcher(html);
                page[0] = title.find() ? title.group(1).trim() : "";
                page[1] = html.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            }
            c.disconnect();
            return code < 400 ? null : "HTTP " + code;
        } catch (IOException | RuntimeException e) {
            return e.toString();
        }
    }

    private void finish(Entry e) {
        boolean wasTop = stack.peek() == e;
        stack.remove(e);
        Activity a = e.controller.get();
        int code = shadowOf(a).getResultCode();
        Intent data = shadowOf(a).getResultIntent();
        e.controller.pause().stop().destroy();
        if (e.caller != null && e.requestCode >= 0 && !e.caller.isFinishing()) {
            shadowOf(e.caller).receiveResult(e.intent, code, data);
        }
        if (wasTop && !stack.isEmpty()) {
            stack.peek().controller.restart().start().resume().visible();
        }
    }

    /**
     * Closes every activity, top first, as when the task is removed, so that state the app keeps
     * in static objects (ad managers, for one) is released as the app itself releases it.
     */
    public void close() {
        while (!stack.isEmpty()) {
            Entry e = stack.pop();
            Activity a = e.controller.get();
            if (!a.isDestroyed()) {
                if (!a.isFinishing()) {
                    a.finish();
                }
                e.controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for ms of its clock, with its background threads running meanwhile. */
    public void waitMs(long ms) {
        long step = 50;
        for (long t = 0; t < ms; t += step) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** The root view of the top window: a shown dialog or popup over the activity, else the activity. */
    public View topWindow() {
        PopupWindow popup = latestPopup();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            return popup.getContentView().getRootView();
        }
        List<Dialog> dialogs = dialogs();
        if (!dialogs.isEmpty() && dialogs.get(dialogs.size() - 1).getWindow() != null) {
            return dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
        }
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The dialogs of the top activity that are showing, each once, oldest first. */
    public List<Dialog> dialogs() {
        Set<Dialog> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Dialog> out = new ArrayList<>();
        Activity a = top();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && owner(d.getContext()) == a && seen.add(d)) {
                out.add(d);
            }
        }
        return out;
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The latest popup, when it belongs to the top activity. */
    private PopupWindow latestPopup() {
        try {
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != null && p.getContentView() != null && owner(p.getContentView().getContext()) == top() ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the screen shows a view with that id. */
    public boolean shows(String idName) {
        try {
            return find(idName).isShown();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public View find(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        // else the system's id, as the report names it (content: the activity's content view)
        int system = app().getResources().getIdentifier(idName, "id", "android");
        if (id == 0 && system == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        View root = topWindow();
        View v = root == null ? null : root.findViewById(id);
        if (v == null && top() != null) {
            v = top().getWindow().getDecorView().findViewById(id);
        }
        if (v == null && root != null && system != 0) {
            v = root.findViewById(system);
        }
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on the screen");
        }
        return v;
    }

    /**
     * The view a click or type step names: by id name; "focused" is the focused input of the top
     * window (with none focused, its first input, which a user taps before typing); otherwise the
     * shown view of the top window with that text (views without an id).
     */
    private View named(String name) {
        View root = topWindow();
        View focused = root == null || !"focused".equals(name) ? null
                : root.findFocus() != null ? root.findFocus() : shown(root, v -> v instanceof EditText);
        if (focused != null) {
            return focused;
        }
        try {
            return find(name);
        } catch (IllegalArgumentException noSuchId) {
            View v = root == null ? null : shown(root, t -> t instanceof TextView && name.contentEquals(((TextView) t).getText()));
            if (v == null) {
                throw new IllegalStateException("no view with id or text " + name + " on the screen");
            }
            return v;
        }
    }

    /** The first shown view of the tree that matches. */
    private static View shown(View v, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void click(String idName) {
        View v = named(idName);
        if (!v.isShown()) {
            log.append("click ").append(idName).append(": the view is hidden, the tap does nothing\n");
            return;
        }
        if (!v.isEnabled()) {
            log.append("click ").append(idName).append(": the view is disabled, the tap does nothing\n");
            return;
        }
        if (!v.performClick()) {
            v.callOnClick();
        }
        settle();
    }

    /** Puts a finger down on (down) or lifts it from the middle of the view with that id name. */
    public void touch(String idName, boolean down) {
        View v = find(idName);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now,
                down ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP,
                v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        settle();
    }

    /**
     * A finger tap on the view, at the fractions fx, fy of its width and height (0.5, 0.5 is the
     * middle): down and up, as a touch screen sends them.
     */
    public void tap(String idName, float fx, float fy) {
        View v = find(idName);
        tapAt(v::dispatchTouchEvent, v.getWidth() * fx, v.getHeight() * fy);
    }

    /** Down and up at x, y, 80 ms apart, to the view or window that takes them. */
    private void tapAt(java.util.function.Predicate<android.view.MotionEvent> target, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0);
        target.test(down);
        target.test(up);
        down.recycle();
        up.recycle();
        settle();
    }

    /**
     * A finger tap on the screen just above the top dialog, outside its window: the dialog's
     * window gets it with coordinates outside its bounds, as a modal window does.
     */
    public void tapOutside() {
        List<Dialog> shown = dialogs();
        if (shown.isEmpty()) {
            log.append("outside: no dialog is shown\n");
            return;
        }
        Dialog d = shown.get(shown.size() - 1);
        float x = d.getWindow().getDecorView().getWidth() / 2f;
        float y = -2f * android.view.ViewConfiguration.get(d.getContext()).getScaledWindowTouchSlop() - 1f;
        tapAt(d::dispatchTouchEvent, x, y);
    }

    /** A hardware key press (down and up) on the top activity, e.g. "VOLUME_DOWN". */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase(java.util.Locale.ROOT));
        Activity a = top();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    public void longClick(String idName) {
        find(idName).performLongClick();
        settle();
    }

    public void type(String idName, String text) {
        View v = named(idName);
        ((EditText) v).setText(text);
        settle();
    }

    /** Taps item n of a list, or pages a pager to n. */
    public void item(String idName, int n) {
        View v = find(idName);
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) {
                throw new IllegalStateException("item " + n + " of " + idName + " is not laid out");
            }
            // the item, else its first shown child with a click listener, takes the tap
            View tapped = shown(h.itemView, View::hasOnClickListeners);
            (tapped != null ? tapped : h.itemView).performClick();
        } else if (v instanceof ViewPager2) {
            ((ViewPager2) v).setCurrentItem(n, false);
        } else if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(n, false);
        } else if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
        } else {
            throw new IllegalStateException(idName + " is not a list or pager");
        }
        settle();
    }

    public void back() {
        PopupWindow popup = latestPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            List<Dialog> dialogs = dialogs();
            if (!dialogs.isEmpty()) {
                dialogs.get(dialogs.size() - 1).onBackPressed();
            } else if (top() != null) {
                Activity a = top();
                if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                        || !a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
                    a.onBackPressed();
                }
            }
        }
        settle();
    }

    /** Answers the pending runtime-permission request of the top activity, as the system's screen does. */
    public void answerPermissions(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest req = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (req == null || req == answered) {
            log.append("no permission request pending\n");
            return;
        }
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(app()).grantPermissions(req.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(req.requestedPermissions);
        }
        answered = req;
        // The system's permission screen covers the activity while it asks: the activity is
        // paused, hears the answer, then resumes, as on a phone.
        ActivityController<? extends Activity> covered = stack.peek().controller.pause();
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        covered.resume();
        settle();
    }

    /**
     * Installs an app on the phone: a package with one activity that takes shared content
     * (ACTION_SEND of any type) and mail (ACTION_SENDTO mailto:), as a mail or messenger app does.
     */
    public void installApp(String packageName) {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app().getPackageManager());
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName cn = new ComponentName(packageName, packageName + ".ShareActivity");
        pm.addActivityIfNotPresent(cn);
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("*/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(cn, send);
        android.content.IntentFilter mail = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        pm.addIntentFilterForActivity(cn, mail);
        log.append("installed: ").append(packageName).append('\n');
    }

    private long touchDownTime;

    /**
     * A finger on the view with that id: action "down", "move" or "up" at window pixels x, y (as
     * read off a shot).
     */
    public void touch(String idName, String action, float x, float y) {
        View v = find(idName);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        int a = "down".equals(action) ? android.view.MotionEvent.ACTION_DOWN
                : "up".equals(action) ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
        if (a == android.view.MotionEvent.ACTION_DOWN) {
            touchDownTime = now;
        }
        android.view.MotionEvent e = android.view.MotionEvent.obtain(touchDownTime, now, a, x, y, 0);
        e.offsetLocation(-at[0], -at[1]);
        v.dispatchTouchEvent(e);
        e.recycle();
        settle();
    }

    /** Puts a file on the device as its media library holds it (DCIM/Camera, in the media store). */
    public File putMedia(String path) {
        File copy;
        try {
            copy = DeviceMedia.put(app(), new File(path).getAbsoluteFile());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        log.append("media: ").append(copy.getAbsolutePath()).append('\n');
        return copy;
    }

    /**
     * Turns the device's network on or off, as the system reports it to the app: the active
     * network, and the connectivity broadcast to the receivers the app registered.
     */
    @SuppressWarnings("deprecation")
    public void setNetwork(boolean on) {
        setNetwork(on, ConnectivityManager.TYPE_WIFI);
    }

    /** The network of that type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE) comes or goes. */
    public void setNetwork(boolean on, int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, type);
        if (!on) {
            change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        }
        app().sendBroadcast(change);
        log.append("network ").append(on ? (type == ConnectivityManager.TYPE_WIFI ? "on" : "mobile") : "off").append('\n');
        settle();
    }

    /** The notifications the app has posted and not cancelled. */
    public List<android.app.Notification> notifications() {
        android.app.NotificationManager nm =
                (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Taps a posted notification: its content intent is sent, as the system does. */
    public void tapNotification(android.app.Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        start(new Intent(intent), -1, null);
        settle();
    }

    /** Saves a PNG of the top window. */
    public File shot(String name) throws IOException {
        View root = topWindow();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLACK);
        root.draw(new Canvas(bmp));
        shotDir.mkdirs();
        File f = new File(shotDir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log.append("shot: ").append(f.getAbsolutePath()).append('\n');
        return f;
    }

    /** The texts of the toasts shown so far, oldest first. */
    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast t : shadowOf(app()).getShownToasts()) {
            String text = t.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(t.getView());
            if (text != null) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** The app's string resource of that name. */
    public String string(String name) {
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }

    /** Text of the latest toast, or null. */
    public String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (text == null && latest != null && latest.getView() != null) {
            text = firstText(latest.getView());
        }
        return text;
    }

    /** The first non-empty text of a view tree (the text of a toast with its own layout). */
    private static String firstText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String text = firstText(g.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Waits, in real time up to timeoutMs, for work of other threads (such as a server's answer)
     * to reach the main looper until done holds; the app's clock does not move meanwhile.
     */
    public boolean until(java.util.function.BooleanSupplier done, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            settle();
        }
        return true;
    }

    /**
     * Lets the app run until done holds, giving up once both 20 s of the app's clock and 20 s of
     * wall clock have passed: for work that ends on the app's clock and on real threads, which a
     * busy machine slows. Returns whether done holds.
     */
    public boolean awaitRunning(java.util.function.BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        for (int i = 0; !done.getAsBoolean() && (i < 400 || System.nanoTime() < end); i++) {
            waitMs(50);
        }
        return done.getAsBoolean();
    }

    /** What the screen shows now, and what happened since the last report. */
    public String report() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("activity: ").append(a == null ? "(none: the app left the screen)" : a.getClass().getName()).append('\n');
        for (Dialog d : dialogs()) {
            sb.append("dialog: ").append(d.getClass().getName()).append('\n');
        }
        PopupWindow p = latestPopup();
        if (p != null && p.isShowing()) {
            sb.append("popup: ").append(p.getClass().getName()).append('\n');
        }
        View root = topWindow();
        if (root != null) {
            views(root, sb, "  ");
        }
        String t = toast();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (t != null && latest != reportedToast) {
            sb.append("toast: ").append(t).append('\n');
        }
        reportedToast = latest;
        sb.append(log);
        log.setLength(0);
        for (String f : scanFiles()) {
            sb.append("file written: ").append(f).append('\n');
        }
        return sb.toString();
    }

    private void views(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                name = null;
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (name != null || (text != null && text.length() > 0) || v instanceof WebView) {
            sb.append(indent).append(v.getClass().getSimpleName());
            if (name != null) {
                sb.append(" #").append(name);
            }
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (v instanceof WebView) {
                sb.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
            }
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                sb.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                views(g.getChildAt(i), sb, indent);
            }
        }
    }

    private List<String> scanFiles() {
        List<String> changed = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        File[] roots = {app.getFilesDir(), app.getCacheDir(), app.getExternalFilesDir(null),
                android.os.Environment.getExternalStorageDirectory(),
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM)};
        for (File r : roots) {
            walk(r, changed, 0);
        }
        return changed;
    }

    private void walk(File f, List<String> changed, int depth) {
        if (f == null || !f.exists() || depth > 8) {
            return;
        }
        if (f.isDirectory()) {
            File[] kids = f.listFiles();
            if (kids != null) {
                for (File k : kids) {
                    walk(k, changed, depth + 1);
                }
            }
            return;
        }
        Long old = fileTimes.put(f.getAbsolutePath(), f.lastModified() * 31 + f.length());
        if (old == null || old != f.lastModified() * 31 + f.length()) {
            changed.add(f.getAbsolutePath() + " (" + f.length() + " bytes)");
        }
    }

    static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            sb.append(" data=").append(i.getData());
        }
        if (i.getPackage() != null) {
            sb.append(" package=").append(i.getPackage());
        }
        if (i.getType() != null) {
            sb.append(" type=").append(i.getType());
        }
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                sb.append(" chooser-of=[").append(describe(inner)).append(']');
            }
        }
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                sb.append(' ').append(k).append('=').append(i.getExtras().get(k));
            }
        }
        return sb.toString();
    }
}
