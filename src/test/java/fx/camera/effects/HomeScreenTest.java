/*
 * Starts the fake servers before each test and then drives the home screen through its first-run
 * consent, the policy web page, the template feed, a server that is down or serves an empty list,
 * offline retry, the camera, and exit by pressing back twice. The driver launches the app inside
 * each test, not in setUp, so a test can stop the servers or turn off the network before the first
 * start. The servers field is replaced whenever a test restarts the servers, and tearDown stops
 * whichever instance is current. The helpers until and items are static so that other test classes
 * can wait on this feed in the same way.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.justshot.MainActivity;
import com.cydelor.justshot.subscribe.SubscribeActivity;
import com.cydelor.justshot.ui.WebViewActivity;
import com.cydelor.util.AppSettings;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The home screen: first-run consent, policy pages, the template feed, offline retry and exit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScreenTest {

    /**
     * Holds the data folder served in the empty-list test; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reassigned when a test restarts the servers, so tearDown always stops the last instance
     * started.
     */
    private Servers servers;
    private AppDriver driver;

    @Before
    public void setUp() {
        servers = Servers.start();
        // The app is not launched here, so each test can set the network or the servers before the
        // first start.
        driver = new AppDriver(new File("target/shots"));
    }

    @After
    public void tearDown() {
        driver.close();
        servers.stop();
    }

    /**
     * Lets the app run for up to 10 000 ms until done holds; callers assert the resulting state
     * themselves afterwards.
     */
    static void until(AppDriver d, BooleanSupplier done) {
        d.until(done, 10_000);
    }

    /**
     * Returns 0 while the list has no adapter yet, so it can be polled before the feed arrives; a
     * loaded feed of four cards and a footer gives 5.
     */
    static int items(AppDriver d, String list) {
        RecyclerView rv = (RecyclerView) d.find(list);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void agreeRecordsConsentThenGuideThenPermissionRequest() {
        driver.launch();
        assertTrue(driver.find("ll_agree_privacy_policy").isShown());

        driver.click("ll_agree_privacy_policy");
        assertTrue(AppSettings.isPrivacyPolicyShown());
        // Agreeing leaves exactly one dialog open; confirming it closes the dialog and leads to
        // the permission request.
        assertEquals(1, driver.dialogs().size());
        driver.click("alter_dialog_confirm");
        assertTrue(driver.dialogs().isEmpty());

        ShadowActivity.PermissionsRequest req = shadowOf(driver.top()).getLastRequestedPermission();
        assertNotNull(req);
        assertEquals(1100, req.requestCode);
        // The request must ask for both the camera and audio recording.
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));

        // Granting every permission ends the first-run sequence.
        driver.answerPermissions(true);
        // A first start of an unpaid user goes on to the subscription offer.
        assertTrue(driver.top() instanceof SubscribeActivity);
    }

    @Test
    public void policyLinkOpensItsPageInTheWebView() {
        driver.launch();
        driver.click("tv_privacy_policy");

        assertTrue(driver.top() instanceof WebViewActivity);
        WebView web = (WebView) driver.find("setting_web");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the device language, which is English in this test run.
        assertTrue(url, url.startsWith("http://res.docs.example/aboutus/policy/"));
        assertTrue(url, url.endsWith("?lang=en"));
        // The page server answers the page in the asked language, and the page's view shows.
        assertTrue(driver.report().contains("title: Privacy Policy"));
        // the server logs a request once it has answered it
        assertTrue(driver.until(() -> !servers.pages().requests().isEmpty(), 5000));
        // The first logged request must be the policy page, which confirms the web view loaded
        // from the page server.
        assertTrue(servers.pages().requests().get(0).startsWith("GET /aboutus/policy/"));
        assertTrue(driver.dialogs().isEmpty());
        // A hidden network view means the page loaded without the offline notice.
        assertFalse(driver.find("about_network").isShown());

        driver.click("iv_title_bar_left");
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void feedFillsGroupsAndCardsWithBadges() {
        driver.launch();
        until(driver, () -> items(driver, "template_list") > 0);

        RecyclerView groups = (RecyclerView) driver.find("template_group");
        // The resource server's data has two home groups.
        assertEquals(2, groups.getAdapter().getItemCount());
        // Four templates of the two home groups, and the footer row.
        assertEquals(5, items(driver, "template_list"));
        assertTrue(driver.dialogs().isEmpty());

        RecyclerView list = (RecyclerView) driver.find("template_list");
        // The first card is a free one with the new badge; the second is a pro card that also
        // carries the hot badge.
        View free = list.findViewHolderForAdapterPosition(0).itemView;
        View ad = list.findViewHolderForAdapterPosition(1).itemView;
        assertFalse(free.findViewById(R.id.pro_tag).isShown());
        assertTrue(free.findViewById(R.id.new_tag).isShown());
        assertTrue(ad.findViewById(R.id.pro_tag).isShown());
        assertTrue(ad.findViewById(R.id.hot_tag).isShown());
        // The feed request goes to the resource endpoint with platform=1 in its query.
        assertTrue(servers.resources().requests().stream()
                .anyMatch(r -> r.startsWith("GET /common/efct/resource?") && r.contains("platform=1")));
    }

    @Test
    public void serverDownLeavesTheFeedEmptyWithoutLoadingDialog() {
        // The servers are stopped before launch, so the first feed load fails.
        servers.stop();
        driver.launch();
        until(driver, () -> driver.dialogs().isEmpty());

        assertEquals(0, items(driver, "template_list"));
        assertTrue(driver.dialogs().isEmpty());
        // the failed load offers a retry, which loads the feed once the server is back
        assertTrue(driver.find("retry_btn").isShown());
        // A fresh server instance replaces the field, so tearDown stops this one.
        servers = Servers.start();
        driver.click("retry_btn");
        until(driver, () -> items(driver, "template_list") > 0);
        assertFalse(driver.find("retry_btn").isShown());
    }

    @Test
    public void emptyListFromServerShowsNoCards() throws Exception {
        servers.stop();
        File data = tmp.newFolder("resource");
        // groups.json holds an empty array; Servers.start(data) serves the feed from this folder.
        Files.write(new File(data, "groups.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        servers = Servers.start(data);
        driver.launch();
        until(driver, () -> !servers.resources().requests().isEmpty());
        // The condition never holds, so this just lets the app run for 500 ms to finish handling
        // the empty answer.
        driver.until(() -> false, 500);

        assertEquals(0, items(driver, "template_list"));
        assertEquals(0, items(driver, "template_group"));
        // an empty list ends the load like a failure: no loading dialog stays
        assertTrue(driver.dialogs().isEmpty());
    }

    @Test
    public void offlineShowsRetryAndRetryLoadsTheFeed() {
        // The network is off before the first start, so the feed never loads and the retry button
        // shows.
        driver.setNetwork(false);
        driver.launch();
        assertTrue(driver.find("retry_btn").isShown());
        assertEquals(0, items(driver, "template_list"));

        driver.click("retry_btn");
        // A retry while still offline keeps the button and loads nothing.
        assertTrue(driver.find("retry_btn").isShown());

        driver.setNetwork(true);
        driver.click("retry_btn");
        until(driver, () -> items(driver, "template_list") > 0);
        // Once online, one retry fills the full feed: four cards and the footer.
        assertEquals(5, items(driver, "template_list"));
        assertFalse(driver.find("retry_btn").isShown());
    }

    /** The camera pauses its own picture loads while it is closed, not those of the home feed. */
    @Test
    public void feedPicturesLoadAfterTheCameraWasClosed() {
        // Offline at first, so the feed only loads through retry after the camera has been opened
        // and closed.
        driver.setNetwork(false);
        driver.launch();
        driver.click("ll_agree_privacy_policy");
        driver.click("alter_dialog_confirm");
        driver.answerPermissions(true);
        // The subscription offer follows the granted permissions and must be closed before the
        // camera button can be tapped.
        driver.click("iv_close_subscribe");
        driver.click("iv_camera");
        driver.waitMs(1500);
        driver.back();
        assertTrue(driver.top() instanceof MainActivity);

        driver.setNetwork(true);
        driver.click("retry_btn");
        until(driver, () -> items(driver, "template_list") > 0);
        RecyclerView list = (RecyclerView) driver.find("template_list");
        android.widget.ImageView picture = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb_img);
        // A thumbnail that loads within 10 seconds shows that closing the camera did not pause the
        // home feed's picture loads.
        assertTrue(driver.until(() -> picture.getDrawable() != null, 10_000));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Activity home = driver.launch();
        driver.back();
        // The first back press only shows the exit toast and leaves the home screen open.
        assertEquals(home.getString(R.string.toast_home_exit_again), driver.toast());
        assertFalse(home.isFinishing());

        driver.back();
        // The second back press finishes the home screen, so no activity is left on top.
        assertNull(driver.top());
    }
}
