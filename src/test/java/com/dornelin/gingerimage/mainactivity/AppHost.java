/*
 * Test helpers that set up a simulated device for the tests and drive MainActivity under
 * Robolectric. prepare must run before any launch: it starts WebApiServer, points external storage
 * at STORAGE and registers MediaStoreProvider for the media store authority, so the activity's
 * network calls and media queries reach them. After a launch, answerPermissions settles the
 * pending permission dialog, and showGrid and idleUntil run the paused main looper until the
 * folder grid has bound every item. image and clean create and wipe real files under STORAGE, and
 * MediaStoreProvider lists exactly those files.
 */
package com.dornelin.gingerimage.mainactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.gingerimage.R;
import com.dornelin.gingerimage.stubs.MediaStoreProvider;
import com.dornelin.gingerimage.stubs.WebApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device the app runs on under Robolectric: its storage, media store and web API. */
final class AppHost {
    /**
     * prepare makes STORAGE the external storage directory. Tests compare FOLDER_PATH with these
     * paths plus a trailing "/".
     */
    static final File STORAGE = new File("/storage/emulated/0");
    static final File CAMERA = new File(STORAGE, "DCIM/Camera");
    /**
     * These are the extras the permission request intent carries. answerPermissions reads the
     * names from the request and sends both extras back in the result.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    static void prepare() throws IOException {
        WebApiServer.start();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Launches MainActivity as the launcher would, with this intent's data. */
    static ActivityController<MainActivity> launch(Intent intent) {
        // The class name makes the intent explicit. The caller's action, category and data are
        // kept, so a launch can look like a launcher start or a link.
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup runs create, start, postCreate, resume and makes the activity visible, so
        // permission requests and first layout have already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Answers the activity's permission dialog as the user would. */
    static void answerPermissions(Activity activity, boolean allow) {
        // This takes the request off the queue. If the activity asked for nothing, dialog is null
        // and the next line throws.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = dialog.intent.getStringArrayExtra(PERMISSION_NAMES);
        // Grants go to the shadow application before the result is delivered, so permission checks
        // the activity makes while handling it see them.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Every requested permission gets the same answer. Mixed grants can't be expressed here.
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /** Launches MainActivity from the launcher, allows storage if it asks and waits for the folder grid. */
    static ActivityController<MainActivity> launchGranted() throws InterruptedException {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Answers only when this activity made a request, because answerPermissions would fail
        // with none pending.
        if (shadowOf(controller.get()).getLastRequestedPermission() != null) {
            answerPermissions(controller.get(), true);
        }
        showGrid(controller.get());
        return controller;
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.listPhoneDirectoryId);
    }

    static void showGrid(MainActivity activity) throws InterruptedException {
        RecyclerView grid = grid(activity);
        // The condition holds only once all items fit on screen as children. The timeout result is
        // ignored, so if it expires the caller's later assertions fail instead.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
    }

    /** The folder names that the grid shows, in order. */
    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(activity).getChildCount(); i++) {
            names.add(((TextView) grid(activity).getChildAt(i).findViewById(R.id.tvDcNameId)).getText().toString());
        }
        return names;
    }

    static void image(File folder, String name) throws IOException {
        folder.mkdirs();
        // The two bytes only make the file non-empty. MediaStoreProvider picks files by name, so
        // the caller's extension decides whether it is listed.
        Files.write(new File(folder, name).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
    }

    /** Runs the main looper until done holds, for replies from the web API and background work. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of real time. Each round sleeps 20 ms so replies from other threads
        // can arrive, then advances the main looper 20 ms. It returns false on timeout rather than
        // throwing.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    static void idle() {
        // Runs main-looper tasks due within the next 100 ms of simulated time. Unlike idleUntil,
        // it does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void clean(File file) {
        // listFiles is null for plain files and missing paths, which ends the recursion. Children
        // go first because only an empty directory can be deleted. Failed deletes are ignored.
        File[] files = file.listFiles();
        for (File child : files == null ? new File[0] : files) {
            clean(child);
        }
        file.delete();
    }
}
