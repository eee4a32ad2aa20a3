package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydelor.ad.AdManager;
import com.cydelor.ad.AdSdk;
import com.cydelor.ad.AdSdkManager;
import com.cydelor.ad.utils.CommonUtil;
import com.cydelor.resource.PackageUrlResolver;

import fx.camera.effects.servers.AdConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The ad SDK's start against its config server: the server down, and a country code older than
 * three days. Each test starts the ad SDK as a new process does (MainApplication's initAdSdk).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdConfigTest extends AppTest {

    private AdConfigServer own;

    @After
    public void restoreAdServer() {
        // Activities left open would stay subscribed to the app's events in later tests.
        d.close();
        if (own != null) {
            own.stop();
        }
        System.setProperty(PackageUrlResolver.AD_PROPERTY, servers.adConfig().baseUrl());
    }

    private void startAdSdk() throws ReflectiveOperationException {
        StartUpTest.newAdProcess();
        AdSdkManager.getInstance().initAdSdk(d.app());
    }

    @Test
    public void withTheServerDownTheBundledConfigServesTheShareScreenAd() throws Exception {
        // A server that was there and is gone: its address refuses connections.
        AdConfigServer gone = AdConfigServer.start(AdConfigServer.defaultDataDir(), 0);
        System.setProperty(PackageUrlResolver.AD_PROPERTY, gone.baseUrl());
        gone.stop();
        startAdSdk();
        assertTrue(await(() -> AdSdk.getInstance().hasInited()));
        d.waitMs(1000);
        // No version came, so no list was asked for or saved.
        assertEquals("", CommonUtil.getAdConfigApiCode(d.app()));
        assertFalse(AdManager.getInstance().isAdOff(911));

        d.launch();
        AdsTest.openShare(d);
        assertTrue(await(() -> AdsTest.nativeAdShown(d)));
    }

    @Test
    public void anExpiredCountryCodeIsAskedForAgainAndReplaced() throws Exception {
        File data = Files.createTempDirectory("adconfig").toFile();
        for (File f : AdConfigServer.defaultDataDir().listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        Files.write(new File(data, "country.json").toPath(),
                "{\"code\":200,\"data\":\"GB\"}".getBytes(StandardCharsets.UTF_8));
        own = AdConfigServer.start(data, 0);
        System.setProperty(PackageUrlResolver.AD_PROPERTY, own.baseUrl());
        Context app = d.app();
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        CommonUtil.saveRemoteCountryCode(app, "US");
        CommonUtil.saveRemoteCountryCodeTime(app, fourDaysAgo);

        startAdSdk();
        assertTrue(await(() -> "GB".equals(CommonUtil.getRemoteCountryCode(app))));
        assertTrue(CommonUtil.getRemoteCountryCodeTime(app) > fourDaysAgo);
        assertTrue(StartUpTest.answered(own.requests(), "/ad/country?"));

        // The first start's list is in (its api code saved) before the next start begins.
        assertTrue(await(() -> "2".equals(CommonUtil.getAdConfigApiCode(app))));
        // The next start takes the new country and fetches the ad list for it.
        startAdSdk();
        assertTrue(await(() -> own.requests().stream()
                .anyMatch(r -> r.startsWith("GET /ad/config/list?") && r.contains("country=GB"))));
        assertEquals("GB", CommonUtil.getLocalCountryCode(app));
    }
}
