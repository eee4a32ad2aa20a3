package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The cut-out editor: a background from the server replaces the photo's, a second portrait from the
 * gallery, a locked background, undo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CutTest {

    private static final String CUT = "com.cydelor.justshot.editor.cut.CutActivity";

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

    private void openCut() throws Exception {
        File photo = EditorTest.photo(driver.app().getCacheDir(), "person.jpg", true);
        driver.open(CUT, Collections.singletonMap("data", Uri.fromFile(photo).toString()));
        driver.waitMs(1000);
    }

    /** Opens the editor with the cut-out and waits for the background list of the server. */
    private RecyclerView openEditorWithBackgrounds() throws Exception {
        openCut();
        driver.click("cut_btn_sure");
        // the cut-out is made on a real thread
        driver.awaitRunning(() -> driver.top().getClass().getName().endsWith("EditorCutActivity"));
        assertEquals("com.cydelor.justshot.editor.cut.EditorCutActivity", driver.top().getClass().getName());
        RecyclerView list = (RecyclerView) driver.find("cut_editor_bg_recyclerview");
        assertTrue(driver.until(() -> list.getAdapter().getItemCount() == 4, 5000));
        return list;
    }

    @Test
    public void backgroundFromServerReplacesThePhotosAndIsSaved() throws Exception {
        openEditorWithBackgrounds();
        driver.item("cut_editor_bg_recyclerview", 0);
        // the picked background comes on a real thread; its close button shows once it is set
        assertTrue(driver.awaitRunning(() -> driver.find("close_display_panel_bg").isShown()));
        // the Filter tab's list: Origin keeps the list and shows no strength bar, Mono shows it
        driver.click("iv_cut_filter");
        RecyclerView filters = ((com.cydelor.justshot.editor.cut.CutFilterList) driver.find("cut_editor_filter_recyclerview")).getmRecyclerView();
        assertTrue(filters.isShown());
        filters.getChildAt(0).performClick();
        driver.waitMs(1000);
        assertTrue(filters.isShown());
        assertFalse(driver.find("sb_filter").isShown());
        filters.getChildAt(3).performClick();
        driver.waitMs(1000);
        assertTrue(driver.find("sb_filter").isShown());
        driver.click("iv_save");
        driver.waitMs(1000);

        assertEquals("com.cydelor.justshot.share.ShareActivity", driver.top().getClass().getName());
        Intent intent = driver.top().getIntent();
        assertEquals("cut", intent.getStringExtra("key_from_activity"));
        File saved = new File(intent.getStringExtra("share_file_path"));
        Bitmap result = EditorTest.decode(saved);
        // The beach's sky, where the photo had its blue-grey background, grey through Mono.
        int corner = result.getPixel(result.getWidth() - 4, 4);
        assertTrue(Color.red(corner) > 110 && Color.green(corner) > 180);
        assertEquals(Color.red(corner), Color.blue(corner), 6);
        assertTrue(servers.cut().requests().stream().anyMatch(r -> r.contains("ct=18")));
    }

    /**
     * A second photo picked through the gallery is cut out on a cut screen of its own and comes
     * back to the same editor as a second portrait over the first, and both are saved.
     */
    @Test
    public void secondPortraitFromTheGalleryIsAddedAndSaved() throws Exception {
        Bitmap second = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        second.eraseColor(Color.rgb(40, 150, 70));
        Paint yellow = new Paint();
        yellow.setColor(Color.rgb(230, 200, 40));
        new Canvas(second).drawOval(35, 210, 205, 390, yellow);
        File file = new File(driver.app().getCacheDir(), "second.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            second.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.putMedia(file.getPath());
        openEditorWithBackgrounds();
        Activity editor = driver.top();

        driver.click("iv_cut_add");
        driver.click("alter_dialog_confirm");
        driver.waitMs(1000);
        driver.item("gallery_grid", 0);
        driver.waitMs(500);
        driver.click("gallery_editor_bar");
        driver.waitMs(1000);
        assertEquals(CUT, driver.top().getClass().getName());
        driver.click("cut_btn_sure");
        driver.awaitRunning(() -> driver.top() == editor);
        assertSame(editor, driver.top());
        driver.click("iv_save");
        driver.waitMs(1000);

        Bitmap result = EditorTest.decode(new File(driver.top().getIntent().getStringExtra("share_file_path")));
        // The first portrait's face above, the second one's yellow body standing on the bottom edge.
        int face = result.getPixel(result.getWidth() / 2, result.getHeight() / 4);
        assertTrue(Color.red(face) > 180 && Color.blue(face) > 90 && Color.blue(face) < 170);
        int body = result.getPixel(result.getWidth() / 2, result.getHeight() - 8);
        assertTrue(Color.red(body) > 180 && Color.green(body) > 150 && Color.blue(body) < 100);
    }

    /** The placed cut-out is selected, with a white frame on screen; the saved picture has no frame. */
    @Test
    public void savedPictureHasTheCutOutWithoutItsSelectionFrame() throws Exception {
        openEditorWithBackgrounds();
        driver.click("iv_save");
        driver.waitMs(1000);
        Bitmap result = EditorTest.decode(new File(driver.top().getIntent().getStringExtra("share_file_path")));
        int white = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                int c = result.getPixel(x, y);
                white += Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))) > 230 ? 1 : 0;
            }
        }
        assertEquals(0, white);
    }

    @Test
    public void lockedBackgroundOpensTheSubscriptionOffer() throws Exception {
        openEditorWithBackgrounds();
        driver.item("cut_editor_bg_recyclerview", 3);
        assertEquals("com.cydelor.justshot.subscribe.SubscribeActivity", driver.top().getClass().getName());
        assertEquals("cut_background", driver.top().getIntent().getStringExtra("from"));
    }

    @Test
    public void undoAtTheStartOfTheHistoryDoesNothing() throws Exception {
        openCut();
        View undo = driver.find("cut_btn_previous");
        assertFalse(undo.isEnabled());
        undo.performClick();
        driver.settle();
        assertEquals(CUT, driver.top().getClass().getName());
        assertFalse(undo.isEnabled());
        assertFalse(driver.find("cut_btn_next").isEnabled());
    }
}
