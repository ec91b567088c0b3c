/*
 * Turns an image Uri into a filesystem path for upload. File and scheme-less Uris return their own
 * path, while schemes other than content give null. For content Uris the resolver is first asked
 * for the MediaStore _data column, which is used only if that file can be read. Otherwise
 * copyToCache streams the content into the app cache dir under a name from getFileName. Query and
 * copy errors are caught and treated as no result, so each step falls through to the next or to
 * null.
 */
package com.gallarex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * A file path for a picked or captured image Uri, so it can be uploaded. A content Uri without
     * a readable _data path is copied into the cache dir and that copy's path is returned.
     * Null when the Uri cannot be read.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Other schemes, such as http, are not handled and give null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryData(context, uri);
        // A _data path may be present yet not readable by this app; then the content is copied
        // instead.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    // MediaStore 的 _data 列（旧系统上可用）
    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            // Only the first row of the query is read.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // no _data column or no permission: fall back to copying
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // 复制到缓存目录
    private static String copyToCache(Context context, Uri uri) {
        // The copy goes straight into the cache dir, so an earlier copy with the same display name
        // is overwritten.
        File file = new File(context.getCacheDir(), getFileName(context, uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null; no file has been created at this point, so nothing
            // is left behind.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy deletes the partial file and returns null, so no truncated path is
            // handed back.
            file.delete();
            return null;
        } finally {
            // Both streams are closed on every path, including the early null return, because
            // closeQuietly skips nulls.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static String getFileName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index > -1) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // keep the default name
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Without a display name the copy is named by the current time with a .jpg suffix,
            // whatever the content's real type.
            return "upload_" + System.currentTimeMillis() + ".jpg";
        }
        // keep only the last path segment
        return new File(name).getName();
    }

    /**
     * Close errors are ignored because the result is already decided by the time this runs.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
