/*
 * Resolves an image Uri from the gallery or a document picker to a file path. Document Uris are
 * taken apart by provider authority: external storage ids become paths directly, while downloads
 * and media ids are looked up through the data column. Plain content Uris are queried directly and
 * file Uris return their path; anything else yields null.
 */
package cn.rentafen.kuaixiyiShop.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图库返回的Uri转文件路径
 */
public class PicUtil {

	/**
	 * 取图片的绝对路径，兼容4.4以上的文档Uri
	 */
	public static String getImageAbsolutePath(Activity context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, imageUri)) {
			String docId = DocumentsContract.getDocumentId(imageUri);
			// Document ids have the form type:id, so "image:42" gives split[0] "image" and
			// split[1] "42".
			String[] split = docId.split(":");
			String authority = imageUri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Only the primary storage volume is resolved; other volumes fall through to
				// return null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// Download document ids are numeric and are appended to the public downloads Uri.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// Unknown media types leave contentUri null, which getDataColumn turns into a null
				// result.
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
						new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Activity context, Uri uri, String selection,
			String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row's data column is read; the cursor is closed in finally, even
				// on this return.
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
