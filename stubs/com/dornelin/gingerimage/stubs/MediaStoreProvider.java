// Stand-in for the device's media store (Robolectric has none): a provider for MediaStore's
// authority that lists the image files that really lie under external storage, so new albums,
// saved captures and moved photos show up. An inserted image is written to Pictures/, as the
// device's media store does. The tests and the start runner register it.
package com.dornelin.gingerimage.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<File> inserted = new ArrayList<>();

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

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        inserted.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
        return ContentUris.withAppendedId(uri, inserted.size() - 1);
    }

    private synchronized File file(Uri uri) {
        return inserted.get((int) ContentUris.parseId(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    /** Only the pending flag is updated, and files here are never pending. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }
}
