/*
 * Turns a picked Uri into a file path. A file Uri gives its own path. A content Uri first asks the
 * resolver for a _data column, and when that is missing, null or throws, the content is streamed
 * into a new file in the cache folder whose path is returned.
 */
package com.jh.aicalcp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PathUtils {

	/**
	 * A file path for a picked Uri: a file:// Uri's own path; for content:// the media store's
	 * _data column, else a copy of the content in the cache folder. Null if it can't be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		// The cursor closes with the try block; the index is looked up again on each use and must
		// be 0 or more before getString is read.
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0
					&& cursor.getString(cursor.getColumnIndex("_data")) != null) {
				return cursor.getString(cursor.getColumnIndex("_data"));
			}
		} catch (RuntimeException e) {
			// a provider without a _data column: copy the content below
		}
		File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
		// The output file is opened before the stream is checked, so a null stream still leaves an
		// empty file behind.
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			if (in == null) return null;
			byte[] buffer = new byte[8192];
			// n is how many bytes the last read filled; only those are written, in chunks of up to
			// 8 KB.
			for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
			return copy.getPath();
		} catch (Exception e) {
			// Any failure to open or copy ends in null rather than a path to a partial file.
			return null;
		}
	}
}
