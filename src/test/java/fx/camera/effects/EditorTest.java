package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The photo editor: a filter applied, saved as jpg and shared; a sticker from the shop server
 * drawn on the saved photo; a locked sticker saved only after a share; a photo without a face.
 * It runs in
 * its own sandbox (the extra instrumented package only sets it apart): the app keeps its save
 * folder in a static field taken from the storage of the first test that saves, and the later
 * tests of the other screens look for their files in their own storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "fx.camera.effects.editorsandbox")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditorTest {

    static final String EDITOR = "com.cydelor.justshot.advanceedit.EditorActivity";

    private AppDriver driver;
    private Servers servers;

    @Before
    public void setUp() {
        driver = new AppDriver(new File("target/shots"));
        servers = Servers.start();
        driver.launch();
    }

    @After
    public void tearDown() {
        driver.close();
        servers.stop();
    }

    /** A portrait photo: a skin-coloured face over a blue-green background, or the background alone. */
    static File photo(File dir, String name, boolean face) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(60, 110, 160));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (face) {
            p.setColor(Color.rgb(224, 172, 138));
            c.drawOval(new RectF(75, 70, 165, 190), p);
            p.setColor(Color.rgb(128, 48, 48));
            c.drawOval(new RectF(35, 210, 205, 390), p);
        }
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void openEditor(File photo) {
        driver.open(EDITOR, Collections.singletonMap("data", Uri.fromFile(photo).toString()));
        driver.waitMs(1000);
    }

    /** Confirms the mode's edit, saves, and returns the share screen that opens. */
    private Activity confirmAndSave() {
        driver.click("editor_button_confirm");
        driver.waitMs(1000);
        driver.click("base_editor_save");
        driver.waitMs(1500);
        Activity share = driver.top();
        assertEquals("com.cydelor.justshot.share.ShareActivity", share.getClass().getName());
        return share;
    }

    @Test
    public void filterSavedAsJpgAndShared() throws Exception {
        File photo = photo(driver.app().getCacheDir(), "face.jpg", true);
        openEditor(photo);
        driver.click("editor_tool_filter");
        driver.item("filter_list_recycler_view", 3);
        driver.waitMs(800);
        Activity share = confirmAndSave();
        Intent intent = share.getIntent();
        assertEquals("edit", intent.getStringExtra("key_from_activity"));
        File saved = new File(intent.getStringExtra("share_file_path"));
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap result = decode(saved);
        Bitmap original = decode(photo);
        assertEquals(original.getWidth(), result.getWidth());
        // The mono filter leaves the blue background grey.
        int bg = result.getPixel(5, 5);
        assertNotEquals(original.getPixel(5, 5), bg);
        assertTrue(Math.abs(Color.red(bg) - Color.blue(bg)) < 40);
    }

    /** Sticker mode: the n-th sticker of the shown scene (HOT: 101, 102, 103 in a row) is tapped. */
    private void pickSticker(int n) {
        driver.click("editor_tool_sticker");
        driver.waitMs(3000);
        driver.tap("view_page", 0.1f + 0.2f * n, 0.15f);
        driver.waitMs(3000);
        // the download dialog with its ad slot closes after a second
        driver.click("iv_sticker_close");
        driver.waitMs(500);
    }

    @Test
    public void stickerFromTheShopIsDrawnOnTheSavedPhoto() throws Exception {
        File photo = photo(driver.app().getCacheDir(), "face.jpg", true);
        openEditor(photo);
        pickSticker(0);
        // the sticker screen shows no strength bar over its own bar
        assertFalse(driver.find("sb_filter").isShown());
        assertTrue(servers.shop().requests().stream().anyMatch(r -> r.contains("/files/stickers/101.zip")));
        Activity share = confirmAndSave();
        Bitmap result = decode(new File(share.getIntent().getStringExtra("share_file_path")));
        // the sticker's pink image over the face, the background beside it untouched
        int onFace = result.getPixel(120, 120);
        assertTrue(Integer.toHexString(onFace), Color.blue(onFace) > 160 && Color.red(onFace) > 220);
        int beside = result.getPixel(5, 5);
        assertTrue(Integer.toHexString(beside), Color.blue(beside) > 130 && Color.red(beside) < 100);
    }

    @Test
    public void lockedStickerIsSavedOnlyAfterAShare() throws Exception {
        openEditor(photo(driver.app().getCacheDir(), "face.jpg", true));
        pickSticker(2);
        driver.click("editor_button_confirm");
        assertEquals("com.cydelor.justshot.view.UnlockDialog", driver.dialogs().get(0).getClass().getName());
        driver.click("tv_share_action");
        assertEquals("com.cydelor.justshot.share.ShareDialog", driver.dialogs().get(0).getClass().getName());
        driver.installApp("com.whatsapp");
        driver.waitMs(600);
        driver.item("shareRv", 0);
        assertTrue(driver.dialogs().isEmpty());
        assertEquals("com.whatsapp", driver.outgoing.get(driver.outgoing.size() - 1).getPackage());

        driver.click("editor_button_confirm");
        driver.waitMs(1000);
        assertTrue(driver.find("editor_tool_sticker").isShown());
    }

    @Test
    public void stickerOnPhotoWithoutFaceAsksForTheFace() throws Exception {
        openEditor(photo(driver.app().getCacheDir(), "noface.jpg", false));
        driver.click("editor_tool_sticker");
        assertFalse(driver.dialogs().isEmpty());
        driver.click("alter_dialog_confirm");
        assertEquals("com.cydelor.advanceeditor.face.FacePointActivity", driver.top().getClass().getName());
    }

    /** The text dialog's input has no id: the text goes into the focused input, OK by its text. */
    @Test
    public void textTypedInTheTextDialogIsDrawnOnTheSavedPhoto() throws Exception {
        openEditor(photo(driver.app().getCacheDir(), "face.jpg", true));
        driver.click("editor_tool_text");
        driver.waitMs(500);
        // the text tool has no strength bar
        assertFalse(driver.find("sb_filter").isShown());
        // the screen is drawn, with the placeholder text over the middle of the photo, and tapped there
        driver.shot("editor_text");
        driver.tap("content", 0.5f, 528f / 1280f);
        driver.type("focused", "WWWWWWWWWW");
        driver.click("OK");
        Bitmap result = decode(new File(confirmAndSave().getIntent().getStringExtra("share_file_path")));
        // the long text reaches the background left of the face, where the placeholder does not
        boolean white = false;
        for (int x = 20; x < 70; x++) {
            for (int y = 145; y < 176; y++) {
                int c = result.getPixel(x, y);
                white |= Color.red(c) > 220 && Color.green(c) > 220 && Color.blue(c) > 220;
            }
        }
        assertTrue(white);
    }
}
