/*
 * Tests the parts of MainActivity that call WebApiServer or start other activities: the upgrade
 * check, sharing, referral links, the sidebar and remove ads. setUp grants storage to the
 * application before any launch, so the tests never answer a permission dialog. launchWithReply
 * waits until the activity's UpgradedFlag is no longer null, which the tests take as the sign that
 * the enquire reply has arrived. The server keeps static state between tests: tearDown empties
 * upgradedDevices, but referral codes per device keep counting up within the JVM.
 */
package com.dornelin.gingerimage.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.dornelin.gingerimage.R;
import com.dornelin.gingerimage.splash.Invite;
import com.dornelin.gingerimage.splash.referrals;
import com.dornelin.gingerimage.stubs.WebApiServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The features that use the app's web API or links: upgrade check, share, referral link, sidebar, remove ads. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // Both permissions are granted up front, so launches here proceed without a pending
        // request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // upgradedDevices is static, so clearing it stops an upgraded device from carrying into
        // later tests.
        WebApiServer.upgradedDevices.clear();
    }

    private static MainActivity launchWithReply(Intent intent) throws InterruptedException {
        MainActivity activity = AppHost.launch(intent).get();
        // assertTrue turns a 10 s timeout in idleUntil into a test failure.
        assertTrue(AppHost.idleUntil(() -> activity.UpgradedFlag != null));
        return activity;
    }

    @Test
    public void upgradeCheckHidesAdsOnlyForUpgradedDevice() throws Exception {
        // The default ANDROID_ID is not in upgradedDevices, so the server answers "0" and the
        // free-upgrade row and banner stay visible.
        MainActivity unpaid = launchWithReply(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.freeUpgradeLayout).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.adView).getVisibility());

        // The server keys its answer on the deviceId it receives. The test sets ANDROID_ID and
        // puts the same value in upgradedDevices, so the reply for this launch is "1".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "upgraded-device");
        WebApiServer.upgradedDevices.add("upgraded-device");
        MainActivity upgraded = launchWithReply(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, upgraded.findViewById(R.id.freeUpgradeLayout).getVisibility());
        assertEquals(View.GONE, upgraded.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void shareSendsDynamicLinkWithReferralCode() throws Exception {
        MainActivity activity = launchWithReply(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.ivShareId).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Ginger Camera", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser's EXTRA_INTENT is the send intent, and its text is the share link. That
        // link's "link" parameter holds an inner URL whose curPage carries the referral code. The
        // server forms codes as "GI" plus five digits.
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.ReferrralCode.startsWith("GI"));
        assertEquals(activity.ReferrralCode, Uri.parse(link.getQueryParameter("link")).getQueryParameter("curPage"));
    }

    private static Intent openedByLink(String deepLink) {
        // Clears activities queued by earlier launches, so the return value comes from this launch
        // only and is null when it started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The deep link is wrapped as the "link" query parameter and launched with ACTION_VIEW,
        // like an opened dynamic link.
        Uri link = Uri.parse("https://links.example/").buildUpon().appendQueryParameter("link", deepLink).build();
        Activity activity = AppHost.launch(new Intent(Intent.ACTION_VIEW, link)).get();
        AppHost.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void referralLinkOpensReferralsWithItsCode() {
        Intent opened = openedByLink("http://photoshare.example?curPage=GI00042");
        assertEquals(referrals.class.getName(), opened.getComponent().getClassName());
        assertEquals("GI00042", opened.getStringExtra("REFERRAL_CODE"));
        // An empty curPage and a missing curPage must both open nothing.
        assertNull(openedByLink("http://photoshare.example?curPage="));
        assertNull(openedByLink("http://photoshare.example"));
    }

    private static Intent select(MainActivity activity, int item) throws InterruptedException {
        ((NavigationView) activity.findViewById(R.id.nv)).getMenu().performIdentifierAction(item, 0);
        // The wait covers items that start an activity only after a later reply. The timeout is
        // ignored, so a missing start returns null and fails at the caller's assertion.
        AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sidebarOpensAndItsItemsWork() throws Exception {
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN)).get();
        View sidebar = activity.findViewById(R.id.navigationLayout);
        activity.findViewById(R.id.ivSidebar).performClick();
        assertEquals(View.VISIBLE, sidebar.getVisibility());
        ((NavigationView) activity.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.close, 0);
        // The close item hides the sidebar again.
        assertEquals(View.GONE, sidebar.getVisibility());

        assertEquals(Invite.class.getName(), select(activity, R.id.ads).getComponent().getClassName());
        Intent about = select(activity, R.id.about);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        // The expected address is the server's AbousUsLink entry, so the about item opens a link
        // fetched from the web API.
        assertEquals("https://photoshare.example/about", about.getDataString());
        assertEquals("https://photoshare.example/privacy", select(activity, R.id.privacypolicy).getDataString());
        // textView10 opens Invite, the same screen the ads item opens.
        activity.findViewById(R.id.textView10).performClick();
        assertEquals(Invite.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsOpensStorePage() {
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN)).get();
        // The button opens, with ACTION_VIEW, the store page of a separate package.
        activity.findViewById(R.id.removeAdsButtonId).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dornelin.gingerimagepro", store.getDataString());
    }
}
