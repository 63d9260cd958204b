package com.dornelin.gingerimage.mainactivity;

import android.view.View;

import com.dornelin.gingerimage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric as the launcher would, on a device whose
 * external storage is /storage/emulated/0, allows storage when the app asks, and prints the screen.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.launchGranted().get();
        AppHost.idleUntil(() -> activity.UpgradedFlag != null);
        StringBuilder screen = new StringBuilder("Ginger Image: MainActivity\nFolders in the grid:");
        for (String name : AppHost.names(activity)) {
            screen.append("\n  ").append(name);
        }
        screen.append("\nFree-upgrade row: ").append(shown(activity.findViewById(R.id.freeUpgradeLayout)))
                .append("\nBanner: ").append(shown(activity.findViewById(R.id.adView)))
                .append("\nReferral code from the web API: ").append(activity.ReferrralCode);
        System.out.println(screen);
    }

    private static String shown(View view) {
        return view.isShown() ? "shown" : "hidden";
    }
}
