/*
 * Stand-in for the phone's SMS store (the platform's content://sms provider), a host part that
 * Robolectric does not have. The tests and the start register it under the authority "sms" with
 * Robolectric.setupContentProvider(SmsProvider.class, "sms"). It keeps the texts in memory, one
 * list per folder (content://sms/inbox, /sent, /draft), each row with the columns _id and body.
 */
package telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsProvider extends ContentProvider {

	private final Map<String, List<String>> folders = new HashMap<String, List<String>>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private synchronized List<String> folder(Uri uri) {
		String name = uri.getPathSegments().isEmpty() ? "inbox" : uri.getPathSegments().get(0);
		List<String> rows = folders.get(name);
		if (rows == null) {
			rows = new ArrayList<String>();
			folders.put(name, rows);
		}
		return rows;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Unlike the platform SMS provider, projection, selection and sortOrder are ignored, so
		// every row of the folder comes back.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "body" });
		List<String> rows = folder(uri);
		for (int i = 0; i < rows.size(); i++) {
			cursor.addRow(new Object[] { i + 1, rows.get(i) });
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		List<String> rows = folder(uri);
		rows.add(values.getAsString("body"));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/sms";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, unlike the platform provider; update does the same.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
