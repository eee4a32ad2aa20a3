/*
 * Opens the share screen directly with a file path, a source tag and a file URI, then checks the
 * intents it sends. Shares go out as ACTION_SEND carrying a content URI from the app's file
 * provider, either to a named package or inside a chooser. A missing target app or a missing file
 * gives a toast and no intent. Other tests reach sharing through the photo editor's upload against
 * the local servers and through the camera screen, where a share clears a sticker's share lock.
 * The last test checks the events web page's retry after a failed load.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.cydelor.justshot.camera.ui.CameraController;
import com.cydelor.justshot.menu.widget.StickerListManager;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** The share screen, the upload-and-share link, and the events web page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareTest {

    /**
     * The share screen's class name, compared with the top activity's class name after navigation.
     */
    private static final String SHARE = "com.cydelor.justshot.share.ShareActivity";
    private File photo;
    private File clip;

    private AppDriver driver;
    private Servers servers;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(new File("target/shots"));
        // Copies, since the photo editor saves over the file it is given.
        photo = copy("photo.jpg");
        clip = copy("clip.mp4");
    }

    /**
     * Copies a resource into the app's cache directory, replacing any copy left by an earlier
     * test, and returns the copy.
     */
    private File copy(String name) throws Exception {
        File to = new File(driver.app().getCacheDir(), name);
        java.nio.file.Files.copy(new File("src/test/resources/share", name).toPath(), to.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    @After
    public void tearDown() {
        // Only the tests that start servers set this field; aFailedUploadSharesNothing stops its
        // own and clears the field, so stop is not called twice.
        if (servers != null) {
            servers.stop();
        }
    }

    private void openShare(File file, String from) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("share_file_path", file.getPath());
        extras.put("key_from_activity", from);
        // "data" carries the same file as a file: URI string, alongside the plain path in
        // share_file_path.
        extras.put("data", Uri.fromFile(file).toString());
        driver.open(SHARE, extras);
    }

    private Intent lastOutgoing() {
        // The newest intent the app sent, or null when none was sent; tests read it right after a
        // tap.
        return driver.outgoing.isEmpty() ? null : driver.outgoing.get(driver.outgoing.size() - 1);
    }

    private String contentUri(File file) {
        return "content://fx.camera.effects.provider/root" + file.getAbsoluteFile().toPath().normalize();
    }

    @Test
    public void sharesTheFileThroughTheProviderAndHomeReturnsToMain() {
        driver.launch();
        driver.installApp("com.whatsapp");
        openShare(clip, "fx_capture");
        assertEquals(View.VISIBLE, driver.find("vv_show").getVisibility());
        driver.item("shareRv", 0);
        Intent sent = lastOutgoing();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertEquals(contentUri(clip), String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));

        driver.waitMs(600);
        // Position 5 wraps the same provider URI in the chooser's EXTRA_INTENT; the 600 ms wait
        // comes before this second tap on the list.
        driver.item("shareRv", 5);
        Intent chooser = lastOutgoing();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(contentUri(clip), String.valueOf(target.getParcelableExtra(Intent.EXTRA_STREAM)));

        driver.click("iv_camera");
        assertEquals("com.cydelor.justshot.MainActivity", driver.top().getClass().getName());
    }

    @Test
    public void anAppThatIsNotInstalledGetsAToastAndNoIntent() {
        openShare(photo, "normal");
        assertTrue(((android.widget.ImageView) driver.find("iv_preview")).getDrawable() != null);
        // Position 1 names an app that is not installed, so its not-installed alert is toasted and
        // nothing is sent.
        driver.item("shareRv", 1);
        assertTrue(driver.outgoing.isEmpty());
        assertTrue(driver.toasts().toString(), driver.toasts().contains(driver.string("instagram_notinstall_alert")));
    }

    @Test
    public void aMissingFileIsNotShared() {
        driver.installApp("com.whatsapp");
        // gone.jpg is never created, and the com.whatsapp package is installed, so the failure can
        // only come from the file.
        openShare(new File(photo.getParentFile(), "gone.jpg"), "normal");
        driver.item("shareRv", 0);
        assertTrue(driver.outgoing.isEmpty());
        assertTrue(driver.toasts().toString(), driver.toasts().contains(driver.string("edt_tst_load_failed")));
    }

    /** Opens the photo editor as the April camera does and brings up its share layout. */
    private void openAprilEditor() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("file_path", photo.getPath());
        extras.put("key_from_activity", "april_camera_act");
        driver.open("com.cydelor.justshot.PhotoEditorActivity", extras);
        // The automatic save opens the share screen once its animation has played; the next
        // share opens the layout.
        driver.waitMs(1000);
        assertEquals(SHARE, driver.top().getClass().getName());
        // Back from the share screen returns to the editor, and the save after it brings up the
        // layout holding the iv_whats button the upload tests tap.
        driver.click("iv_back");
        driver.waitMs(600);
        driver.click("base_rl_editor_save");
    }

    @Test
    public void uploadsThePhotoAndSharesTheLink() {
        // The servers must be running before the tap so the upload reaches the share server;
        // tearDown stops them.
        servers = Servers.start();
        driver.installApp("com.whatsapp");
        openAprilEditor();
        driver.click("iv_whats");
        // the upload runs on a real thread
        driver.awaitRunning(() -> servers.share().uploads().size() == 1 && lastOutgoing() != null && "com.whatsapp".equals(lastOutgoing().getPackage()));
        assertEquals(1, servers.share().uploads().size());
        // The single upload's key is the id the server assigned; the shared text must end with a
        // link built from that id followed by -1, en and the target name.
        String id = servers.share().uploads().keySet().iterator().next();
        Intent sent = lastOutgoing();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT),
                sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://api.share.example/act/fl/" + id + "/-1/en/WHATSAPP"));
    }

    @Test
    public void aFailedUploadSharesNothing() {
        // Starting and then stopping the servers leaves nothing to answer, so the upload fails;
        // clearing the field keeps tearDown from stopping them again.
        servers = Servers.start();
        servers.stop();
        servers = null;
        driver.installApp("com.whatsapp");
        openAprilEditor();
        // Counts the intents already sent before the tap, so the check compares only what the
        // share tap would add.
        int before = driver.outgoing.size();
        driver.click("iv_whats");
        driver.awaitRunning(() -> driver.toasts().contains(driver.string("common_network_error")));
        assertEquals(before, driver.outgoing.size());
        assertTrue(driver.toasts().toString(), driver.toasts().contains(driver.string("common_network_error")));
    }

    @Test
    public void sharingUnlocksAShareLockedCameraSticker() throws Exception {
        driver.installApp("com.whatsapp");
        driver.open("com.cydelor.justshot.camera.ui.CameraActivity", new LinkedHashMap<>());
        // Reads the camera activity's private controller field by reflection to reach its current
        // sticker and recording state.
        Field field = driver.top().getClass().getDeclaredField("controller");
        field.setAccessible(true);
        CameraController controller = (CameraController) field.get(driver.top());
        String sticker = new File(controller.getCurrentStickerPath()).getName();
        // Marks the current sticker as share-locked by its file name, which must make canRecord
        // false until a share.
        StickerListManager.getInstance().shareLockStickers.add(sticker);

        assertFalse(controller.canRecord());
        driver.click("tv_share_action");
        // Sharing to the installed package is what must clear the lock and turn recording back on.
        driver.item("shareRv", 0);
        assertEquals("com.whatsapp", lastOutgoing().getPackage());
        assertFalse(StickerListManager.getInstance().shareLockStickers.contains(sticker));
        assertTrue(controller.canRecord());
    }

    @Test
    public void eventsPageShowsItsErrorViewWhenTheLoadFailsAndRetries() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("extra_url", "http://events.example/challenge/index.html");
        driver.open("com.cydelor.justshot.camera.ui.EventsWebActivity", extras);
        WebView web = (WebView) driver.find("setting_web");
        assertEquals("http://events.example/challenge/index.html", shadowOf(web).getLastLoadedUrl());
        // No server runs: the load fails and the network error view shows.
        assertTrue(driver.find("about_network").isShown());

        // Starting the servers before the retry lets the second load succeed, and the driver's
        // report must then contain the served page's title.
        servers = Servers.start();
        driver.click("about_network_error_retry");
        assertFalse(driver.find("about_network").isShown());
        assertTrue(driver.report().contains("title: Video Challenge"));
    }
}
