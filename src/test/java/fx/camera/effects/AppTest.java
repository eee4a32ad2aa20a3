package fx.camera.effects;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.library.lanrovo.billinglib.Billing;
import com.cydelor.common.utils.AppStateUtil;
import com.cydelor.justshot.subscribe.BillingHelper;

import fx.camera.effects.launcher.AppDriver;
import fx.camera.effects.launcher.Servers;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * A phone with the app installed and the stand-in servers running. The app's tap guards and
 * billing sync state are static and outlive a test under Robolectric (whose clock starts again for
 * each test), so they are cleared first, as a new app process would have them.
 */
abstract class AppTest {

    AppDriver d;
    Servers servers;

    @Before
    public void startPhone() throws ReflectiveOperationException {
        clearStatic(AppStateUtil.class, "lastBusyTime");
        BillingHelper.getInstance().setPurchaseSyncing(false);
        // A test that ended inside a billing sync round leaves it marked as running.
        setField(Billing.getInstance(), "isSyncProductInfo", false);
        setField(Billing.getInstance(), "isSyncPurchaseInfo", false);
        servers = Servers.start();
        d = new AppDriver(new File("target/shots"));
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** The first start: agrees to the policy, reads the permission guide and allows the permissions. */
    Activity launchPastConsent() {
        d.launch();
        d.click("ll_agree_privacy_policy");
        d.click("alter_dialog_confirm");
        d.answerPermissions(true);
        return d.top();
    }

    /** A tap after a pause longer than the app's double-tap guard. */
    void tap(String id) {
        d.waitMs(600);
        d.click(id);
    }

    String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    boolean shown(String id) {
        return d.find(id).getVisibility() == View.VISIBLE;
    }

    String topName() {
        return d.top().getClass().getSimpleName();
    }

    /** Lets the app and its background work run until the condition holds (at most about 10 s). */
    boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            d.waitMs(100);
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The first intent that left the app and matches, once the app has sent it; null if none came. */
    Intent awaitOutgoing(Predicate<Intent> test) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent intent : d.outgoing) {
                if (test.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void setField(Object owner, String name, boolean value) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setBoolean(owner, value);
    }

    private static void clearStatic(Class<?> owner, String name) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.setLong(null, 0L);
    }
}
