/*
 * Turns a Uri from a picker, camera or cropper into a path that java.io.File can open. getPath
 * picks a route by scheme. A file Uri returns its own path. A document Uri goes to
 * getDocumentPath, which maps each known provider authority to a path or to a _data lookup in
 * getDataColumn. Any other content Uri queries _data directly. If the result is null or unreadable
 * and the Uri is content, copyToCache streams the bytes into cache/picked_files and returns that
 * copy's path. The query and copy helpers log their exceptions and return null.
 */
package com.peltavio.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves the Uri returned by a picker, camera or cropper to a file path that can be read with
 * java.io.File.
 */
public final class FetchPath {

    private FetchPath() {
    }

    /**
     * file:// gives its path; documents and content Uris are looked up in their provider's _data
     * column. When a content Uri has no file behind it that the app can read, its content is
     * copied into the app's cache directory and that copy's path is returned. Null when nothing
     * can be resolved.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        // This returns early, so file Uris skip both the readability check and the cache copy.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // DocumentsContract only exists from KitKat on, and the SDK check guards that call on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // Document Uris also use the content scheme, so an unresolved document falls back to a
        // copy too. For example, a media document whose _data is null, or points to a file the app
        // may not read, is copied into the cache.
        if ((path == null || !new File(path).canRead()) && "content".equalsIgnoreCase(uri.getScheme())) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        final String docId = DocumentsContract.getDocumentId(uri);
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            final String[] split = docId.split(":");
            // Only the primary volume is mapped. For example, "primary:DCIM/a.jpg" becomes the
            // external storage directory plus "/DCIM/a.jpg". Ids on other volumes fall through to
            // null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            // Ids of the form "raw:/some/path" carry the path itself, and substring(4) drops the
            // "raw:" prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            // A non-numeric id makes parseLong throw. The exception is caught and null is
            // returned, so getPath then tries the cache copy.
            try {
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (Exception e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            final String[] split = docId.split(":");
            Uri contentUri = null;
            // Media ids look like "image:42". The prefix picks the MediaStore table, and the part
            // after the colon is matched against _id.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null && split.length > 1) {
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider has no _data column, and that case
                // gives null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The file name falls back in order: the display name, then the Uri's last path segment,
        // then a fixed default.
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "picked_file";
        }
        // The result of mkdirs is not checked. If the directory is missing, the FileOutputStream
        // below throws, and that exception is caught there.
        File dir = new File(context.getCacheDir(), "picked_files");
        dir.mkdirs();
        // getName keeps only the last segment, so a display name like "a/b.jpg" is written as
        // picked_files/b.jpg. A second pick with the same name overwrites the earlier copy.
        File file = new File(dir, new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // ContentResolver can return a null stream, and then there is nothing to copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
