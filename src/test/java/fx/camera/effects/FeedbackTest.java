/*
 * Drives the app past the consent screen and the subscription offer into settings and then the
 * feedback screen, where the tests type text and tap submit. The submit button is checked against
 * the text's length, and a sent feedback is checked as a chooser that wraps a mail intent with the
 * log file attached. Without a mail app, the screen shows a toast and keeps the typed text. Each
 * test starts the app afresh through the helpers it inherits.
 */
package fx.camera.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

/** Feedback by mail with the device log attached (job 19). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackTest extends AppTest {

    private static final String TEXT = "The effect list does not load";

    private void openFeedback() {
        // The subscription offer has to be closed before the settings entry on the home screen can
        // be tapped.
        launchPastConsent();
        tap("iv_close_subscribe");
        tap("setting");
        tap("cl_feed_back");
        assertEquals("FeedBackActivity", topName());
    }

    @Test
    public void submitIsOnlyForOneTo500Characters() {
        openFeedback();
        // An empty field starts with submit disabled, so the click below must leave the feedback
        // screen open.
        assertFalse(d.find("tv_submit").isEnabled());
        d.click("tv_submit");
        assertEquals("FeedBackActivity", topName());

        d.type("et_feed_us", "x");
        assertTrue(d.find("tv_submit").isEnabled());
        assertEquals("1", text("tv_input_length"));
        // 501 characters are typed, but the counter stops at 500, so the field holds at most 500
        // and submit stays enabled.
        d.type("et_feed_us", "y".repeat(501));
        assertEquals("500", text("tv_input_length"));
        assertTrue(d.find("tv_submit").isEnabled());
        // Clearing the field back to empty disables submit again.
        d.type("et_feed_us", "");
        assertFalse(d.find("tv_submit").isEnabled());
    }

    @Test
    public void textIsMailedWithTheLogAttached() {
        // Installing a mail package gives the send a target; the last test leaves it out to reach
        // the no-mail path.
        d.installApp("com.example.mail");
        openFeedback();
        d.type("et_feed_us", TEXT);
        tap("tv_submit");
        // The app sends a chooser, not the mail itself; the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = awaitOutgoing(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail", mail.getPackage());
        assertArrayEquals(new String[] {"support@feedback.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(TEXT));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is handed over as a content URI whose last path segment names the file under the
        // cache's log folder.
        assertEquals("fx.camera.effects.feedback.provider", log.getAuthority());
        assertTrue(new File(d.app().getCacheDir(), "log/" + log.getLastPathSegment()).isFile());
        // Once the mail has gone out, the feedback screen closes and settings is on top again.
        assertTrue(await(() -> "SettingActivity".equals(topName())));
    }

    @Test
    public void attachedLogHoldsTheLinesTheAppLogged() throws java.io.IOException {
        d.installApp("com.example.mail");
        openFeedback();
        d.type("et_feed_us", TEXT);
        tap("tv_submit");
        Intent mail = awaitOutgoing(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        String lines = new String(java.nio.file.Files.readAllBytes(
                new File(d.app().getCacheDir(), "log/" + log.getLastPathSegment()).toPath()), "UTF-8");
        // the home screen's first-start line, in logcat's threadtime format
        assertTrue(lines, lines.matches("(?s).*\\d\\d:\\d\\d\\.\\d{3} +\\d+ +\\d+ D MainActivity: showAgreePolicy\n.*"));
    }

    @Test
    public void withoutAMailAppTheTextStays() {
        openFeedback();
        d.type("et_feed_us", TEXT);
        tap("tv_submit");
        // With no mail app installed, the app shows this toast and stays on the screen with the
        // typed text kept.
        assertTrue(await(() -> d.app().getString(R.string.please_install_email).equals(d.toast())));
        assertEquals("FeedBackActivity", topName());
        assertEquals(TEXT, text("et_feed_us"));
    }
}
