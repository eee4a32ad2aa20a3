/*
 * Drives the template flow from a cold start against the local servers. openHome passes consent,
 * permissions and every offer screen, and openTemplate waits for the home list, then opens an
 * item's template screen. USE downloads the package and extracts it under the files directory
 * before the capture screen opens. Free, ad-level and premium templates take different paths, and
 * a failed ad, download or extraction leaves the template folder absent. Results are judged by the
 * activity on top, by files in the shared album folder and by the saved media's header and
 * duration. tearDown closes the driver, stops the servers, resets the ad SDK's test switches and
 * deletes saved videos.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;
import fx.camera.effects.servers.ResourceServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * Using a template from the home screen: USE downloads and extracts the package and opens the
 * capture screen (free at once, an ad-level one after the rewarded video, a premium one goes to
 * the subscription screen); a single clip is recorded, previewed, saved and shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class TemplateCaptureTest {

    /** Home list positions of the served templates. */
    private static final int NEON = 0;
    /**
     * Position 1 is the ad-level template, opened after a rewarded video; it has two slots and its
     * package holds a second overlay clip.
     */
    private static final int TWIN = 1;
    /**
     * Position 2 is the premium template, which needs a subscription or an owned product.
     */
    private static final int MAGIC_HAND = 2;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
        // Puts the ad SDK's test switches back to no failure and a 300 ms load delay, since some
        // tests change them for their own run.
        AppLovinSdk.setLoadFailureForTests(false);
        AppLovinSdk.setLoadDelayForTests(300);
        // The album folder is shared by tests in the same JVM and tests count its files, so each
        // saved video is removed here.
        for (File saved : savedVideos()) {
            saved.delete();
        }
    }

    /** From the app's start to the template screen of the home list's item. */
    private void openTemplate(int item) {
        openHome();
        // The item can be tapped only once the adapter holds more than item entries and that many
        // child views are laid out; the wait lasts up to 5000 ms.
        driver.until(() -> listShows(item), 5000);
        driver.item("template_list", item);
        driver.waitMs(1000);
        assertEquals("com.cydelor.justshot.FxTemplateActivity", top());
    }

    /** From the app's start through consent, permissions and the offer to the home screen. */
    private void openHome() {
        // A test that needs changed resource data starts its own servers before this point, and
        // that instance is kept.
        if (servers == null) {
            servers = Servers.start();
        }
        driver = new AppDriver(new File("target/shots"));
        driver.launch();
        driver.click("ll_agree_privacy_policy");
        driver.click("alter_dialog_confirm");
        driver.answerPermissions(true);
        driver.waitMs(1500);
        // The offer can come up more than once on the way home, so it is closed until another
        // screen is on top.
        while (top().endsWith("SubscribeActivity")) {
            driver.waitMs(600);
            driver.click("iv_close_subscribe");
        }
    }

    private boolean listShows(int item) {
        androidx.recyclerview.widget.RecyclerView rv =
                (androidx.recyclerview.widget.RecyclerView) driver.find("template_list");
        // For example, item 1 needs at least two adapter entries and two child views; the null
        // check comes first so a list without an adapter gives false.
        return rv.getAdapter() != null && rv.getAdapter().getItemCount() > item && rv.getChildCount() > item;
    }

    private String top() {
        Activity a = driver.top();
        // An empty name when no activity is on top lets callers compare strings without a null
        // check.
        return a == null ? "" : a.getClass().getName();
    }

    /**
     * Lets the app run until that activity is on top: downloads, takes and saves run on real
     * threads, which a busy machine slows.
     */
    private void awaitTop(String name) {
        driver.awaitRunning(() -> name.equals(top()));
        // The result of the wait is not checked here; this assert fails with both names when the
        // wait ran out.
        assertEquals(name, top());
    }

    private File templateDir(String name) {
        // A template named neon is extracted to fx/neon_neon under the app's files directory.
        return new File(driver.app().getFilesDir(), "fx/" + name + "_" + name);
    }

    /** From the app's start through USE of the single-clip template to its recording's preview. */
    private void recordNeon() {
        openTemplate(NEON);
        driver.click("bottom_btn_layout");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        // The extracted package must hold both its config and its overlay video.
        assertTrue(new File(templateDir("neon"), "config.json").isFile());
        assertTrue(new File(templateDir("neon"), "overlay.mp4").isFile());

        driver.click("iv_record");
        awaitTop("com.cydelor.justshot.fxcapture.FxSinglePreviewActivity");
    }

    @Test
    public void freeSingleClipTemplateIsRecordedPreviewedSavedAndShared() throws IOException {
        recordNeon();
        // For a user who has not paid, the preview shows the watermark.
        assertTrue(driver.find("fl_water_mark").isShown());

        driver.click("ll_preview_save");
        awaitTop("com.cydelor.justshot.share.ShareActivity");
        File[] saved = savedVideos();
        assertEquals(1, saved.length);
        // An MP4 file holds a box size in bytes 0 to 3 and the "ftyp" type in bytes 4 to 7, which
        // is why eight bytes are read and the slice from 4 with length 4 is compared.
        byte[] head = new byte[8];
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved[0])) {
            assertEquals(8, in.read(head));
        }
        assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
        // More than 1000 bytes rules out a file that holds little beyond its header.
        assertTrue(saved[0].length() > 1000);
    }

    @Test
    public void adLevelTemplateOpensAfterTheRewardedVideo() {
        openTemplate(TWIN);
        driver.click("bottom_btn_layout");
        // USE of the ad-level template shows exactly one dialog before the capture opens;
        // overlay2.mp4 is the second overlay of its package.
        assertEquals(1, driver.dialogs().size());
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        assertTrue(new File(templateDir("twin"), "overlay2.mp4").isFile());
    }

    @Test
    public void adLoadFailureOpensTheSubscriptionScreen() {
        // Makes the rewarded video fail to load, which must lead to the subscription screen with
        // nothing downloaded.
        AppLovinSdk.setLoadFailureForTests(true);
        openTemplate(TWIN);
        driver.click("bottom_btn_layout");
        driver.waitMs(1000);
        assertEquals("com.cydelor.justshot.subscribe.SubscribeActivity", top());
        assertFalse(templateDir("twin").exists());
    }

    @Test
    public void rewardedVideoThatDoesNotLoadIn5SecondsOpensTheSubscriptionScreen() {
        // A 60 s load delay outlasts the 5 s limit: at 4 s the template screen is still on top,
        // and by 5.5 s the subscription screen and a network toast have replaced it.
        AppLovinSdk.setLoadDelayForTests(60_000);
        openTemplate(TWIN);
        driver.click("bottom_btn_layout");
        driver.waitMs(4000);
        assertEquals("com.cydelor.justshot.FxTemplateActivity", top());
        driver.waitMs(1500);
        assertEquals("com.cydelor.justshot.subscribe.SubscribeActivity", top());
        assertEquals("No network connection", driver.toast());
        assertFalse(templateDir("twin").exists());
    }

    @Test
    public void premiumTemplateOpensTheSubscriptionScreen() {
        openTemplate(MAGIC_HAND);
        driver.click("bottom_btn_layout");
        // The premium template goes to the subscription screen with no wait, and nothing is
        // downloaded.
        assertEquals("com.cydelor.justshot.subscribe.SubscribeActivity", top());
        assertFalse(templateDir("magic_hand").exists());
    }

    @Test
    public void failedDownloadStaysOnTheTemplateScreenAndSaysSo() {
        openTemplate(NEON);
        // Stopping the servers after the list has loaded makes only the package download fail.
        servers.stop();
        driver.click("bottom_btn_layout");
        driver.waitMs(1000);
        // Advances the main looper's clock by 60 s, so a download timeout can fire without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        driver.settle();
        assertEquals("com.cydelor.justshot.FxTemplateActivity", top());
        assertFalse(new File(templateDir("neon"), "config.json").exists());
        // a refused connection says so at once, a transfer that breaks off after 60 s
        assertTrue(driver.toast(), driver.toast().equals("Network error, please try again")
                || driver.toast().equals("Download timed out"));
    }

    @Test
    public void packageThatDoesNotExtractDoesNotOpenTheCapture() throws IOException {
        Path data = copyOfResourceData();
        // Overwrites the neon package in the copied data with bytes that are not a 7z archive, so
        // the download succeeds but extraction fails.
        try (FileOutputStream out = new FileOutputStream(data.resolve("items/neon/neon_UF1.7z").toFile())) {
            out.write("not a 7z archive".getBytes(StandardCharsets.US_ASCII));
        }
        servers = Servers.start(data.toFile());
        openTemplate(NEON);
        driver.click("bottom_btn_layout");
        driver.waitMs(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        driver.settle();
        assertEquals("com.cydelor.justshot.FxTemplateActivity", top());
        assertFalse(new File(templateDir("neon"), "config.json").exists());
        // The extraction failure shows the same toast as a timed-out download.
        assertEquals("Download timed out", driver.toast());
    }

    /** A copy of the resource server's data, for a test to change. */
    private Path copyOfResourceData() throws IOException {
        Path data = tmp.newFolder("resource").toPath();
        Path src = ResourceServer.defaultDataDir().toPath();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Relativizing against the source root and resolving under the new folder keeps
                // the tree's layout. Files.walk visits a directory before its entries, so each
                // file's parent already exists when it is copied.
                Path to = data.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return data;
    }

    @Test
    public void multiClipTemplateWithItsOwnSoundIsSavedWithThatSound() throws IOException {
        Path data = copyOfResourceData();
        // the twin template, repacked with the app's blank sound as the template's own
        File pack = data.resolve("items/twin/twin_UF1.7z").toFile();
        File original = tmp.newFile("twin.7z");
        // The original archive is copied aside so it can be read while the output rewrites the
        // same path.
        Files.copy(pack.toPath(), original.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (org.apache.commons.compress.archivers.sevenz.SevenZFile in = new org.apache.commons.compress.archivers.sevenz.SevenZFile(original);
             org.apache.commons.compress.archivers.sevenz.SevenZOutputFile out = new org.apache.commons.compress.archivers.sevenz.SevenZOutputFile(pack)) {
            for (org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry entry : in.getEntries()) {
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith("config.json")) {
                    // Inserts "overrideAudio": "own.m4a" right after the config's first brace,
                    // making it the first key; for example {"a":1} becomes {"overrideAudio":
                    // "own.m4a","a":1}.
                    bytes = new String(bytes, StandardCharsets.UTF_8).replaceFirst("\\{", "{\"overrideAudio\": \"own.m4a\",").getBytes(StandardCharsets.UTF_8);
                }
                // Each entry is written back with its original metadata; only the config's bytes
                // are changed.
                out.putArchiveEntry(entry);
                out.write(bytes);
                out.closeArchiveEntry();
            }
            org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry own = new org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry();
            // The new entry sits in the twin folder beside the config and holds the app's blank
            // sound.
            own.setName("twin/own.m4a");
            out.putArchiveEntry(own);
            out.write(Files.readAllBytes(new File("src/main/assets/blankAudio/bgm.m4a").toPath()));
            out.closeArchiveEntry();
        }
        servers = Servers.start(data.toFile());
        openTemplate(TWIN);
        driver.click("bottom_btn_layout");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        driver.click("iv_record");
        com.cydelor.fx.view.FxIndicatorView slots = (com.cydelor.fx.view.FxIndicatorView) driver.find("indicator_view");
        // Slot position 1 means the first take has been filed; the second record fills the last
        // slot.
        assertTrue(driver.awaitRunning(() -> slots.getPosition() == 1));
        driver.click("iv_record");
        assertTrue(driver.awaitRunning(() -> driver.shows("tv_save") && driver.find("tv_save").isEnabled()));
        driver.click("tv_save");
        awaitTop("com.cydelor.justshot.share.ShareActivity");
        // the template's sound (1 s long) in place of the takes' sound
        android.media.MediaFormat own = com.cydelor.nativecodec.MediaRemux.trackFormat("src/main/assets/blankAudio/bgm.m4a", "audio/");
        android.media.MediaFormat sound = com.cydelor.nativecodec.MediaRemux.trackFormat(savedVideos()[0].getPath(), "audio/");
        // MediaFormat durations are in microseconds, so the saved sound must match the template's
        // own within 50 ms.
        assertEquals(own.getLong(android.media.MediaFormat.KEY_DURATION), sound.getLong(android.media.MediaFormat.KEY_DURATION), 50_000);
    }

    @Test
    public void multiClipTemplateSavesOnlyWhenEverySlotIsFilledAndMergesThem() {
        openTemplate(TWIN);
        driver.click("bottom_btn_layout");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        driver.click("iv_record");
        // the take is filed when the next slot becomes the current one
        com.cydelor.fx.view.FxIndicatorView slots = (com.cydelor.fx.view.FxIndicatorView) driver.find("indicator_view");
        assertTrue(driver.awaitRunning(() -> slots.getPosition() == 1));
        // one slot of two: the save button stays off
        driver.click("tv_save");
        // Two seconds pass with no change of screen and no saved video, showing the tap did
        // nothing.
        driver.waitMs(2000);
        assertEquals("com.cydelor.justshot.fxcapture.FxCaptureActivity", top());
        assertEquals(0, savedVideos().length);

        driver.click("iv_record");
        // the save button shows once the second take is filed
        assertTrue(driver.awaitRunning(() -> driver.shows("tv_save") && driver.find("tv_save").isEnabled()));
        // the takes play in the preview strip with no play disc over them
        com.cydelor.fx.view.FxMultiFrameVideoPreviewView preview = (com.cydelor.fx.view.FxMultiFrameVideoPreviewView) driver.find("fx_video_preview");
        assertTrue(driver.awaitRunning(() -> preview.player != null && preview.player.isPlaying()));
        assertFalse(driver.shows("iv_play"));
        // the two recorded clips, before the save adds the merge's draft (names by the second, so
        // not told apart by name)
        File[] clips = driver.app().getFilesDir().listFiles((d, n) -> n.startsWith("temp_") && n.endsWith(".mp4"));
        assertEquals(2, clips.length);
        driver.click("tv_save");
        awaitTop("com.cydelor.justshot.share.ShareActivity");
        File[] saved = savedVideos();
        assertEquals(1, saved.length);
        // A merge of both takes must be larger than either take on its own.
        assertTrue(saved[0].length() > Math.max(clips[0].length(), clips[1].length()));
    }

    private File[] savedVideos() {
        // the app's album folder, fixed once per test JVM (tests of the same sandbox share it)
        File dir = new File(com.cydelor.util.storage.EffectDirectory.rootPath);
        // Saved videos are named EFCT_*.mp4; listFiles gives null when the folder does not exist,
        // and that becomes an empty array.
        File[] saved = dir.listFiles((d, n) -> n.startsWith("EFCT_") && n.endsWith(".mp4"));
        return saved == null ? new File[0] : saved;
    }

    @Test
    public void homeGiftBoxRewardsWithATemplateThatTryOpensInTheCapture() {
        openHome();
        // the rewarded video loads a second after home shows
        driver.waitMs(3000);
        driver.click("gift_box_view");
        // The try button appears once the gift box has given its reward.
        assertTrue(driver.awaitRunning(() -> driver.shows("try_btn")));
        driver.click("try_btn");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
    }

    @Test
    public void recordingWhoseMusicCannotBeAddedStaysOnTheCaptureWithItsControls() throws IOException {
        openTemplate(NEON);
        driver.click("bottom_btn_layout");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        // the clip's music is put back after recording; a broken file makes that fail
        Files.write(new File(templateDir("neon"), "bgm.m4a").toPath(), "not audio".getBytes(StandardCharsets.US_ASCII));
        driver.click("iv_record");
        // the controls hide for the take and come back when it has ended
        driver.awaitRunning(() -> !top().endsWith("FxCaptureActivity") || driver.find("fl_function").isShown());
        // The wait ends when either the screen changes or the controls return; these asserts then
        // require the second case.
        assertEquals("com.cydelor.justshot.fxcapture.FxCaptureActivity", top());
        assertTrue(driver.find("fl_function").isShown());
    }

    @Test
    public void captureScreenRecordsNothingUntilAsked() {
        openTemplate(NEON);
        driver.click("bottom_btn_layout");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        // Waits five seconds so that any dialog or change of controls starting without a tap would
        // have shown.
        driver.waitMs(5000);
        assertTrue(driver.dialogs().isEmpty());
        assertTrue(driver.find("fl_function").isShown());
    }

    @Test
    public void homeOnTheShareScreenOfACaptureGoesHome() {
        recordNeon();
        driver.click("ll_preview_save");
        awaitTop("com.cydelor.justshot.share.ShareActivity");
        driver.click("iv_camera");
        assertEquals("com.cydelor.justshot.MainActivity", top());
    }

    @Test
    public void exitFromThePreviewOfATemplatePageCaptureOpensTheLargeGiftPopup() {
        // Clears the gift popup's shown flag so this run can show it, whatever earlier tests did.
        com.cydelor.justshot.fxcapture.helper.FxTemplateHelper.setGiftPopupShown(false);
        recordNeon();
        driver.click("ll_preview_back");
        driver.click("tv_left");
        driver.waitMs(1500);
        assertEquals("com.cydelor.justshot.FxTemplateActivity", top());
        android.widget.PopupWindow popup = shadowOf(driver.app()).getLatestPopupWindow();
        assertTrue(popup instanceof com.cydelor.justshot.fxcapture.home.GiftBoxPopup && popup.isShowing());
    }

    @Test
    public void trimmedClipReplacesTheSlotsClipAndTheCaptureStays() {
        openTemplate(TWIN);
        driver.click("bottom_btn_layout");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        driver.click("iv_record");
        // the take is filed when the next slot becomes the current one
        com.cydelor.fx.view.FxIndicatorView slots = (com.cydelor.fx.view.FxIndicatorView) driver.find("indicator_view");
        driver.awaitRunning(() -> slots.getPosition() == 1);
        // Opens the first slot's menu and its clip item to trim the filed take.
        driver.item("rc_items", 0);
        driver.click("cl_clip");
        driver.waitMs(1000);
        assertEquals("com.cydelor.justshot.fxcapture.FxEditActivity", top());
        // confirm is enabled once the clip's timeline is ready
        driver.awaitRunning(() -> driver.find("iv_confirm").isEnabled());
        driver.click("iv_confirm");
        awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
        com.cydelor.fx.bean.CaptureBean slot = slots.getData().get(0);
        // the whole clip was kept: the slot holds the range the trim screen returned
        assertEquals(slot.getVideoPath(), slot.getClipBean().getClipVideoPath());
        assertTrue(slot.getClipBean().getEndTime() > 0);
    }

    @Test
    public void handGestureTemplateIsSavedWithItsMusicAndShared() {
        // The premium template needs an owned yearly product, so a store that owns it is installed
        // first and removed in finally.
        com.android.billingclient.api.PaidBillingClient store = com.android.billingclient.api.PaidBillingClient.install();
        try {
            store.own("premium_yearly");
            openTemplate(MAGIC_HAND);
            driver.click("bottom_btn_layout");
            awaitTop("com.cydelor.justshot.fxcapture.FxCaptureActivity");
            // the gesture's take stops itself after its clip's length, which the screen reads as
            // it opens (a take pressed at once stayed on the capture in a CI run)
            driver.waitMs(3000);
            driver.click("iv_record");
            // the countdown ring shows over the take
            assertTrue(driver.awaitRunning(() -> driver.shows("count_down_view")));
            awaitTop("com.cydelor.justshot.fxcapture.FxSinglePreviewActivity");
            driver.click("ll_preview_save");
            awaitTop("com.cydelor.justshot.share.ShareActivity");
        } finally {
            store.uninstall();
        }
        assertEquals("com.cydelor.justshot.share.ShareActivity", top());
        assertEquals(1, savedVideos().length);
    }

    /** From the app's start to the multi-clip preview of two copies of an 8 s clip, taken upright or not. */
    private File[] openMultiPreview(boolean vertical) throws IOException {
        File first = tmp.newFile("a.mp4");
        File second = tmp.newFile("b.mp4");
        Files.copy(new File("stubs/media/clip_8s.mp4").toPath(), first.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("stubs/media/clip_8s.mp4").toPath(), second.toPath(), StandardCopyOption.REPLACE_EXISTING);
        openHome();
        // The clip list is passed as strs: followed by both paths joined by a comma, and the
        // orientation as bool: followed by the flag.
        driver.open("com.cydelor.justshot.fxcapture.FxMultiPreviewActivity", java.util.Map.of(
                "extra_clips", "strs:" + first + "," + second, "res_id", "1002", "extra_group_name", "hot",
                "extra_vertical", "bool:" + vertical));
        assertEquals("com.cydelor.justshot.fxcapture.FxMultiPreviewActivity", top());
        return new File[]{first, second};
    }

    @Test
    public void clipOfALandscapeMultiClipCaptureIsTrimmedInLandscape() throws IOException {
        openMultiPreview(false);
        // A first tap picks the second clip and a second tap opens its menu.
        driver.item("rv_videos", 1);
        driver.item("rv_videos", 1);
        driver.click("cl_clip");
        assertTrue(driver.awaitRunning(() -> top().endsWith("FxEditActivity")));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, driver.top().getRequestedOrientation());
    }

    @Test
    public void trimOfAClipInTheMultiClipPreviewIsKeptInTheSavedVideo() throws IOException {
        openMultiPreview(true);
        // the second clip: a tap picks it, a second tap opens its menu
        driver.item("rv_videos", 1);
        driver.item("rv_videos", 1);
        driver.click("cl_clip");
        assertTrue(driver.awaitRunning(() -> top().endsWith("FxEditActivity") && driver.find("iv_confirm").isEnabled()));
        // the left handle is dragged a quarter of the track to the right
        android.view.View handles = driver.find("clip_view");
        // The handles are touched 32 dp above the view's bottom, converted to pixels by density;
        // for example, at density 2 on a 200 px tall view, y is 136.
        float y = handles.getHeight() - 32 * handles.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        handles.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 4, y, 0));
        // Moving from x = 4 by a quarter of the width drags the left handle a quarter of the
        // track, trimming about 2 s from the 8 s clip.
        handles.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 4 + handles.getWidth() / 4f, y, 0));
        handles.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 4 + handles.getWidth() / 4f, y, 0));
        driver.click("iv_confirm");
        awaitTop("com.cydelor.justshot.fxcapture.FxMultiPreviewActivity");
        // the trimmed clip plays under PAUSE (level 0), and a tap holds it under PLAY (level 1)
        com.cydelor.fxcapture.gesture.VideoPlayer player = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(driver.top(), "viewModel"), "player");
        android.widget.ImageView control = (android.widget.ImageView) driver.find("iv_edit_controller");
        assertTrue(driver.awaitRunning(player::isPlaying));
        assertEquals(0, control.getDrawable().getLevel());
        driver.click("iv_edit_controller");
        assertFalse(player.isPlaying());
        assertEquals(1, control.getDrawable().getLevel());
        driver.click("tv_save");
        awaitTop("com.cydelor.justshot.share.ShareActivity");
        File[] saved = savedVideos();
        assertEquals(1, saved.length);
        long length = com.cydelor.nativecodec.MediaRemux.durationUs(saved[0].getPath());
        // Two 8 s clips make 16 s, and about 2 s trimmed off the second leaves about 14 s, so the
        // check allows 13 to 15 s in microseconds.
        assertTrue(String.valueOf(length), length > 13_000_000L && length < 15_000_000L);
    }

    @Test
    public void multiClipPreviewSavesOneMergedVideoAndItsWatermarkNeedsASubscription() throws IOException {
        File[] clips = openMultiPreview(true);
        File first = clips[0];
        File second = clips[1];
        // the second clip plays after the first; held there, a drop at 74% (11.84 s) seeks it to 3.84 s
        Object model = org.robolectric.util.ReflectionHelpers.getField(driver.top(), "viewModel");
        com.cydelor.fxcapture.gesture.VideoPlayer player = org.robolectric.util.ReflectionHelpers.getField(model, "player");
        assertTrue(driver.awaitRunning(() -> (int) org.robolectric.util.ReflectionHelpers.getField(model, "currentIndex") == 1 && player.isPlaying()));
        driver.click("iv_edit_controller");
        android.widget.SeekBar bar = (android.widget.SeekBar) driver.find("seek_bar");
        // The touch lands 74% of the way along the track between the paddings; for example, a 500
        // px bar with 20 px paddings gives 20 + 0.74 * 460 = 360.4.
        float x = bar.getPaddingLeft() + 0.74f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 0, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, 0, 0));
        assertEquals(74, bar.getProgress());
        android.media.MediaPlayer media = org.robolectric.util.ReflectionHelpers.getField(player, "player");
        // 0.74 of the combined 16 s minus the first clip's 8 s gives the pending seek of 3840 ms,
        // checked within 100 ms.
        assertEquals(3840, shadowOf(media).getPendingSeek(), 100);
        // The watermark's close button opens the subscription screen for a user who has not paid;
        // back returns to the preview for the save.
        driver.click("iv_water_mark_close");
        assertEquals("com.cydelor.justshot.subscribe.SubscribeActivity", top());
        driver.back();
        driver.click("tv_save");
        // The wait allows up to 30 s for the merge to finish and the share screen to open.
        driver.until(() -> top().endsWith("ShareActivity"), 30_000);
        assertEquals("com.cydelor.justshot.share.ShareActivity", top());
        File[] saved = savedVideos();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > Math.max(first.length(), second.length()));
    }
}
