/*
 * Turns a Uri returned by the picture picker into a file path. Document Uris are resolved by their
 * provider authority, plain content Uris through the MediaStore DATA column, and file Uris
 * directly. Anything else gives null.
 */
package com.sydaria.shop.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册返回的 Uri 转文件路径 (4.4 起相册可能返回 document Uri)
 */
public final class GetPathFromUri4kitkat {

	private GetPathFromUri4kitkat() {
	}

	/** Returns the file path behind uri, or null if none is known. */
	public static String getPath(Context context, Uri uri) {
		// Document Uris can only occur from API 19 on, so older devices go straight to the scheme
		// checks.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids of these providers have the form type:id, so split[0] is the volume or
			// media type and split[1] is the rest.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume is mapped here; other volumes fall through to the final
				// return null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				try {
					// Download ids must be numeric; a non-numeric id lands in the catch and yields
					// null.
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// The id is looked up in the images table whatever type split[0] names.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Takes the DATA column of the first matching row and closes the cursor in finally. A null
	 * cursor or an empty result gives null.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
		} finally {
			cursor.close();
		}
	}
}
