/*
 * Drives the app's video effect editor end to end under Robolectric, from a home screen whose
 * media library is filled with stub files, through the gallery, into the trim, transcode or effect
 * editor screens, and out to the share screen or back home. Each test builds its state through the
 * same chain: openGallery launches past consent, fills the library and opens the gallery, pick
 * chooses an item, and awaitEditor waits for the editor and closes its help. Results are checked
 * on screen text, the top activity and the headers of written MP4 files, read as duration in ms,
 * width and height. Long work is waited for with awaitLong, and watchdog timeouts are reached by
 * idling the paused main looper.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.fx.view.VideoStickerView;
import com.cydelor.fx.view.track.FxSpecialTrackView;

import fx.camera.effects.media.MediaLibraryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The video FX editor from the home editor icon: the gallery of the device's media, the routes by
 * length and size (trim, transcode, straight to the editor), effects recorded onto the timeline and
 * the export to the share screen (jobs 23-28).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoEditorTest extends AppTest {

    /**
     * Relative path, so the stub media resolve against the test's working directory.
     */
    private static final File MEDIA = new File("stubs/media");

    /** The home screen with the files in the device's media library, then the gallery. */
    private void openGallery(String... files) {
        // Maps each name to a file under MEDIA, keeping the order, so the gallery's items match
        // the argument positions.
        File[] paths = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = new File(MEDIA, files[i]);
        }
        openGallery(paths);
    }

    private void openGallery(File... files) {
        // Must come first: the library is filled only after the app is running and the
        // subscription offer on the home screen is closed.
        launchPastConsent();
        tap("iv_close_subscribe");
        for (File f : files) {
            d.putMedia(f.getPath());
        }
        tap("iv_editor");
        assertEquals("VideoGalleryActivity", topName());
        // The gallery must list exactly one item per file put, so a skipped or duplicated file
        // fails here.
        assertTrue(await(() -> grid().getAdapter().getItemCount() == files.length));
        shot("gallery");
    }

    private void shot(String name) {
        try {
            d.shot(name);
        } catch (IOException e) {
            // Rethrown unchecked so that helpers and lambdas need not declare IOException.
            throw new java.io.UncheckedIOException(e);
        }
    }

    private RecyclerView grid() {
        return (RecyclerView) d.find("gallery_grid");
    }

    /** Opens item n of the gallery in the browser and picks it. */
    private void pick(int n) {
        d.item("gallery_grid", n);
        // Leaves the browser a short pause to open on the item before its editor bar is tapped.
        d.waitMs(300);
        tap("gallery_editor_bar");
    }

    /** As await, for work that takes the app up to about 40 s (trimming, transcoding, exporting). */
    private boolean awaitLong(java.util.function.BooleanSupplier condition) {
        // Retries await up to three times with 100 ms pauses, then checks once more, so a
        // condition met late is still seen and one met early ends the loop at once.
        for (int i = 0; i < 3 && !await(condition); i++) {
            d.waitMs(100);
        }
        return await(condition);
    }

    /** The editor on the file, once it has read it, with the first-visit help closed. */
    private void awaitEditor(String duration) {
        // The editor counts as ready only when it is on top with exactly one dialog, the
        // first-visit help that img_close then dismisses.
        assertTrue(awaitLong(() -> "VideoSpecialEditActivity".equals(topName()) && d.dialogs().size() == 1));
        tap("img_close");
        assertEquals(duration, text("timeView"));
    }

    @Test
    public void galleryListsTheVideosAndPhotoOfTheDevice() {
        openGallery("clip_8s.mp4", "clip_75s.mp4", "photo.jpg");
        String screen = d.report();
        // The report is the assertion's message; the 75 s and 8 s clips must show as 1:15 and
        // 0:08.
        assertTrue(screen, screen.contains("\"1:15\"") && screen.contains("\"0:08\""));
        d.item("gallery_grid", 1);
        // The title shows the 1-based position over the count, so item 1 of 3 reads 2/3.
        assertEquals("2/3", text("gallery_title"));
    }

    @Test
    public void videoOverSixtySecondsIsTrimmedToSixtyThenEdited() {
        openGallery("clip_75s.mp4");
        pick(0);
        assertEquals("VideoCutActivity", topName());
        // A 75 s clip starts cut to 60 s, the longest the editor accepts.
        assertEquals("Duration: 60.0s", text("tv_duration"));
        tap("iv_confirm");
        awaitEditor("00:00/01:00");
        File clip = new File(d.top().getIntent().getStringExtra("extra_source_path"));
        long[] header = MediaLibraryProvider.readMp4(clip);
        // The trimmed file must last 60 s within half a second and keep a width of 240.
        assertEquals(60000, header[0], 500);
        assertEquals(240, header[1]);
    }

    @Test
    public void draggingTheStartHandleTrimsTheClipToTheShownLength() {
        openGallery("clip_75s.mp4");
        pick(0);
        assertTrue(await(() -> d.find("iv_confirm").isEnabled()));
        View handles = d.find("clip_view");
        int[] at = new int[2];
        handles.getLocationInWindow(at);
        // The press lands an eighth of the view's height in from its left edge, on the start
        // handle, and mid-height.
        float x = at[0] + handles.getHeight() / 8f;
        float y = at[1] + handles.getHeight() / 2f;
        d.touch("clip_view", "down", x, y);
        // Moving the handle right by a third of the view's width cuts roughly a third of the 60 s,
        // so the shown length should fall near 40 s.
        d.touch("clip_view", "move", x + handles.getWidth() / 3f, y);
        d.touch("clip_view", "up", x + handles.getWidth() / 3f, y);
        // Strips everything but digits, dots and minus signs, so "Duration: 40.0s" parses as 40.0.
        float shown = Float.parseFloat(text("tv_duration").replaceAll("[^0-9.-]", ""));
        assertTrue(text("tv_duration"), shown > 30 && shown < 45);
        tap("iv_confirm");
        assertTrue(awaitLong(() -> "VideoSpecialEditActivity".equals(topName())));
        File clip = new File(d.top().getIntent().getStringExtra("extra_source_path"));
        // The file written must match the shown length, in ms, within half a second.
        assertEquals(shown * 1000, MediaLibraryProvider.readMp4(clip)[0], 500);
    }

    @Test
    public void photoOpensTheEditorWithATenSecondTimeline() {
        openGallery("photo.jpg");
        pick(0);
        awaitEditor("00:00/00:10");
        // The 10 s timeline of a photo holds ten frame items.
        assertEquals(10, ((RecyclerView) d.find("rv_frame")).getAdapter().getItemCount());
    }

    @Test
    public void watermarkCloseOnAPortraitPhotoOpensTheSubscription() throws IOException {
        // A photo that fills the video area's height: no letterbox above it.
        File photo = new File(d.app().getCacheDir(), "portrait.jpg");
        // 720 by 960 gives a 3:4 portrait picture.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 960, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        openGallery(photo);
        pick(0);
        awaitEditor("00:00/00:10");
        View close = d.find("iv_water_mark_close");
        int[] at = new int[2];
        close.getLocationInWindow(at);
        float x = at[0] + close.getWidth() / 2f;
        float y = at[1] + close.getHeight() / 2f;
        // The touches go to the window's content at the icon's centre, so the view on top at that
        // point receives them as from a finger.
        d.touch("content", "down", x, y);
        d.touch("content", "up", x, y);
        assertTrue(await(() -> "SubscribeActivity".equals(topName())));
    }

    /** Opens the first effect group of the catalogue and picks its first effect, once it is downloaded. */
    private VideoStickerView chooseEffect() {
        d.item("rv_fodder", 0);
        // The first item opens a group whose list must show three entries before one is chosen.
        assertTrue(await(() -> ((RecyclerView) d.find("rv_fodder")).getAdapter().getItemCount() == 3));
        d.item("rv_fodder", 1);
        File effect = new File(d.app().getFilesDir(), "videoSticker/stars_stars/config.json");
        // The effect is usable only once its config.json has been downloaded and unpacked into the
        // app's files directory.
        assertTrue(await(effect::isFile));
        // A further pause for the sticker view to load the effect before the caller touches its
        // record handle.
        d.waitMs(2000);
        return (VideoStickerView) d.find("fx_sticker_view");
    }

    @Test
    public void effectFromTheCatalogueIsRecordedOntoTheTrack() {
        openGallery("clip_8s.mp4");
        pick(0);
        awaitEditor("00:00/00:08");
        VideoStickerView sticker = chooseEffect();
        int[] at = new int[2];
        sticker.getLocationInWindow(at);
        RectF record = sticker.recordHandleRect;
        // The record handle's rectangle is in the sticker view's coordinates, so the view's window
        // position is added to get window coordinates for the touch.
        float x = at[0] + record.centerX();
        float y = at[1] + record.centerY();
        d.touch("fx_sticker_view", "down", x, y);
        // Holding the handle for 6 s records the effect over part of the 8 s clip.
        d.waitMs(6000);
        d.touch("fx_sticker_view", "up", x, y);
        // Exactly one special track with a width must appear under the track scroll view.
        assertTrue(d.report(), await(() -> specialTracks(d.find("trackScroll")) == 1));
        shot("effect-track");
    }

    private static int specialTracks(View v) {
        // A track view counts only once laid out with a width; its own children are not searched.
        if (v instanceof FxSpecialTrackView) {
            return v.getWidth() > 0 ? 1 : 0;
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Sums the counts of all descendants depth first.
                n += specialTracks(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void saveWritesAnEfctVideoFromTheInputAndOpensShare() {
        openGallery("clip_8s.mp4");
        pick(0);
        awaitEditor("00:00/00:08");
        // a flung timeline: the label keeps its time until the playhead comes to rest, then shows
        // where (each look draws a frame of the timeline, as a slow phone does)
        com.cydelor.fx.view.track.FxTrackScrollView track = (com.cydelor.fx.view.track.FxTrackScrollView) d.find("trackScroll");
        float y = track.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Down at x 500, then two moves of 50 px each 20 ms apart and an up at x 400, which flings
        // the timeline leftwards at about 2500 px/s.
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, y, 0));
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 450, y, 0));
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, 400, y, 0));
        track.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 400, y, 0));
        assertTrue(await(() -> {
            // Each check steps the fling one frame, so the label is read as the playhead moves.
            track.computeScroll();
            return !text("timeView").startsWith("00:00");
        }));
        // Once at rest the label must show the scroll progress times the 8000 ms length, e.g. a
        // progress of 0.25 gives 00:02/00:08.
        assertEquals(com.cydelor.fx.helper.TimeFormatUtil.formatTime((int) (track.scrollProgress * 8000)) + "/00:08", text("timeView"));
        tap("tv_save");
        assertTrue(awaitLong(() -> "ShareActivity".equals(topName())));
        File saved = new File(d.top().getIntent().getStringExtra("share_file_path"));
        // The export lands as a real file named EFCT_ with any suffix and .mp4.
        assertTrue(saved.getName(), saved.isFile() && saved.getName().matches("EFCT_.*\\.mp4"));
        long[] header = MediaLibraryProvider.readMp4(saved);
        // The input's 4:3 picture at the export size the app chose (the video's size on the screen,
        // each side rounded down to 16 px), over the input's 8 s.
        assertEquals(java.util.Arrays.toString(header), 4 / 3.0, header[1] / (double) header[2], 0.1);
        assertEquals(8000, header[0], 500);
    }

    @Test
    public void photoExportsAVideoOfTheTimelinesLength() {
        openGallery("photo.jpg");
        pick(0);
        awaitEditor("00:00/00:10");
        tap("tv_save");
        assertTrue(awaitLong(() -> "ShareActivity".equals(topName())));
        long[] header = MediaLibraryProvider.readMp4(new File(d.top().getIntent().getStringExtra("share_file_path")));
        assertEquals(10000, header[0], 500);
        assertTrue(header[1] > 0);
    }

    @Test
    public void effectEditorShowsCoverAndRecordButtonOverTheVideoAndAsksByWhatWasAdded() {
        openGallery("clip_8s.mp4");
        pick(0);
        awaitEditor("00:00/00:08");
        // The cover image must be as tall as the video area, so it covers the video fully.
        assertEquals(d.find("fl_video").getHeight(), d.find("iv_thumb_nail").getHeight());
        VideoStickerView sticker = chooseEffect();
        // The record handle must lie within the sticker view, not below it.
        assertTrue(sticker.recordHandleRect.bottom <= sticker.getHeight());
        d.back();
        // Going back with no effect recorded asks this question.
        assertEquals("Leave without adding effects?", text("tv_title"));
    }

    @Test
    public void cancelledExportStaysInTheEditor() {
        openGallery("clip_8s.mp4");
        pick(0);
        awaitEditor("00:00/00:08");
        tap("tv_save");
        // Waits for the saving dialog by its class's simple name, then presses its left button to
        // cancel.
        assertTrue(await(() -> d.dialogs().stream().anyMatch(x -> x.getClass().getSimpleName().equals("SavingDialog"))));
        d.click("tv_left");
        // Three seconds more give a cancelled export time to finish or, if it were not cancelled,
        // to reach the share screen.
        d.waitMs(3000);
        assertEquals("VideoSpecialEditActivity", topName());
        assertTrue(d.dialogs().isEmpty());
    }

    @Test
    public void videoTooLargeForTheScreenIsTranscodedFirst() {
        openGallery("clip_1440p.mp4");
        pick(0);
        // The 1440p clip goes to the transcoder first, not to the cutter or straight to the
        // editor.
        assertEquals("VideoTransCodeActivity", topName());
        awaitEditor("00:00/00:02");
        File source = new File(d.top().getIntent().getStringExtra("extra_source_path"));
        // The transcoded copy is written into a directory named video_filter_cache.
        assertEquals("video_filter_cache", source.getParentFile().getName());
        // scaled to the 1280x720 that the transcoder asks on this 720 px wide screen
        long[] header = MediaLibraryProvider.readMp4(source);
        assertEquals(1280, header[1]);
        assertEquals(720, header[2]);
        // Decoding its first frame at width 1280 shows the copy holds readable frames, not just a
        // header.
        assertEquals(1280, com.cydelor.nativecodec.MediaRemux.frameAt(source.getPath(), 0).getWidth());
    }

    @Test
    public void failedTranscodeEndsWithTheToast() throws IOException {
        // A large video whose headers stand but whose sample table lists no frame: nothing decodes.
        File broken = new File(d.app().getCacheDir(), "broken_1440p.mp4");
        byte[] b = Files.readAllBytes(new File(MEDIA, "clip_1440p.mp4").toPath());
        String text = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets; lastIndexOf
        // finds the four-letter type of the last stsz and stco boxes.
        int stsz = text.lastIndexOf("stsz");
        int stco = text.lastIndexOf("stco");
        // In the ISO base media format the stsz sample count sits 12 bytes after its type and the
        // stco entry count 8 bytes after it; both become zero.
        java.util.Arrays.fill(b, stsz + 12, stsz + 16, (byte) 0);
        java.util.Arrays.fill(b, stco + 8, stco + 12, (byte) 0);
        Files.write(broken.toPath(), b);
        openGallery(broken);
        pick(0);
        // A failed transcode returns to the home screen.
        assertTrue(awaitLong(() -> "MainActivity".equals(topName())));
        // The expected toast text is looked up by resource name at run time, so the test follows
        // the app's current strings.
        assertEquals(d.app().getString(d.app().getResources().getIdentifier("compress_fail_toast", "string",
                d.app().getPackageName())), d.toast());
    }

    @Test
    public void fileThatIsNotMediaClosesTheEditorAfterItsWatchdog() {
        openGallery("notes.mp4");
        pick(0);
        assertEquals("VideoSpecialEditActivity", topName());
        // Idles 91 s of main-looper time, past the editor's watchdog, without real waiting.
        ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS);
        d.settle();
        assertEquals("MainActivity", topName());
        // No intent with an explicit component may have been sent: the editor closes back home
        // without starting an activity.
        assertFalse(d.outgoing.stream().anyMatch(i -> i.getComponent() != null));
        assertNotNull(d.top());
    }

    @Test
    public void clipWhoseFramesCannotBeReadClosesTheEditorAfterItsWatchdog() throws IOException {
        // The 75 s clip with its samples overwritten by noise; its headers stand.
        File damaged = new File(d.app().getCacheDir(), "damaged_75s.mp4");
        byte[] b = Files.readAllBytes(new File(MEDIA, "clip_75s.mp4").toPath());
        int at = 0;
        // Walks the top-level boxes by their big-endian 32-bit size from offset 0 until the type
        // at offset 4 reads mdat.
        while (!"mdat".equals(new String(b, at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1))) {
            at += java.nio.ByteBuffer.wrap(b, at, 4).getInt();
        }
        // The noise fills the whole mdat payload, its size less the 8-byte header, so the sizes
        // and the other boxes stay intact.
        byte[] noise = new byte[java.nio.ByteBuffer.wrap(b, at, 4).getInt() - 8];
        // Seeded, so the damaged file is the same on every run.
        new java.util.Random(1).nextBytes(noise);
        System.arraycopy(noise, 0, b, at + 8, noise.length);
        Files.write(damaged.toPath(), b);
        openGallery(damaged);
        pick(0);
        // The 75 s clip goes through the cutter first, so its confirm is tapped before the editor
        // can open.
        tap("iv_confirm");
        assertTrue(awaitLong(() -> "VideoSpecialEditActivity".equals(topName())));
        ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS);
        d.settle();
        assertEquals("MainActivity", topName());
    }
}
