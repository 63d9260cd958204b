/*
 * Checks that the simple screens open on their own. Feedback and Invite must inflate a layout
 * whose root is a LinearLayout, and referrals must show the REFERRAL_CODE extra it is given. These
 * tests don't call AppHost.prepare and use no storage, media store or web API.
 */
package com.dornelin.gingerimage.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelin.gingerimage.R;
import com.dornelin.gingerimage.splash.Invite;
import com.dornelin.gingerimage.splash.referrals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * android.R.id.content is the frame that setContentView fills. Its first child is the root of
     * the inflated layout.
     */
    private static void assertShowsLayout(Activity screen) {
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
    }

    @Test
    public void feedbackAndInviteOpenWithTheirLayouts() {
        assertShowsLayout(Robolectric.buildActivity(Feedback.class).setup().get());
        assertShowsLayout(Robolectric.buildActivity(Invite.class).setup().get());
    }

    @Test
    public void referralsShowsItsCode() {
        // The extra is given straight to the intent, not through a link, so only its display is
        // checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), referrals.class).putExtra("REFERRAL_CODE", "GI00007");
        referrals screen = Robolectric.buildActivity(referrals.class, intent).setup().get();
        assertEquals("GI00007", ((TextView) screen.findViewById(R.id.tvReferralCode)).getText().toString());
    }
}
