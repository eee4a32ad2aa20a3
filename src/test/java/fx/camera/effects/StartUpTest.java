package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydelor.ad.AdSdk;
import com.cydelor.ad.AdSdkManager;
import com.cydelor.iaa.sdk.IaaSettings;
import com.google.firebase.analytics.FirebaseAnalytics;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's start with the back ends running: the IAA rules come from their server with signed
 * requests and the ad SDK checks its config version, fetches the new list and the country.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartUpTest {

    private static Servers servers;

    /** The servers run before Robolectric creates the app, which starts as a new process would. */
    @BeforeClass
    public static void serversThenANewProcess() throws ReflectiveOperationException {
        newAdProcess();
        servers = Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The ad SDK's start-up state is static and outlives an app under Robolectric; a new process has none. */
    static void newAdProcess() throws ReflectiveOperationException {
        Field inited = AdSdkManager.class.getDeclaredField("isAdSdkInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        Field instance = Class.forName("com.cydelor.ad.AdSdk$AdSdkHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<AdSdk> fresh = AdSdk.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        instance.set(null, fresh.newInstance());
    }

    static boolean answered(List<String> requests, String path) {
        return requests.stream().anyMatch(r -> r.startsWith("GET " + path) && r.endsWith(" 200"));
    }

    @Test
    public void startFetchesTheSignedIaaRulesAndTheAdConfig() {
        AppDriver d = new AppDriver(new File("target/shots"));
        d.launch();
        String[] rules = {"adECMPRules", "adIPUEventRule", "adARPUEventRule", "oneDayAdARPUEventRule",
                "oneDayAdIPUEventRule", "adMTCEventRule", "oneDayAdMTCEventRule"};
        assertTrue(d.until(() -> {
            for (String rule : rules) {
                if (!answered(servers.iaaRules().requests(), "/adSlot/common/" + rule + "?")) {
                    return false;
                }
            }
            return IaaSettings.getOneDayMtc() != null;
        }, 10_000));
        assertEquals("US", IaaSettings.getArpu().getData().getARPU().get(0).getCountry());

        assertTrue(d.until(() -> answered(servers.adConfig().requests(), "/ad/config/list?")
                && answered(servers.adConfig().requests(), "/ad/country?"), 10_000));
        assertTrue(answered(servers.adConfig().requests(), "/ad/config/version?"));
        assertTrue(d.until(() -> "2".equals(com.cydelor.ad.utils.CommonUtil.getAdConfigApiCode(d.app())), 5_000));
        assertFalse(AdSdk.getInstance().isAdOff(911));
        // The background work gave Firebase the device's advertising id.
        assertTrue(d.until(() -> FirebaseAnalytics.getRecordedUserId() != null, 5_000));
        assertNotNull(FirebaseAnalytics.getUserProperties().get("version"));
        d.close();
    }
}
