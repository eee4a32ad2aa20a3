/*
 * Checks the push path under a paused looper. A map with a title and a description goes to the
 * push manager, which must accept it. After settling, exactly one notification is posted and it
 * carries that title. Tapping it must put the camera screen on top, leave the description in the
 * push handler's last payload and record a push-click analytics event.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.cydelor.analytics.Analytics;
import com.cydelor.justshot.camera.ui.CameraActivity;
import com.cydelor.push.PushHandler;
import com.cydelor.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A push message becomes a notification; tapping it opens the camera with the message. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushTest extends AppTest {

    @Test
    public void aPostedNotificationOpensTheCamera() {
        d.launch();
        Map<String, String> message = new HashMap<>();
        message.put("title", "New effects");
        message.put("desc", "Try the neon glow");
        assertTrue(PushManager.getInstance().onMessageReceived(message));
        // With the looper paused, work the push manager posts has not run yet, so this step must
        // come before the notifications are read.
        d.settle();

        List<Notification> posted = d.notifications();
        assertEquals(1, posted.size());
        assertEquals("New effects", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        d.tapNotification(posted.get(0));

        assertTrue(d.top() instanceof CameraActivity);
        assertEquals("Try the neon glow", PushHandler.getInstance().getLastPayload().get("desc"));
        assertTrue(Analytics.getEvents().stream().anyMatch(e -> e.name.equals("key_push_click_firebase")));
    }
}
