// Stand-in for the device's media store (Robolectric has none): a provider for MediaStore's
// authority that lists the image files that really lie under external storage, so new albums,
// saved captures and moved photos show up. The tests and the start runner register it.
package com.dornelin.gingerimage.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        addImages(Environment.getExternalStorageDirectory(), cursor);
        return cursor;
    }

    private void addImages(File folder, MatrixCursor cursor) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file, cursor);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                cursor.newRow()
                        .add(MediaStore.Images.Media.DATA, file.getAbsolutePath())
                        .add(MediaStore.Images.Media.DISPLAY_NAME, file.getName())
                        .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName())
                        .add(MediaStore.Images.Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The app writes its images as files and has them scanned, so nothing is inserted here. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
