/*
 * Drives the rating dialog on the home screen. A helper makes the launch the third start and
 * asserts that the rating page shows. A top rating sends a view intent for the app's own store
 * page, closes the dialog and stops further asking. A lower rating opens a second page of five
 * reasons. The picked reason is recorded on submit, and no store intent is sent.
 */
package fx.camera.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydelor.analytics.Analytics;
import com.cydelor.justshot.SnapConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog on the home screen from the third start on (job 20). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RateDialogTest extends AppTest {

    /** Starts the app for the third time: the dialog asks for a rating when the window gets focus. */
    private void thirdStart() {
        // The two counted starts plus the launch make three, and the dialog appears from the third
        // start on, so dropping a call leaves it hidden.
        SnapConfig.incrementAppStartCount();
        SnapConfig.incrementAppStartCount();
        d.launch();
        assertTrue(shown("rl_rate_page"));
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        thirdStart();
        d.click("fl_rate");
        assertNotNull(awaitOutgoing(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "market://details?id=fx.camera.effects".equals(String.valueOf(i.getData()))));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SnapConfig.shouldAskRating());
    }

    @Test
    public void fewerStarsAskForReasonsAndSubmitThem() {
        thirdStart();
        d.click("fl_tips_dialog_cancel");
        assertTrue(shown("rl_123_page"));
        ViewGroup reasons = (ViewGroup) d.find("ll_dialog_feedback_container");
        assertEquals(5, reasons.getChildCount());
        // Picks the second reason; its index 1 is the value the submit event must carry as
        // option_id "1".
        reasons.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, reasons.getChildAt(1).findViewById(R.id.iv_item_dialog_feedback_check).getVisibility());
        // Clears earlier events so the check below sees only what the submit records.
        Analytics.clearEvents();
        d.click("fl_page2_submit");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Analytics.getEvents().stream().anyMatch(e ->
                "rate_dialog_click_submit".equals(e.name) && "1".equals(e.params.get("option_id"))));
        assertTrue(d.outgoing.stream().noneMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        assertFalse(SnapConfig.shouldAskRating());
    }
}
