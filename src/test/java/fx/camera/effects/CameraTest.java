package fx.camera.effects;

import static org.junit.Assert.assertEquals;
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
import com.cydelor.stickersdk.filter.CameraControlView;
import com.cydelor.util.AppSettings;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CameraTest {

    private static final String CAMERA = "com.cydelor.justshot.camera.ui.CameraActivity";

    private AppDriver driver;
    private Servers servers;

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
        boolean firstRun = servers == null;
        if (firstRun) {
            servers = Servers.start();
        }
        driver = new AppDriver(new File("target/shots"));
        driver.launch();
        if (firstRun) {
            driver.click("ll_agree_privacy_policy");
            driver.click("alter_dialog_confirm");
            driver.answerPermissions(allow);
        }
        driver.waitMs(1500);
        while (top().endsWith("SubscribeActivity")) {
            driver.waitMs(600);
            driver.click("iv_close_subscribe");
        }
        driver.click("iv_camera");
        driver.waitMs(500);
        assertEquals(CAMERA, top());
        driver.answerPermissions(allow);
        driver.waitMs(1500);
    }

    private String top() {
        Activity a = driver.top();
        return a == null ? "" : a.getClass().getName();
    }

    private CameraControlView preview() {
        return (CameraControlView) driver.find("surface_layout");
    }

    /** The shown list inside the view (the sticker pager's current page, the filter list). */
    private static RecyclerView shownList(View view) {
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

    private void tapSticker(int n) {
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        RecyclerView grid = shownList(driver.find("view_page"));
        assertNotNull("sticker grid", grid);
        grid.getChildAt(n).performClick();
        driver.settle();
        driver.waitMs(2000);
    }

    @Test
    public void previewShowsTheCameraFramesOnceAllowed() throws Exception {
        openCamera(true);
        CameraControlView preview = preview();
        assertTrue(preview.isCameraReady());
        assertNotNull(preview.getPreviewFrame());
        driver.shot("camera_preview");
    }

    @Test
    public void deniedCameraPermissionLeavesThePreviewClosed() {
        openCamera(false);
        assertEquals(CAMERA, top());
        assertNull(preview().getPreviewFrame());
        System.out.println(driver.report());
    }

    @Test
    public void freeStickerFromTheShopDownloadsAndApplies() throws Exception {
        openCamera(true);
        tapSticker(0);
        String res = preview().getStickerRes();
        assertNotNull(res);
        assertTrue(res, res.endsWith("/101"));
        assertTrue(new File(res, "Scene/config.json").isFile());
        assertTrue(servers.shop().requests().stream().anyMatch(r -> r.contains("/files/stickers/101.zip")));
        // the preview draws the sticker's image (pink) over the upper middle
        CameraControlView preview = preview();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(preview.getWidth(), preview.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        preview.draw(new android.graphics.Canvas(drawn));
        assertEquals(0xfff48fb1, drawn.getPixel(preview.getWidth() / 2, preview.getHeight() / 4 + preview.getWidth() / 6));
        driver.shot("camera_sticker");
    }

    @Test
    public void failedStickerDownloadAppliesNothingAndSaysSo() {
        openCamera(true);
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        servers.stop();
        RecyclerView grid = shownList(driver.find("view_page"));
        grid.getChildAt(1).performClick();
        driver.settle();
        driver.waitMs(2000);
        assertNull(preview().getStickerRes());
        assertEquals("Network error, please try again", driver.toast());
    }

    @Test
    public void vipStickerWithTheShutterOpensTheSubscriptionScreen() {
        openCamera(true);
        tapSticker(2);
        driver.back();
        tap(driver.find("btn_record"));
        driver.waitMs(500);
        assertEquals("com.cydelor.justshot.subscribe.SubscribeActivity", top());
    }

    @Test
    public void shareLockedStickerWithTheShutterAsksForAShare() {
        openCamera(true);
        driver.click("gtv_sticker_txt");
        driver.waitMs(1000);
        driver.item("view_page", 1);
        driver.waitMs(1500);
        RecyclerView grid = shownList(driver.find("view_page"));
        grid.getChildAt(0).performClick();
        driver.settle();
        driver.waitMs(2000);
        assertTrue(preview().getStickerRes().endsWith("/104"));
        driver.back();
        tap(driver.find("btn_record"));
        assertEquals(CAMERA, top());
        assertEquals(1, driver.dialogs().size());
        assertEquals("com.cydelor.justshot.view.StickerShareDialog", driver.dialogs().get(0).getClass().getName());
    }

    @Test
    public void beautyAndFilterChoicesAreKeptAcrossARestart() {
        openCamera(true);
        driver.click("icon_filter");
        driver.waitMs(300);
        shownList(driver.find("lv_filter")).getChildAt(2).performClick();
        driver.settle();
        driver.back();
        driver.click("icon_beauty");
        driver.waitMs(300);
        View bar = child(driver.find("sb_beauty"), com.cydelor.common.ui.view.SeekBarView.class);
        String before = level();
        drag(bar, 0.2f);
        driver.settle();
        String smooth = level();
        assertNotEquals(before, smooth);
        String filter = AppSettings.getFilterItemPath();
        assertTrue(filter, filter.startsWith("filters/02_cool"));

        driver.close();
        openCamera(true);
        assertEquals(filter, AppSettings.getFilterItemPath());
        driver.click("icon_beauty");
        driver.waitMs(300);
        assertEquals(smooth, level());
    }

    private String level() {
        return ((android.widget.TextView) driver.find("tv_level")).getText().toString();
    }

    /** The first view of the type inside the view. */
    private static View child(View view, Class<?> type) {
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

    /** A finger tap in the middle of the view. */
    private void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle();
    }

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
        boolean front = preview().isFrontFacing();
        driver.click("riv_switch");
        driver.waitMs(500);
        assertNotEquals(front, preview().isFrontFacing());
        driver.click("riv_more");
        driver.click("more_id_delay_time_rl");
        assertEquals(3, camera.getDelaySeconds());
        driver.click("more_id_flash_rl");
        assertEquals(1, camera.getFlashState());
        driver.shot("camera_more");
    }

    @Test
    public void stickerPushedWithANotificationIsApplied() {
        openCamera(true);
        Map<String, String> extras = new HashMap<>();
        extras.put("processor", "erp");
        extras.put("deeplink_sticker", "151/104");
        driver.open(CAMERA, extras);
        driver.waitMs(3000);
        String res = preview().getStickerRes();
        assertNotNull(res);
        assertTrue(res, res.endsWith("/104"));
    }
}
