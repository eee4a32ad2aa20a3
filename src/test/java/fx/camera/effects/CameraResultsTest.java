package fx.camera.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.menu.RecordButton;
import com.cydelor.justshot.particle.ParticleResourceStore;
import com.cydelor.nativecodec.MediaRemux;
import com.cydelor.util.storage.EffectDirectory;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The camera's result screens: photo, video with music, boomerang, GIF and collages. */
@RunWith(RobolectricTestRunner.class)
// own sandbox (as EditorTest): the sticker, particle and album state the app keeps in static fields
@Config(instrumentedPackages = "fx.camera.effects.resultssandbox")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CameraResultsTest {

    private static final String SHARE = "com.cydelor.justshot.share.ShareActivity";
    private static final String VIDEO = "com.cydelor.justshot.VideoEditorActivity";
    private static final String CAMERA = "com.cydelor.justshot.camera.ui.CameraActivity";
    private static final String COLLAGE = "com.cydelor.justshot.collage.PhotoCollageActivity";

    private AppDriver driver;
    private List<File> before;
    /** The stand-in servers of a test that starts at the camera. */
    private Servers servers;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(new File("target/shots"));
        driver.launch();
        // the camera that opens these screens has been given storage access before
        shadowOf(driver.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // a phone with free storage (the video export asks for 100 MB)
        org.robolectric.shadows.ShadowStatFs.registerStats(driver.app().getFilesDir(), 100_000, 100_000, 100_000);
        before = album("");
    }

    @After
    public void tearDown() {
        if (servers != null) {
            servers.stop();
        }
        // the album folder is shared by the tests of this sandbox
        for (File f : album("")) {
            f.delete();
        }
    }

    /** A copy in the app's cache of a file made for these tests (the screens may change or delete what they get). */
    private File input(String name) throws Exception {
        File to = new File(driver.app().getCacheDir(), "in_" + name);
        Files.copy(new File("src/test/resources/results", name).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    private void open(String cls, String... keyValues) {
        Map<String, String> extras = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.put(keyValues[i], keyValues[i + 1]);
        }
        driver.open(cls, extras);
    }

    /** Lets the app run until the share screen is on top; returns its intent. */
    private Intent awaitShare() {
        driver.awaitRunning(() -> SHARE.equals(topName()));
        assertEquals(driver.report(), SHARE, topName());
        return driver.top().getIntent();
    }

    private String topName() {
        return driver.top() == null ? null : driver.top().getClass().getName();
    }

    /** The EFCT_ files of the album with the extension, less those there before the test. */
    private List<File> album(String ext) {
        List<File> out = new ArrayList<>();
        File[] files = new File(EffectDirectory.rootPath).listFiles((d, n) -> n.startsWith("EFCT_") && n.endsWith(ext));
        if (files != null) {
            for (File f : files) {
                if (before == null || !before.contains(f)) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private File onlyInAlbum(String ext) {
        List<File> files = album(ext);
        assertEquals(1, files.size());
        return files.get(0);
    }

    private void save() {
        driver.click("base_rl_editor_save");
        driver.answerPermissions(true);
    }

    @Test
    public void photoIsSavedToTheAlbumSharedAndOpensTheEditor() throws Exception {
        File photo = input("photo.jpg");
        byte[] taken = Files.readAllBytes(photo.toPath());
        open("com.cydelor.justshot.PhotoEditorActivity", "file_path", photo.getPath(),
                "key_collage_paths", "strs:" + photo.getPath(), "key_style", "int:1", "resolution", "3:4");
        save();
        Intent share = awaitShare();
        File saved = onlyInAlbum(".jpg");
        assertArrayEquals(taken, Files.readAllBytes(saved.toPath()));
        assertEquals("normal", share.getStringExtra("key_from_activity"));
        assertEquals(saved.getPath(), share.getStringExtra("share_file_path"));

        // the share screen first waits for its save interstitial; back closes what is on top
        for (int i = 0; i < 4 && !topName().endsWith("PhotoEditorActivity"); i++) {
            driver.back();
            driver.waitMs(1000);
        }
        driver.click("base_rl_editor_effect");
        assertEquals("com.cydelor.justshot.advanceedit.EditorActivity", topName());
        assertTrue(String.valueOf(driver.top().getIntent().getData()).endsWith(saved.getPath()));
    }

    private void openVideo(File... clips) {
        StringBuilder paths = new StringBuilder("strs:");
        for (File clip : clips) {
            paths.append(paths.length() > 5 ? "," : "").append(clip.getPath());
        }
        if (clips.length == 1) {
            open(VIDEO, "file_path", clips[0].getPath(), "key_collage_paths", paths.toString(),
                    "key_style", "int:0", "record_time", "1000");
        } else {
            open(VIDEO, "key_collage_paths", paths.toString(), "key_collage", "collage/4_3_1_2",
                    "key_retake_count", "int:0", "key_style", "int:0");
        }
    }

    private void chooseMusic(int item) {
        driver.click("rl_video_edit_music");
        driver.item("rv_music_list", item);
        // back closes the music list and shows the bottom bar with the save button again
        driver.back();
        driver.waitMs(700);
    }

    @Test
    public void videoWithAnAssetMusicIsExportedAndShared() throws Exception {
        File clip = input("clip2.mp4");
        assertNull(MediaRemux.trackFormat(clip.getPath(), "audio/"));
        openVideo(clip);
        chooseMusic(2);
        save();
        Intent share = awaitShare();
        File saved = onlyInAlbum(".mp4");
        assertEquals("video", share.getStringExtra("key_from_activity"));
        assertEquals(saved.getPath(), share.getStringExtra("share_file_path"));
        assertNotNull(MediaRemux.trackFormat(saved.getPath(), "video/"));
        // the sound is the asset's music, cut to the clip's length
        assertNotNull(MediaRemux.trackFormat(saved.getPath(), "audio/"));
        assertTrue(MediaRemux.durationUs(saved.getPath()) <= MediaRemux.durationUs(clip.getPath()) + 100_000L);
    }

    @Test
    public void muteSavesTheVideoWithoutSound() throws Exception {
        File clip = input("clip.mp4");
        assertNotNull(MediaRemux.trackFormat(clip.getPath(), "audio/"));
        openVideo(clip);
        chooseMusic(0);
        save();
        awaitShare();
        File saved = onlyInAlbum(".mp4");
        assertNotNull(MediaRemux.trackFormat(saved.getPath(), "video/"));
        assertNull(MediaRemux.trackFormat(saved.getPath(), "audio/"));
    }

    @Test
    public void aFailedExportStaysOnTheScreenWithAToast() throws Exception {
        File clip = input("clip2.mp4");
        openVideo(clip);
        chooseMusic(2);
        assertTrue(clip.delete());
        save();
        driver.awaitRunning(() -> driver.toasts().contains(driver.string("file_save_failed")));
        assertTrue(driver.toasts().contains(driver.string("file_save_failed")));
        assertEquals(VIDEO, topName());
        assertTrue(album(".mp4").isEmpty());
    }

    @Test
    public void particlePackFromTheShopIsDrawnAndExported() throws Exception {
        Servers servers = Servers.start();
        try {
            particles();
        } finally {
            servers.stop();
        }
    }

    @Test
    public void particlePackTappedOfflineFailsAndIsDownloadedOnceTheNetworkIsBack() throws Exception {
        servers = Servers.start();
        openVideo(input("clip2.mp4"));
        particleList();
        removePack("snow");
        driver.setNetwork(false);
        driver.item("rv_particle_list", 1);
        assertTrue(driver.until(() -> driver.toasts().contains(driver.string("download_request")), 5000));
        assertEquals("DOWNLOADFAIL", ParticleResourceStore.getInstance().getStatus("snow"));
        driver.setNetwork(true);
        driver.item("rv_particle_list", 1);
        assertTrue(driver.until(() -> "DOWNLOADED".equals(ParticleResourceStore.getInstance().getStatus("snow")), 20000));
    }

    @Test
    public void pickOfAParticlePackOnThePhoneMovesTheFrameToIt() throws Exception {
        servers = Servers.start();
        openVideo(input("clip2.mp4"));
        RecyclerView list = particleList();
        // snow, then fire, downloaded as on a new phone: each is framed when its download ends
        for (int item : new int[]{1, 2}) {
            String pack = item == 1 ? "snow" : "fire";
            removePack(pack);
            driver.item("rv_particle_list", item);
            assertTrue(driver.until(() -> "DOWNLOADED".equals(ParticleResourceStore.getInstance().getStatus(pack)), 20000));
        }
        driver.item("rv_particle_list", 1);
        android.graphics.drawable.ColorDrawable frame = (android.graphics.drawable.ColorDrawable)
                list.findViewHolderForAdapterPosition(1).itemView.getBackground();
        assertEquals(android.graphics.Color.WHITE, frame.getColor());
    }

    /** Opens the effects of the video editor and waits for the shop's three packs; returns their list. */
    private RecyclerView particleList() {
        driver.click("base_rl_editor_effect");
        RecyclerView list = (RecyclerView) driver.find("rv_particle_list");
        assertTrue(driver.until(() -> list.getAdapter().getItemCount() == 3, 20000));
        return list;
    }

    /** Takes the pack off the phone, as on a new one: a particle test of this sandbox may have downloaded it before. */
    private static void removePack(String pack) {
        ParticleResourceStore.getInstance().setStatus(pack, null);
        com.cydelor.util.FileUtils.deleteRecursively(new File(SnapConfig.particleDir, pack));
    }

    private void particles() throws Exception {
        File clip = input("clip2.mp4");
        openVideo(clip);
        particlesSaved(clip.getPath(), 0, "sparkle", 0xfff59d);
    }

    /**
     * From the video editor of the clip: the pack at that place of the shop's list, held on the
     * middle of the video, confirmed and saved; the saved frames show its particles' colour.
     */
    private void particlesSaved(String clip, int item, String pack, int particle) throws Exception {
        particleList();
        // the pack is downloaded from the shop and unpacked, then selected: the screen hears of
        // it after the files are in place
        driver.item("rv_particle_list", item);
        assertTrue(driver.until(() -> "DOWNLOADED".equals(ParticleResourceStore.getInstance().getStatus(pack)), 20000));
        // the video plays through once, the bar is taken back to its start, then a finger is held
        driver.waitMs(MediaRemux.durationUs(clip) / 1000 + 500);
        driver.tap("sk_video", 0f, 0.5f);
        driver.touch("particle_view", true);
        driver.waitMs(600);
        driver.touch("particle_view", false);
        driver.waitMs(300);
        // the recorded item carries the picked pack
        java.lang.reflect.Field manager = driver.top().getClass().getDeclaredField("particleEditManager");
        manager.setAccessible(true);
        assertEquals(pack, new File((String) ((com.cydelor.bzmedia.recorder.ParticleEditManager) manager
                .get(driver.top())).getCurrentParticleEditInfo().getParticleBean()).getName());
        driver.click("iv_confirm");
        assertEquals(VIDEO, topName());
        save();
        awaitShare();
        File saved = onlyInAlbum(".mp4");
        // the video is re-rendered: the pack's particles stand where the finger was
        boolean drawn = false;
        long length = MediaRemux.durationUs(clip);
        for (long t = 0; t < length && !drawn; t += 20_000L) {
            Bitmap in = MediaRemux.frameAt(clip, t);
            Bitmap out = MediaRemux.frameAt(saved.getPath(), t);
            assertFalse(near(in.getPixel(in.getWidth() / 2, in.getHeight() / 2), particle));
            drawn = near(out.getPixel(out.getWidth() / 2, out.getHeight() / 2), particle);
        }
        assertTrue(drawn);
    }

    private static boolean near(int color, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((color >> shift & 0xff) - (rgb >> shift & 0xff)) > 24) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void videoCollageIsSavedFromEveryCell() throws Exception {
        File first = input("clip.mp4");
        File second = input("clip2.mp4");
        openVideo(first, second);
        save();
        awaitShare();
        File saved = onlyInAlbum(".mp4");
        long longer = Math.max(MediaRemux.durationUs(first.getPath()), MediaRemux.durationUs(second.getPath()));
        assertTrue(Math.abs(MediaRemux.durationUs(saved.getPath()) - longer) < 200_000L);
    }

    @Test
    public void boomerangIsSavedForwardThenBackward() throws Exception {
        File clip = input("clip2.mp4");
        open("com.cydelor.justshot.BackAndForthActivity", "file_path", clip.getPath(),
                "record_time", "4000", "resolution", "3:4", "key_style", "int:2");
        driver.awaitRunning(() -> driver.find("pb_loading").getVisibility() != View.VISIBLE);
        driver.click("iv_save");
        Intent share = awaitShare();
        File saved = onlyInAlbum(".mp4");
        assertEquals(saved.getPath(), share.getStringExtra("share_file_path"));
        // twice forward then backward
        long once = MediaRemux.durationUs(clip.getPath());
        assertTrue(Math.abs(MediaRemux.durationUs(saved.getPath()) - 4 * once) < 300_000L);
        assertNull(MediaRemux.trackFormat(saved.getPath(), "audio/"));
    }

    @Test
    public void gifIsSavedFromTheClip() throws Exception {
        File clip = input("clip2.mp4");
        open("com.cydelor.justshot.ui.editor.GifEditorActivity", "file_path", clip.getPath(),
                "key_collage_paths", "strs:" + clip.getPath(), "key_style", "int:3", "record_time", "1000");
        save();
        Intent share = awaitShare();
        File gif = onlyInAlbum(".gif");
        assertEquals("gif", share.getStringExtra("key_from_activity"));
        assertEquals(gif.getPath(), share.getStringExtra("share_file_path"));
        Bitmap first = BitmapFactory.decodeFile(gif.getPath());
        assertNotNull(first);
        assertEquals(120, first.getWidth());
    }

    private void openCollage(File... photos) {
        StringBuilder paths = new StringBuilder("strs:");
        for (File photo : photos) {
            paths.append(paths.length() > 5 ? "," : "").append(photo.getPath());
        }
        open("com.cydelor.justshot.collage.PhotoCollageActivity", "key_collage_paths", paths.toString(),
                "key_collage", "collage/4_3_1_2", "key_retake_count", "int:0");
        // the cells load on a worker thread
        for (int i = 0; i < 10; i++) {
            driver.waitMs(250);
        }
    }

    @Test
    public void twoCellPhotoCollageIsSavedAndShared() throws Exception {
        openCollage(input("photo.jpg"), input("photo2.jpg"));
        // a finger tap beside the cells clears the cell frame
        com.melnetor.collage.CollageView cells = (com.melnetor.collage.CollageView) driver.find("collage_view");
        assertEquals(0, cells.getSelectedCell());
        driver.tap("ll_container", 0.5f, 0.01f);
        assertEquals(-1, cells.getSelectedCell());
        // the screen drops a tap that comes within half a second of the last one
        driver.waitMs(500);
        driver.click("base_rl_editor_save");
        driver.answerPermissions(true);
        Intent share = awaitShare();
        File saved = onlyInAlbum(".jpg");
        assertEquals("collage", share.getStringExtra("key_from_activity"));
        Bitmap collage = BitmapFactory.decodeFile(saved.getPath());
        // the two cells stand one above the other: their middles differ
        int top = collage.getPixel(collage.getWidth() / 2, collage.getHeight() / 4);
        int bottom = collage.getPixel(collage.getWidth() / 2, collage.getHeight() * 3 / 4);
        assertFalse(top == bottom);
    }

    @Test
    public void collageEditOpensThePhotoEditorOnTheCollage() throws Exception {
        openCollage(input("photo.jpg"), input("photo2.jpg"));
        driver.click("base_rl_editor_effect");
        driver.answerPermissions(true);
        // the collage is written on a real thread
        driver.awaitRunning(() -> "com.cydelor.justshot.advanceedit.EditorActivity".equals(topName()));
        assertEquals("com.cydelor.justshot.advanceedit.EditorActivity", topName());
        Bitmap collage;
        try (java.io.InputStream in = driver.app().getContentResolver().openInputStream(driver.top().getIntent().getData())) {
            collage = BitmapFactory.decodeStream(in);
        }
        assertNotNull(collage);
        int top = collage.getPixel(collage.getWidth() / 2, collage.getHeight() / 4);
        int bottom = collage.getPixel(collage.getWidth() / 2, collage.getHeight() * 3 / 4);
        assertFalse(top == bottom);
    }

    @Test
    public void collageWithAnEmptyCellIsNotSaved() throws Exception {
        openCollage(input("photo.jpg"), new File(driver.app().getCacheDir(), "never_taken.jpg"));
        assertTrue(driver.toasts().contains(driver.string("invalid_file")));
        driver.click("base_rl_editor_save");
        driver.answerPermissions(true);
        driver.waitMs(500);
        assertEquals("com.cydelor.justshot.collage.PhotoCollageActivity", topName());
        assertTrue(album(".jpg").isEmpty());
    }

    /** From the app's start to the camera in the style (0 video, 1 photo), allowed to film. */
    private void openCamera(int style) {
        servers = Servers.start();
        shadowOf(driver.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        driver.click("ll_agree_privacy_policy");
        driver.click("alter_dialog_confirm");
        driver.answerPermissions(true);
        driver.waitMs(1500);
        while (topName().endsWith("SubscribeActivity")) {
            driver.waitMs(600);
            driver.click("iv_close_subscribe");
        }
        driver.click("iv_camera");
        driver.waitMs(1500);
        ((ViewGroup) driver.find("wmenu")).getChildAt(style).performClick();
        driver.settle();
        awaitReadyToShoot();
    }

    /** A shot or take is dropped while the camera (a real thread) opens or a sticker is applied. */
    private void awaitReadyToShoot() {
        awaitReadyToShoot(driver);
    }

    /** Shared with the camera tests: lets the app run until the camera on top can shoot. */
    static void awaitReadyToShoot(AppDriver driver) {
        com.cydelor.stickersdk.filter.CameraControlView preview =
                (com.cydelor.stickersdk.filter.CameraControlView) driver.find("surface_layout");
        com.cydelor.justshot.camera.ui.CameraPresenter presenter = presenter(driver);
        // the sticker's change ends on the app's clock, which until() does not move
        CameraTest.awaitRunning(driver, () -> preview.isCameraReady() && preview.getPreviewFrame() != null
                && !presenter.isStickerChanging(), () -> "camera ready " + preview.isCameraReady()
                + ", frame " + (preview.getPreviewFrame() != null) + ", sticker changing " + presenter.isStickerChanging());
    }

    /** The presenter of the camera screen on top, which knows whether a sticker is being applied. */
    static com.cydelor.justshot.camera.ui.CameraPresenter presenter(AppDriver driver) {
        try {
            java.lang.reflect.Field field = com.cydelor.justshot.camera.ui.CameraActivity.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            return (com.cydelor.justshot.camera.ui.CameraPresenter) field.get(driver.top());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private com.cydelor.stickersdk.filter.CameraControlView preview() {
        return (com.cydelor.stickersdk.filter.CameraControlView) driver.find("surface_layout");
    }

    private void tapShutter() {
        driver.tap("btn_record", 0.5f, 0.5f);
    }

    /** VIDEO style: a tap starts a take, another after 2.5 s stops it; returns the clip the editor got. */
    private String recordVideo() {
        openCamera(0);
        tapShutter();
        assertTrue(driver.report(), preview().isRecording());
        driver.waitMs(2500);
        // the shutter's 2 s minimum runs on the wall clock, which the app's clock outruns here
        RecordButton shutter = (RecordButton) driver.find("btn_record");
        assertTrue(driver.until(shutter::isLongEnough, 5000));
        tapShutter();
        assertTrue(driver.report(), driver.until(() -> VIDEO.equals(topName()), 20000));
        return driver.top().getIntent().getStringExtra("file_path");
    }

    @Test
    public void tapToStopOpensTheEditorWithTheTake() {
        assertNotNull(MediaRemux.trackFormat(recordVideo(), "video/"));
    }

    @Test
    public void takeHoldsThePreviewPictures() {
        Bitmap frame = MediaRemux.frameAt(recordVideo(), 0);
        // the camera's pattern: upright, lighter at the top than at the bottom
        int top = frame.getPixel(frame.getWidth() / 4, 4);
        int bottom = frame.getPixel(frame.getWidth() / 4, frame.getHeight() - 5);
        assertTrue(Integer.toHexString(top), (top & 0xff) > (bottom & 0xff) + 40);
    }

    @Test
    public void particlesOnATakeFromTheCameraAreSaved() throws Exception {
        // the second pack of the list, as the particle screen's name list must follow its order
        particlesSaved(recordVideo(), 1, "snow", 0xe3f2fd);
    }

    /** PHOTO style with the layout of two cells, one above the other. */
    private void openTwoCellCollage() {
        openCamera(1);
        driver.click("riv_preview");
        driver.item("rv_collage", 3);
    }

    private String[] cellsOfTop() {
        return driver.top().getIntent().getStringArrayExtra("key_collage_paths");
    }

    @Test
    public void retakenCollageCellComesBackWithTheNewPhoto() throws Exception {
        openTwoCellCollage();
        tapShutter();
        driver.waitMs(2000);
        tapShutter();
        assertTrue(driver.until(() -> COLLAGE.equals(topName()), 10000));
        byte[] second = Files.readAllBytes(new File(cellsOfTop()[1]).toPath());
        com.melnetor.collage.CollageView cells = (com.melnetor.collage.CollageView) driver.find("collage_view");
        assertTrue(driver.until(() -> cells.getSelectedCell() == 0, 10000));
        // a tap on the selected (upper) cell shoots it again
        driver.tap("collage_view", 0.5f, 0.25f);
        driver.waitMs(1000);
        assertEquals(CAMERA, topName());
        awaitReadyToShoot();
        tapShutter();
        assertTrue(driver.until(() -> COLLAGE.equals(topName()), 10000));
        File[] shots = new File(driver.app().getCacheDir(), "camera").listFiles();
        java.util.Arrays.sort(shots);
        assertArrayEquals(Files.readAllBytes(shots[shots.length - 1].toPath()),
                Files.readAllBytes(new File(cellsOfTop()[0]).toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(cellsOfTop()[1]).toPath()));
    }

    @Test
    public void videoCollageRecordsBothCellsIntoOneVideo() throws Exception {
        openTwoCellCollage();
        // a hold records the first cell, then a tap starts and one stops the second, in a filter
        driver.touch("btn_record", true);
        driver.waitMs(2500);
        driver.touch("btn_record", false);
        driver.waitMs(500);
        driver.click("icon_filter");
        driver.item("filter_list_recycler_view", 2);
        driver.back();
        tapShutter();
        driver.waitMs(2500);
        tapShutter();
        assertTrue(driver.report(), driver.until(() -> VIDEO.equals(topName()), 10000));
        String[] cells = cellsOfTop();
        assertEquals(2, cells.length);
        long longer = Math.max(MediaRemux.durationUs(cells[0]), MediaRemux.durationUs(cells[1]));
        assertTrue(MediaRemux.durationUs(cells[1]) > 1_000_000L);
        save();
        awaitShare();
        String saved = onlyInAlbum(".mp4").getPath();
        // the cells play at once, the first above the second, as long as the longer one
        assertTrue(Math.abs(MediaRemux.durationUs(saved) - longer) < 200_000L);
        Bitmap frame = MediaRemux.frameAt(saved, 0);
        Bitmap upper = MediaRemux.frameAt(cells[0], 0);
        Bitmap lower = MediaRemux.frameAt(cells[1], 0);
        assertEquals(upper.getWidth(), frame.getWidth());
        assertEquals(upper.getHeight() + lower.getHeight(), frame.getHeight());
        // the upper half is the first cell's picture, the lower half the second's (in the filter)
        assertTrue(difference(frame, 0, upper) < 3 && difference(frame, 0, lower) > 5);
        assertTrue(difference(frame, upper.getHeight(), lower) < 3 && difference(frame, upper.getHeight(), upper) > 5);
    }

    /** Mean difference (per colour, 0..255) between the picture and the part of the frame from row top down. */
    private static float difference(Bitmap frame, int top, Bitmap picture) {
        long sum = 0;
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y += 8) {
            for (int x = 0; x < picture.getWidth(); x += 8) {
                int a = frame.getPixel(x, top + y);
                int b = picture.getPixel(x, y);
                for (int shift = 0; shift < 24; shift += 8) {
                    sum += Math.abs((a >> shift & 0xff) - (b >> shift & 0xff));
                    count++;
                }
            }
        }
        return sum / (float) count;
    }
}
