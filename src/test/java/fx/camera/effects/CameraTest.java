/*
 * Robolectric JUnit tests drive the app's camera screen through an AppDriver and local Servers,
 * then check the preview view, the stored AppSettings and which activity is on top. Every test
 * opens the camera through openCamera. It starts the servers if none are running, builds a new
 * driver, launches the app, answers the first-run consent and the permission requests, closes any
 * subscription screens, taps the home camera icon and, when permission is granted, waits for the
 * camera thread to give a frame. Restart tests close the driver and call openCamera again.
 * tearDown releases both objects after each test, and the helpers below find views and send
 * synthetic touch events.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.shop.resource.ShopResourceServer;
import com.cydelor.stickersdk.filter.CameraControlView;
import com.cydelor.util.AppSettings;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The AR camera from the home camera icon: the preview, stickers from the shop server (download,
 * apply, VIP lock, failure), beauty and filter choices kept across a restart, the timer, flash
 * and camera switch, and a sticker pushed through a notification.
 */
@RunWith(RobolectricTestRunner.class)
// own sandbox (as EditorTest): the sticker, particle and album state the app keeps in static fields
@Config(instrumentedPackages = "fx.camera.effects.camerasandbox")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CameraTest {

    /**
     * Fully qualified class name of the camera activity. It is compared with top() to check which
     * screen is in front, and passed to driver.open to start a new camera screen.
     */
    private static final String CAMERA = "com.cydelor.justshot.camera.ui.CameraActivity";

    /**
     * Null until the first openCamera of a test and replaced on each later call; openCamera reads
     * it to tell a first run from a restart.
     */
    private AppDriver driver;
    /**
     * Started by the first openCamera, or directly by a test, and reused by later openCamera calls
     * in the same test because openCamera starts it only while this is null.
     */
    private Servers servers;

    /**
     * The null checks cover a test that fails before openCamera creates these objects; the driver
     * is closed before the servers stop.
     */
    @After
    public void tearDown() {
        if (driver != null) {
            driver.close();
        }
        if (servers != null) {
            servers.stop();
        }
    }

    /**
     * From the app's start through the home camera icon; the permission requests are answered.
     * A later start of the same app skips the first-run consent.
     */
    private void openCamera(boolean allow) {
        // Read before the driver is replaced: a restart closes the old driver but keeps the
        // reference, so a non-null driver means the consent dialog was already accepted earlier in
        // this test.
        boolean firstRun = driver == null;
        if (servers == null) {
            servers = Servers.start();
        }
        // Screenshots taken with driver.shot go under target/shots.
        driver = new AppDriver(new File("target/shots"));
        driver.launch();
        if (firstRun) {
            // First run only: accept the privacy consent, confirm its dialog, then answer the
            // start-up permission requests with the given choice.
            driver.click("ll_agree_privacy_policy");
            driver.click("alter_dialog_confirm");
            driver.answerPermissions(allow);
        }
        driver.waitMs(1500);
        // Subscription screens can appear after launch, possibly one after another, so the loop
        // closes each one until another activity is on top.
        while (top().endsWith("SubscribeActivity")) {
            driver.waitMs(600);
            driver.click("iv_close_subscribe");
        }
        driver.click("iv_camera");
        driver.waitMs(500);
        // The camera icon must lead straight to the camera activity; any other top activity fails
        // the test here.
        assertEquals(CAMERA, top());
        // The camera screen asks for its own permissions, and they get the same answer as the
        // start-up ones.
        driver.answerPermissions(allow);
        driver.waitMs(1500);
        // With permission denied the preview never gets a frame, so there is nothing to wait for.
        if (allow) {
            // the camera opens on a real thread
            assertTrue(driver.until(() -> preview().isCameraReady() && preview().getPreviewFrame() != null, 20000));
        }
    }

    /** The camera opens on a real thread; a shot is dropped until then and while a sticker is applied. */
    private void awaitReadyToShoot() {
        // Uses CameraResultsTest's helper so both test classes wait for a shot-ready camera in the
        // same way.
        CameraResultsTest.awaitReadyToShoot(driver);
    }

    /**
     * Lets the app run until the condition holds, giving up once both 20 s of the app's clock and
     * 20 s of wall clock have passed: for work that ends on the app's clock (a sticker's change) and
     * on the wall clock (the camera's thread), which a busy machine slows.
     */
    static void awaitRunning(AppDriver driver, java.util.function.BooleanSupplier condition, java.util.function.Supplier<String> state) {
        // The failure message is the driver's report followed by the caller's state text, for
        // example the name of the top activity.
        assertTrue(driver.report() + state.get(), driver.awaitRunning(condition));
    }

    private String top() {
        Activity a = driver.top();
        // Returns an empty string when no activity is on top, so callers can use equals and
        // endsWith without a null check.
        return a == null ? "" : a.getClass().getName();
    }

    private CameraControlView preview() {
        // The view with id surface_layout is cast to the camera preview class; a different view
        // type would throw ClassCastException.
        return (CameraControlView) driver.find("surface_layout");
    }

    /** The shown list inside the view (the sticker pager's current page, the filter list). */
    private static RecyclerView shownList(View view) {
        // Depth-first search. A RecyclerView counts only if it is shown and has a visible area on
        // screen, so pager pages that are off screen, though also RecyclerViews, are passed over.
        // Returns null if nothing matches.
        if (view instanceof RecyclerView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = shownList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the sticker panel, taps the n-th attached child of the current page's grid and waits
     * for the download and apply to finish. n counts laid-out children, not adapter positions.
     */
    private void tapSticker(int n) {
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        RecyclerView grid = shownList(driver.find("view_page"));
        // Fails with a clear message if no grid is visible, instead of a NullPointerException on
        // the next line.
        assertNotNull("sticker grid", grid);
        grid.getChildAt(n).performClick();
        driver.settle();
        driver.waitMs(2000);
    }

    @Test
    public void previewShowsTheCameraFramesOnceAllowed() throws Exception {
        // Granting permission lets openCamera wait until the camera thread marks the preview ready
        // with a frame.
        openCamera(true);
        CameraControlView preview = preview();
        assertTrue(preview.isCameraReady());
        assertNotNull(preview.getPreviewFrame());
        driver.shot("camera_preview");
    }

    @Test
    public void challengeIconOpensTheEventPage() {
        openCamera(true);
        // the challenge entry shows in the video style
        ((ViewGroup) driver.find("wmenu")).getChildAt(0).performClick();
        driver.settle();
        // The challenge icon must be visible before the tap, so a hidden icon fails here instead
        // of at the click.
        assertTrue(driver.find("iv_challenge").isShown());
        driver.click("iv_challenge");
        assertEquals("com.cydelor.justshot.camera.ui.EventsWebActivity", top());
        // The event page's title is read from the driver's report text.
        assertTrue(driver.report().contains("title: Video Challenge"));
    }

    @Test
    public void bundledScenesShowWithTheShopServerStopped() throws ReflectiveOperationException {
        // a new app process builds the sticker server, which seeds the cache, anew
        java.lang.reflect.Field server = ShopResourceServer.class.getDeclaredField("instance");
        // Clearing the static instance field makes the next access build a fresh sticker server,
        // as a new process would.
        server.setAccessible(true);
        server.set(null, null);
        // Start then stop leaves servers non-null but stopped, so openCamera will not start it
        // again and the camera runs without the shop server.
        servers = Servers.start();
        servers.stop();
        // the first start fills the sticker cache from the bundled files as the camera opens
        openCamera(true);
        // The second start reads the sticker cache filled from the bundled files during the first
        // start.
        driver.close();
        openCamera(true);
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        // the downloaded page, then the two bundled scenes
        assertEquals(3, ((RecyclerView) driver.find("rv_scene")).getAdapter().getItemCount());
    }

    @Test
    public void deniedCameraPermissionLeavesThePreviewClosedAndLeadsToTheSettings() {
        // Denied permission: openCamera skips the wait for a camera frame.
        openCamera(false);
        assertEquals(CAMERA, top());
        assertNull(preview().getPreviewFrame());
        // The dialog must show the camera permission text from the app's resources.
        assertEquals(driver.string("snap_permission_secondary_confirm_camera"),
                ((android.widget.TextView) driver.find("alter_dialog_main_text")).getText().toString());
        driver.click("alter_dialog_confirm");
        // Confirming must send, as the last outgoing intent, the request for the app's details
        // page in the system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                driver.outgoing.get(driver.outgoing.size() - 1).getAction());
    }

    @Test
    public void freeStickerFromTheShopDownloadsAndApplies() throws Exception {
        openCamera(true);
        tapSticker(0);
        // The applied sticker's resource path is a folder whose last segment is the sticker id
        // 101.
        String res = preview().getStickerRes();
        assertNotNull(res);
        assertTrue(res, res.endsWith("/101"));
        assertTrue(new File(res, "Scene/config.json").isFile());
        // Shows the files came from the shop server: it must have received a request for that
        // sticker's zip.
        assertTrue(servers.shop().requests().stream().anyMatch(r -> r.contains("/files/stickers/101.zip")));
        // the preview draws the sticker's image (pink) over the upper middle
        CameraControlView preview = preview();
        // Draws the whole preview into an offscreen ARGB bitmap so single pixels can be read.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(preview.getWidth(), preview.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        preview.draw(new android.graphics.Canvas(drawn));
        // Samples at x = width/2, y = height/4 + width/6; for a 720x1280 preview that is (360, 320
        // + 120 = 440), which must be opaque pink.
        assertEquals(0xfff48fb1, drawn.getPixel(preview.getWidth() / 2, preview.getHeight() / 4 + preview.getWidth() / 6));
        driver.shot("camera_sticker");
        // taken off, it stays off on a new camera screen once the scene lists have come again
        driver.click("origin_scen_image_rl");
        driver.back();
        // Empty extras start a plain new camera screen, without a pushed sticker.
        driver.open(CAMERA, new HashMap<>());
        // Gives the scene lists time to load again before the check that no sticker was restored.
        driver.waitMs(2000);
        assertNull(preview().getStickerRes());
    }

    @Test
    public void failedStickerDownloadAppliesNothingAndSaysSo() {
        openCamera(true);
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        // Stopped after the panel has loaded its list, so the grid shows but the sticker download
        // fails.
        servers.stop();
        RecyclerView grid = shownList(driver.find("view_page"));
        grid.getChildAt(1).performClick();
        driver.settle();
        // Waits for the toast; the assertions below then also check that no sticker was applied.
        driver.awaitRunning(() -> "Network error, please try again".equals(driver.toast()));
        assertNull(preview().getStickerRes());
        assertEquals("Network error, please try again", driver.toast());
    }

    @Test
    public void vipStickerWithTheShutterOpensTheSubscriptionScreen() {
        openCamera(true);
        // The third grid item is the VIP sticker used here.
        tapSticker(2);
        // Back closes the sticker panel so the shutter can be reached.
        driver.back();
        // The shutter gets real down and up touch events instead of performClick.
        tap(driver.find("btn_record"));
        driver.waitMs(500);
        assertEquals("com.cydelor.justshot.subscribe.SubscribeActivity", top());
    }

    @Test
    public void shareLockedStickerWithTheShutterAsksForAShare() {
        openCamera(true);
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        // Moves the sticker pager to page 2, where the first item is the share-locked sticker 104.
        driver.item("view_page", 2);
        driver.waitMs(1500);
        RecyclerView grid = shownList(driver.find("view_page"));
        grid.getChildAt(0).performClick();
        driver.settle();
        driver.waitMs(2000);
        // the sticker downloads on a real thread
        driver.awaitRunning(() -> preview().getStickerRes() != null && preview().getStickerRes().endsWith("/104"));
        assertTrue(preview().getStickerRes().endsWith("/104"));
        driver.back();
        tap(driver.find("btn_record"));
        // The shutter does not shoot or leave the camera; it opens exactly one dialog, the sticker
        // share dialog.
        assertEquals(CAMERA, top());
        assertEquals(1, driver.dialogs().size());
        assertEquals("com.cydelor.justshot.view.StickerShareDialog", driver.dialogs().get(0).getClass().getName());
    }

    @Test
    public void beautyAndFilterChoicesAreKeptAcrossARestart() {
        openCamera(true);
        driver.click("icon_filter");
        driver.waitMs(300);
        // Picks the third filter in the shown list; the check below expects its stored path to
        // start with filters/02_cool.
        shownList(driver.find("lv_filter")).getChildAt(2).performClick();
        driver.settle();
        driver.back();
        driver.click("icon_beauty");
        driver.waitMs(300);
        // The beauty bar's touchable part is the first SeekBarView inside sb_beauty.
        View bar = child(driver.find("sb_beauty"), com.cydelor.common.ui.view.SeekBarView.class);
        String before = level();
        // Drags from the middle of the bar to 20 % of its width, so the shown level must differ
        // from before.
        drag(bar, 0.2f);
        driver.settle();
        String smooth = level();
        assertNotEquals(before, smooth);
        String filter = AppSettings.getFilterItemPath();
        assertTrue(filter, filter.startsWith("filters/02_cool"));

        // Closing and reopening acts as an app restart; both choices must come back from stored
        // settings.
        driver.close();
        openCamera(true);
        assertEquals(filter, AppSettings.getFilterItemPath());
        // the kept level reaches the reopened camera before the panel is touched
        assertEquals(Integer.parseInt(smooth) / 100f, preview().getFacialShapeStrength().getSmooth(), 0.001f);
        driver.click("icon_beauty");
        driver.waitMs(300);
        assertEquals(smooth, level());
    }

    private String level() {
        // Text of the beauty level label, compared as a string before and after the drag and
        // across the restart.
        return ((android.widget.TextView) driver.find("tv_level")).getText().toString();
    }

    /** The first view of the type inside the view. */
    private static View child(View view, Class<?> type) {
        // Depth-first like shownList but with no visibility check: returns the view itself when it
        // matches, otherwise the first match among its descendants, or null.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = child(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag between two points given as shares of the view's size. */
    private void drag(View bar, float fx, float fy, float tx, float ty) {
        // Shares become pixels: with fx = 0.5 on a 200 px wide bar, x0 = 100. Down, a move to the
        // midpoint at +50 ms, a move to the end at +100 ms and an up at +150 ms make one gesture
        // with the same down time.
        float x0 = bar.getWidth() * fx;
        float y0 = bar.getHeight() * fy;
        float x1 = bar.getWidth() * tx;
        float y1 = bar.getHeight() * ty;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A finger tap in the middle of the view. */
    private void tap(View view) {
        // Down and up 80 ms apart at the view's center, then the driver settles so the click's
        // effects have run before the caller checks.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle();
    }

    /**
     * Horizontal drag at half height, starting from the bar's middle. For a 400 px bar and share
     * 0.2 it goes from 200 through 120 to 80.
     */
    private void drag(View bar, float share) {
        float y = bar.getHeight() / 2f;
        float from = bar.getWidth() * 0.5f;
        float to = bar.getWidth() * share;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void timerFlashAndCameraSwitchFromTheTopMenu() throws Exception {
        openCamera(true);
        CameraHelper camera = CameraHelper.getInstance(driver.app());
        // Records the current facing so the check does not depend on which camera opened first.
        boolean front = preview().isFrontFacing();
        driver.click("riv_switch");
        // the camera thread reopens the other camera
        driver.awaitRunning(() -> front != preview().isFrontFacing());
        assertNotEquals(front, preview().isFrontFacing());
        driver.click("riv_more");
        driver.click("more_id_delay_time_rl");
        // One tap on the delay item sets a 3 second timer, shown as "3" in the menu.
        assertEquals(3, camera.getDelaySeconds());
        assertEquals("3", ((android.widget.TextView) driver.find("delay_time")).getText().toString());
        driver.click("more_id_flash_rl");
        // One tap on the flash item moves the flash state to 1.
        assertEquals(1, camera.getFlashState());
        driver.shot("camera_more");
    }

    @Test
    public void switchingTheCameraUncoversThePreview() {
        openCamera(true);
        driver.click("riv_switch");
        driver.waitMs(1000);
        // After a camera switch the edit icon over the preview must be hidden.
        assertFalse(((com.cydelor.justshot.menu.CameraMenu) driver.find("menu_camera")).isEditIconShown());
    }

    @Test
    public void firstShutterPressAfterPickingATimerCountsDownAndShoots() {
        openCamera(true);
        // no sticker (the VIP one of an earlier test stays selected in this sandbox)
        driver.click("gtv_sticker_txt");
        // Tapping the original-scene item clears any applied sticker, so the shutter is not
        // blocked by a VIP or share lock.
        driver.click("origin_scen_image_rl");
        driver.back();
        // Opens the more panel, picks the timer and closes the panel again before the shutter is
        // pressed.
        driver.click("riv_more");
        driver.click("more_id_delay_time_rl");
        driver.click("riv_more");
        tap(driver.find("btn_record"));
        // The first shutter press must start the countdown at once, not ignore the press.
        assertTrue(CameraHelper.getInstance(driver.app()).isCountingDown());
        // the count down runs on the app's clock, the photo on the camera's thread
        awaitRunning(driver, () -> "com.cydelor.justshot.PhotoEditorActivity".equals(top()), this::top);
    }

    @Test
    public void makeupPickIsKeptAcrossARestart() {
        openCamera(true);
        driver.click("icon_beauty");
        driver.waitMs(300);
        ((ViewGroup) driver.find("indicator")).getChildAt(1).performClick();
        // The first makeup category, then its second entry, which the report must name "Rose".
        driver.item("makeup_recyclerView", 0);
        driver.item("makeup_sub_recyclerView", 1);
        assertTrue(driver.report().contains("\"Rose\""));
        driver.close();
        // after a restart the lipstick list applies the kept pick again
        openCamera(true);
        driver.click("icon_beauty");
        driver.waitMs(300);
        ((ViewGroup) driver.find("indicator")).getChildAt(1).performClick();
        driver.item("makeup_recyclerView", 0);
        // The restart brings back the kept pick as makeup template 0 as soon as the category is
        // opened again.
        assertEquals("fcmakeup/lipslut/Rose", preview().getFacialShapeStrength().getMakeupTemplate(0));
    }

    /**
     * The shop server's recommended sticker marks the sticker button; downloaded stickers are
     * listed on the first page, and the manager's delete asks first, then deletes every one, also
     * after a cancelled delete.
     */
    @Test
    public void downloadedStickersAreListedFirstAndDeletedAfterAConfirmation() {
        openCamera(true);
        // The recommendation mark must appear within 5 s and must come from a request to the shop
        // server.
        assertTrue(driver.until(CameraHelper::isRecommendShowing, 5000));
        assertTrue(servers.shop().requests().stream().anyMatch(r -> r.contains("getRecommendResV3")));
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        // Page 1 of the sticker pager holds the stickers downloaded here; page 0 lists the
        // downloaded ones.
        driver.item("view_page", 1);
        // Folders of the two stickers applied below, checked for deletion at the end.
        File[] picked = new File[2];
        for (int i = 0; i < picked.length; i++) {
            // The path before the tap lets the wait tell a new sticker apart from one already
            // applied.
            String before = preview().getStickerRes();
            shownList(driver.find("view_page")).getChildAt(i).performClick();
            driver.settle();
            // the sticker downloads on a real thread and applies; a download's dialog can close after a second
            awaitRunning(driver, () -> preview().getStickerRes() != null && !preview().getStickerRes().equals(before)
                    && (driver.dialogs().isEmpty() || driver.find("iv_sticker_close").isEnabled()), () -> "");
            picked[i] = new File(preview().getStickerRes());
            // Closes a download dialog that is still open so the next grid tap reaches the grid.
            if (!driver.dialogs().isEmpty()) {
                driver.click("iv_sticker_close");
            }
        }
        driver.item("view_page", 0);
        driver.waitMs(300);
        RecyclerView downloaded = shownList(driver.find("view_page"));
        com.cydelor.justshot.menu.StickerListAdapter list = (com.cydelor.justshot.menu.StickerListAdapter) downloaded.getAdapter();
        // The manager entry sits at position 0 of the downloaded list, with sticker 102 listed
        // after it.
        assertEquals(0, list.indexOf(com.cydelor.justshot.menu.StickerListAdapter.MANAGER_ID));
        assertTrue(list.indexOf(102) > 0);
        downloaded.getChildAt(0).performClick();
        driver.settle();
        // The first delete is cancelled and the second confirmed, so deletion must still work
        // after a cancel.
        driver.click("Delete");
        driver.click("alter_dialog_cancel");
        driver.click("Delete");
        assertEquals(driver.string("dialog_delect_sticker_msg"),
                ((android.widget.TextView) driver.find("alter_dialog_main_text")).getText().toString());
        driver.click("alter_dialog_confirm");
        // Both downloaded sticker folders must be removed from disk within 5 s.
        assertTrue(driver.until(() -> !picked[0].exists() && !picked[1].exists(), 5000));
    }

    @Test
    public void tapToFocusShowsTheBrightnessBarThatLightsThePreview() throws Exception {
        openCamera(true);
        // A tap at 30 % of the menu's width and height focuses there and shows the brightness bar.
        driver.tap("menu_camera", 0.3f, 0.3f);
        View bar = driver.find("sb_changed_bright_rl");
        assertEquals(View.VISIBLE, bar.getVisibility());
        float before = preview().getBrightness();
        View seek = child(driver.find("sb_changed_bright"), com.cydelor.common.ui.view.SeekBarView.class);
        // a touch in the middle of the upright bar leaves the preview as it was; up lightens, down darkens
        drag(seek, 0.5f, 0.5f, 0.5f, 0.5f);
        float middle = preview().getBrightness();
        assertEquals(before, middle, 0.001f);
        // On the upright bar, dragging up to 10 % of its height must raise the brightness and
        // dragging down to 90 % must lower it.
        drag(seek, 0.5f, 0.5f, 0.5f, 0.1f);
        assertTrue(preview().getBrightness() > middle);
        drag(seek, 0.5f, 0.5f, 0.5f, 0.9f);
        driver.settle();
        assertTrue(preview().getBrightness() < middle);
        driver.shot("camera_focus");
        // With no further touches the bar hides itself within 2.5 s.
        driver.waitMs(2500);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void volumeKeyAndTouchCaptureTakeThePhoto() {
        openCamera(true);
        awaitReadyToShoot();
        // The volume-down key works as a shutter and opens the photo editor.
        driver.key("VOLUME_DOWN");
        awaitRunning(driver, () -> "com.cydelor.justshot.PhotoEditorActivity".equals(top()), this::top);
        driver.back();
        assertEquals(CAMERA, top());
        // After returning, the camera must be ready again before the next shot is tried.
        awaitReadyToShoot();
        driver.click("riv_more");
        // Turns on touch capture, so a tap on the preview area takes a photo.
        driver.click("more_id_touch_capture_rl");
        driver.click("riv_more");
        driver.tap("menu_camera", 0.5f, 0.4f);
        awaitRunning(driver, () -> "com.cydelor.justshot.PhotoEditorActivity".equals(top()), this::top);
    }

    @Test
    public void morePanelSettingsAreKeptAcrossARestart() throws Exception {
        openCamera(true);
        CameraHelper camera = CameraHelper.getInstance(driver.app());
        // The starting values are read first so the test holds whatever earlier tests in this
        // sandbox left; each setting is toggled once and must come back negated after the restart.
        boolean grid = AppSettings.isCameraGridlineShow();
        boolean touch = camera.isTouchCaptureOn();
        boolean hd = AppSettings.isHdQuality();
        boolean quick = AppSettings.isQuickSaveSet();
        boolean logo = AppSettings.isWatermarkEnabled();
        boolean mirror = AppSettings.isMirrorEnabled();
        driver.click("riv_more");
        driver.click("more_id_grid_rl");
        // The grid line shows when the grid was off before the toggle and hides when it was on.
        assertEquals(grid ? View.GONE : View.VISIBLE, driver.find("camera_gridline").getVisibility());
        driver.click("more_id_touch_capture_rl");
        // Each switch is toggled with a single click.
        for (String id : new String[] {"hd_quality_sb_md", "quickSave_sb_md", "sb_switch_logo", "sb_switch_mirror_mode"}) {
            driver.click(id);
        }
        assertEquals(hd ? com.cydelor.stickersdk.adapter.CaptureMode.CAPTURE_MODE_SCREEN
                : com.cydelor.stickersdk.adapter.CaptureMode.CAPTURE_MODE_NORMAL, preview().getCaptureMode());
        driver.shot("camera_more_set");

        driver.close();
        openCamera(true);
        // After the restart each stored setting must be the opposite of its starting value.
        assertEquals(!grid, AppSettings.isCameraGridlineShow());
        assertEquals(grid ? View.GONE : View.VISIBLE, driver.find("camera_gridline").getVisibility());
        assertEquals(!touch, camera.isTouchCaptureOn());
        assertEquals(!hd, AppSettings.isHdQuality());
        assertEquals(!quick, AppSettings.isQuickSaveSet());
        assertEquals(!logo, AppSettings.isWatermarkEnabled());
        assertEquals(!mirror, AppSettings.isMirrorEnabled());
        // The switches must show the stored values when the screen opens again.
        assertEquals(!quick, ((android.widget.CompoundButton) driver.find("quickSave_sb_md")).isChecked());
        assertEquals(!mirror, ((android.widget.CompoundButton) driver.find("sb_switch_mirror_mode")).isChecked());
        // the panel shows the kept touch-capture state before any tap
        driver.click("riv_more");
        assertEquals(!touch, driver.find("more_id_touch_capture_txt").isSelected());
    }

    @Test
    public void squareRatioLaysThePreviewOutSquare() throws Exception {
        openCamera(true);
        driver.click("riv_preview");
        // the first layout is the square frame; its tile takes the tap
        RecyclerView layouts = (RecyclerView) driver.find("rv_collage");
        // The tile inside the first list item takes the tap.
        child(layouts.getChildAt(0), com.melnetor.collage.CollageListItemView.class).performClick();
        driver.settle();
        driver.waitMs(500);
        com.cydelor.render.ViewPort port = preview().getViewPort();
        // A square ratio gives a view port with equal width and height.
        assertEquals(port.width, port.height);
        driver.shot("camera_square");
    }

    @Test
    public void filterStrengthChangesTheFilterNotThePreviewShape() {
        openCamera(true);
        // The view port is read before the filter change so its height can be compared afterwards.
        com.cydelor.render.ViewPort port = preview().getViewPort();
        driver.click("icon_filter");
        driver.waitMs(300);
        shownList(driver.find("lv_filter")).getChildAt(2).performClick();
        driver.settle();
        float before = preview().getFilterStrength();
        View bar = child(driver.find("sb_filter"), com.cydelor.common.ui.view.SeekBarView.class);
        // Drags the filter bar from its middle to 15 % of its width; the strength must change
        // while the preview height stays the same.
        drag(bar, 0.15f);
        driver.settle();
        assertNotEquals(before, preview().getFilterStrength(), 0.001f);
        assertEquals(port.height, preview().getViewPort().height);
    }

    @Test
    public void stickerPushedWithANotificationIsApplied() {
        openCamera(true);
        Map<String, String> extras = new HashMap<>();
        // Extras like those of a notification; deeplink_sticker "151/104" must end with sticker
        // 104 applied.
        extras.put("processor", "erp");
        extras.put("deeplink_sticker", "151/104");
        driver.open(CAMERA, extras);
        // the sticker list and package come on real threads: the app's clock runs with real time
        // here, as on a phone, so its waits do not run out before a slow answer
        for (int i = 0; i < 200 && !String.valueOf(preview().getStickerRes()).endsWith("/104"); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being lost.
                throw new AssertionError(e);
            }
            driver.waitMs(50);
        }
        String res = preview().getStickerRes();
        assertNotNull(res);
        assertTrue(res, res.endsWith("/104"));
    }

    @Test
    public void galleryEntryOpensThePhotoEditorOnThePickedPhoto() {
        openCamera(true);
        // Puts the stub photo into the device's media so the gallery has exactly one item to show.
        File photo = driver.putMedia("stubs/media/photo.jpg");
        driver.click("tv_chat_gallery_entry");
        driver.waitMs(1500);
        driver.item("gallery_grid", 0);
        driver.waitMs(1000);
        // Picking the only photo shows "1/1" in the gallery title.
        assertEquals("1/1", ((android.widget.TextView) driver.find("gallery_title")).getText().toString());
        driver.click("gallery_editor_bar");
        assertEquals("com.cydelor.justshot.advanceedit.EditorActivity", top());
        // The editor must open on the picked photo, whose path ends in DCIM/Camera plus the file's
        // name.
        assertTrue(driver.top().getIntent().getData().getPath().endsWith("/DCIM/Camera/" + photo.getName()));
    }
}
