package com.peltavio.content_providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera write a photo into the app's private files when no external storage is
 * mounted: FeedPostActivity passes CONTENT_URI as the capture output, and the cropper reads the
 * picture back through the same address. Every address of this provider opens the one file
 * TEMP_PHOTO_FILE_NAME in getFilesDir(), created empty on first use.
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.peltavio.content_providers.internalstorage";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        try {
            if (!file.exists() && !file.createNewFile()) {
                throw new FileNotFoundException("Cannot create " + file);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        // The camera writes and the cropper reads through the same descriptor mode.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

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
