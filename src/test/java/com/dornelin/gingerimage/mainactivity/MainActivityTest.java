/*
 * Robolectric tests of MainActivity's storage side, run on the device that AppHost simulates.
 * Before each test, storage is wiped and holds only Pics/a.jpg and DCIM/Camera/b.jpg, so the grid
 * starts with two folders. Outcomes are read from files on disk, SharedPref, toasts, dialogs, the
 * media scanner and scheduled alarms. The moving tests use launchAndTakePhoto: it saves a chosen
 * folder before launch and drops a camera picture after it, so only a later lifecycle step or the
 * alarm can move that picture.
 */
package com.dornelin.gingerimage.mainactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.gingerimage.R;
import com.dornelin.gingerimage.utils.SharedPref;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The device-side features: folder grid, choosing a folder, new album, capture, moving camera photos. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * pics.getPath() plus "/" is the form in which FOLDER_PATH holds a folder, with the trailing
     * separator that imageFolder paths carry.
     */
    private final File pics = new File(AppHost.STORAGE, "Pics");

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // The files are real ones under STORAGE and outlive a test, so the tree is wiped here and
        // in tearDown before the two fixture images are made.
        AppHost.clean(AppHost.STORAGE);
        AppHost.image(pics, "a.jpg");
        AppHost.image(AppHost.CAMERA, "b.jpg");
    }

    @After
    public void tearDown() {
        AppHost.clean(AppHost.STORAGE);
    }

    private static int colourOf(Activity activity, String name) {
        // The tile is found by its position in names, which reads the grid's children in order. An
        // absent name gives index -1 and a null tile, and a background that is not a ColorDrawable
        // fails the cast.
        View tile = AppHost.grid(activity).getChildAt(AppHost.names(activity).indexOf(name));
        return ((ColorDrawable) tile.getBackground()).getColor();
    }

    @Test
    public void launchAsksForStorageAndShowsEachFolderOnce() throws Exception {
        // A second picture in Pics checks that a folder with several pictures still gets one tile.
        AppHost.image(pics, "c.jpg");
        // The launch has no launcher category, so the test answers the permission request itself
        // after checking its contents.
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(activity.findViewById(R.id.activity_main) instanceof DrawerLayout);
        assertEquals(View.GONE, activity.findViewById(R.id.navigationLayout).getVisibility());
        FrameLayout banner = activity.findViewById(R.id.adView);
        assertTrue(banner.isShown() && banner.getChildAt(0) instanceof AdView);
        assertTrue(activity.findViewById(R.id.removeAdsButtonId).isShown());
        assertTrue(activity.findViewById(R.id.floatingButtonId).isShown() && activity.findViewById(R.id.addFolderFloatingActionButton).isShown());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage is requested with code 1 at launch. The capture path below uses code 2.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        AppHost.answerPermissions(activity, true);
        AppHost.showGrid(activity);
        assertEquals(2, ((GridLayoutManager) AppHost.grid(activity).getLayoutManager()).getSpanCount());
        // The expected order matches MediaStoreProvider's sorted walk, where DCIM/Camera comes
        // before Pics.
        assertEquals(List.of("Camera", "Pics"), AppHost.names(activity));
    }

    @Test
    public void deniedStorageShowsToast() {
        // No grid is expected after a denial; only the toast text is checked.
        AppHost.answerPermissions(AppHost.launch(new Intent(Intent.ACTION_MAIN)).get(), false);
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenFolderIsSavedAndStaysRed() throws Exception {
        MainActivity activity = AppHost.launchGranted().get();
        AppHost.grid(activity).getChildAt(AppHost.names(activity).indexOf("Pics")).performClick();
        // Lets the work posted by the click run before the saved path and colours are read.
        AppHost.idle();
        int red = ContextCompat.getColor(app, R.color.red_color);
        assertEquals(pics.getPath() + "/", SharedPref.getInstance(app).getFOLDER_PATH());
        assertEquals(red, colourOf(activity, "Pics"));
        assertEquals(ContextCompat.getColor(app, R.color.white), colourOf(activity, "Camera"));
        // A second activity instance reads the saved folder back from SharedPref and colours its
        // tile red again.
        assertEquals(red, colourOf(AppHost.launchGranted().get(), "Pics"));
    }

    private static void addAlbum(Activity activity, String name) {
        activity.findViewById(R.id.addFolderFloatingActionButton).performClick();
        // The latest dialog is the one that the floating button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFolderId)).setText(name);
        dialog.findViewById(R.id.saveFolderButtonId).performClick();
    }

    @Test
    public void newAlbumIsCreatedOnce() throws Exception {
        ActivityController<MainActivity> controller = AppHost.launchGranted();
        // A name of only spaces is rejected like an empty one.
        addAlbum(controller.get(), "  ");
        assertEquals("Enter Folder Name", ShadowToast.getTextOfLatestToast());
        addAlbum(controller.get(), "Trips");
        assertEquals("Folder created successfully", ShadowToast.getTextOfLatestToast());
        // MediaStoreProvider lists only image files, so the new album can appear in the grid only
        // because this non-empty test.jpg was written into it.
        assertTrue(new File(AppHost.STORAGE, "Trips/test.jpg").length() > 0);
        AppHost.idle();
        // The grid reloads after the new album is added, so the test idles and waits again before
        // reading names.
        AppHost.showGrid(controller.get());
        assertEquals(List.of("Camera", "Pics", "Trips"), AppHost.names(controller.get()));
        // Saving the same name again gives the "already created" toast and no second folder.
        addAlbum(controller.get(), "Trips");
        assertEquals("Folder already created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captureSavesCameraBitmapInChosenFolder() throws Exception {
        MainActivity activity = AppHost.launchGranted().get();
        // The first click shows the instructions dialog. Ticking the checkbox and pressing OK
        // clears INSTRUCTUTION, and since no folder is chosen yet, the toast asks for one.
        activity.findViewById(R.id.floatingButtonId).performClick();
        Dialog instructions = ShadowDialog.getLatestDialog();
        instructions.findViewById(R.id.checkbox_instruction).performClick();
        instructions.findViewById(R.id.ok_tv).performClick();
        assertFalse(SharedPref.getInstance(app).getINSTRUCTUTION());
        assertEquals("First Select Folder For Saving Image", ShadowToast.getTextOfLatestToast());

        // The folder is set straight in the preferences, bypassing the grid click.
        SharedPref.getInstance(app).setFOLDER_PATH(pics.getPath() + "/");
        activity.findViewById(R.id.floatingButtonId).performClick();
        // The second click asks for a permission with code 2, and the camera is then started with
        // the same code.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        AppHost.answerPermissions(activity, true);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        // The camera result carries an 8×8 bitmap in the "data" extra. It is the only image
        // content given to the activity.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The saved name is all digits with a .jpeg extension. Exactly one such file must exist in
        // Pics, and it must have been passed to the media scanner.
        File[] saved = pics.listFiles((dir, name) -> name.matches("\\d+\\.jpeg"));
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
    }

    /**
     * FOLDER_PATH is set before the launch and new.jpg is created after it, so the launch never
     * saw new.jpg in the camera folder.
     */
    private static ActivityController<MainActivity> launchAndTakePhoto(String path) throws Exception {
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setFOLDER_PATH(path);
        ActivityController<MainActivity> controller = AppHost.launchGranted();
        AppHost.image(AppHost.CAMERA, "new.jpg");
        return controller;
    }

    @Test
    public void newCameraPhotoMovesOnResume() throws Exception {
        // recreate runs the full destroy and create, which must move the new photo from the camera
        // folder into Pics.
        launchAndTakePhoto(pics.getPath() + "/").recreate();
        assertTrue(new File(pics, "new.jpg").exists() && !new File(AppHost.CAMERA, "new.jpg").exists());

        // Only the pause-to-resume path runs here, without recreation, and it must move the photo
        // and toast "moved".
        launchAndTakePhoto(pics.getPath() + "/").pause().stop().restart().start().resume();
        assertEquals("moved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(pics, "new.jpg").exists() && !new File(AppHost.CAMERA, "new.jpg").exists());

        // Clears the earlier "moved" toast so the next assertion sees only what this launch shows.
        ShadowToast.reset();
        // When the chosen folder is the camera folder itself, nothing moves and new.jpg stays in
        // place with its content.
        launchAndTakePhoto(AppHost.CAMERA.getPath() + "/").pause().stop().restart().start().resume();
        assertNotEquals("moved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(AppHost.CAMERA, "new.jpg").length() > 0);
    }

    @Test
    public void alarmMovesNewCameraPhoto() throws Exception {
        launchAndTakePhoto(AppHost.CAMERA.getPath() + "/");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The launch has scheduled an alarm whose PendingIntent targets MyAlarm. The test fires it
        // by hand and does not wait for its time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(MyAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // While the camera folder is the chosen one, firing the alarm leaves the photo where it
        // is.
        alarm.operation.send();
        AppHost.idle();
        assertTrue(new File(AppHost.CAMERA, "new.jpg").length() > 0);

        SharedPref.getInstance(app).setFOLDER_PATH(pics.getPath() + "/");
        // After Pics is chosen, the same PendingIntent fired again moves the photo there.
        alarm.operation.send();
        AppHost.idle();
        assertTrue(new File(pics, "new.jpg").exists() && !new File(AppHost.CAMERA, "new.jpg").exists());
    }

    @Test
    public void recycledRowOfFolderWithNoPictureShowsFolderIcon() {
        MainActivity host = AppHost.launch(new Intent(Intent.ACTION_MAIN)).get();
        String picture = new File(pics, "a.jpg").getPath();
        imageFolder shown = new imageFolder();
        shown.setFirstPic(picture);
        imageFolder empty = new imageFolder();
        // "empty" in the picture slot marks a folder with no picture, while row 1 shows a real
        // file.
        empty.setFirstPic("empty");
        // For ModelClass the first constructor argument takes the picture, as picture is passed
        // there for the Pics row. Position 0 of LayoutAdapter's list is its add tile.
        List<RecyclerView.Adapter<RecyclerView.ViewHolder>> adapters = List.of(new NewLayoutAdapter(List.of(shown, shown, empty), host),
                new LayoutAdapter(List.of(new ModelClass("empty", "", ""), new ModelClass(picture, "Pics", "Pics/"), new ModelClass("empty", "New", "New/")), host));
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : adapters) {
            // One holder is bound to row 1, which has a picture, and then rebound to row 2, which
            // has none. The folder icon must replace the earlier picture instead of keeping it.
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), adapter.getItemViewType(1));
            adapter.bindViewHolder(row, 1);
            adapter.bindViewHolder(row, 2);
            ImageView thumbnail = row.itemView.findViewById(R.id.ivDCFolderId);
            // getCreatedFromResId shows that the drawable was built from R.drawable.folder.
            assertEquals(R.drawable.folder, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void layoutAdapterAddTileCallsHostAndRowIsChosen() throws Exception {
        MainActivity host = AppHost.launch(new Intent(Intent.ACTION_MAIN)).get();
        LayoutAdapter adapter = new LayoutAdapter(List.of(new ModelClass("empty", "", ""),
                new ModelClass("empty", "Pics", pics.getPath() + "/")), host);
        ViewGroup parent = new FrameLayout(host);
        RecyclerView.ViewHolder addTile = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(addTile, 0);
        // Clicking the add tile opens the same new-album dialog as the floating button, which the
        // etFolderId field confirms.
        addTile.itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etFolderId) != null);

        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("Pics", ((TextView) row.itemView.findViewById(R.id.tvDcNameId)).getText().toString());
        // Clicking a row saves its path as FOLDER_PATH and paints that row red, both without any
        // grid activity.
        row.itemView.performClick();
        assertEquals(pics.getPath() + "/", SharedPref.getInstance(app).getFOLDER_PATH());
        assertEquals(ContextCompat.getColor(app, R.color.red_color), ((ColorDrawable) row.itemView.getBackground()).getColor());
    }
}
