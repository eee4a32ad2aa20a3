package fx.camera.effects.launcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a phone does (Robolectric creates MainApplication from the manifest, then the
 * launcher activity opens) and carries out the steps given in the system property launch.steps,
 * separated by ';'. After each step it prints what the screen shows. The stand-in servers run on
 * loopback for the whole run ("server stop" and "server start" stop and start them); "install PACKAGE"
 * installs an app that takes shared content and mail. Run through the Maven
 * profile "launch" (see README); it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    /** Started before Robolectric creates the app, as the back ends run before a phone starts it. */
    private static Servers started;

    @BeforeClass
    public static void startServers() {
        started = Servers.start();
    }

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("launch.steps", "");
        AppDriver d = new AppDriver(new File(System.getProperty("launch.shots", "shots")).getAbsoluteFile());
        Servers servers = started;
        // The billing library takes the host the app connected with; the stand-in's is set again.
        com.android.library.lanrovo.billinglib.Billing.getInstance().setHost(servers.billingVerify().baseUrl());
        d.launch();
        System.out.println("== start\n" + d.report());
        for (String step : split(steps)) {
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            try {
                switch (w[0]) {
                    case "click": d.click(w[1]); break;
                    case "longclick": d.longClick(w[1]); break;
                    case "press": d.touch(w[1], true); break;
                    case "release": d.touch(w[1], false); break;
                    case "tap": d.tap(w[1], w.length > 2 ? Float.parseFloat(w[2].split("\\s+")[0]) : 0.5f,
                            w.length > 2 ? Float.parseFloat(w[2].split("\\s+")[1]) : 0.5f); break;
                    case "key": d.key(w[1]); break;
                    case "outside": d.tapOutside(); break;
                    case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "item": d.item(w[1], Integer.parseInt(w[2])); break;
                    case "back": d.back(); break;
                    case "allow": d.answerPermissions(true); break;
                    case "deny": d.answerPermissions(false); break;
                    case "wait": d.waitMs(Long.parseLong(w[1])); break;
                    case "open": d.open(w[1], extras(step)); break;
                    case "shot": d.shot(w[1]); break;
                    case "install": d.installApp(w[1]); break;
                    case "network": d.setNetwork(!"off".equals(w[1]), "mobile".equals(w[1])
                            ? android.net.ConnectivityManager.TYPE_MOBILE : android.net.ConnectivityManager.TYPE_WIFI); break;
                    case "media": d.putMedia(w[1]); break;
                    case "touch": {
                        String[] t = step.trim().split("\\s+");
                        d.touch(t[1], t[2], Float.parseFloat(t[3]), Float.parseFloat(t[4]));
                        break;
                    }
                    case "push":
                        // A push message arrives (title, then text after '|').
                        String[] msg = (w.length > 2 ? w[1] + " " + w[2] : w[1]).split("\\|", 2);
                        Map<String, String> m = new LinkedHashMap<>();
                        m.put("title", msg[0]);
                        m.put("desc", msg.length > 1 ? msg[1] : "");
                        System.out.println("push shown: " + com.cydelor.push.PushManager.getInstance().onMessageReceived(m));
                        break;
                    case "notification": {
                        List<android.app.Notification> all = d.notifications();
                        d.tapNotification(all.get(all.size() - 1));
                        break;
                    }
                    case "requests":
                        System.out.println("ad config server: " + servers.adConfig().requests());
                        System.out.println("IAA rules server: " + servers.iaaRules().requests());
                        System.out.println("shop server: " + servers.shop().requests());
                        break;
                    case "server":
                        if ("stop".equals(w[1])) {
                            servers.stop();
                        } else {
                            servers = Servers.start();
                        }
                        break;
                    default: System.out.println("unknown step: " + step); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("step failed: " + step + ": " + e);
            }
            System.out.println("== " + step.trim() + "\n" + d.report());
        }
    }

    private static List<String> split(String steps) {
        List<String> out = new ArrayList<>();
        for (String s : steps.split(";")) {
            if (!s.trim().isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    private static Map<String, String> extras(String step) {
        Map<String, String> m = new LinkedHashMap<>();
        String[] w = step.trim().split("\\s+");
        for (int i = 2; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            if (eq > 0) {
                m.put(w[i].substring(0, eq), w[i].substring(eq + 1));
            }
        }
        return m;
    }
}
