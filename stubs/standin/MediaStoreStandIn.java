/*
 * Stand-in for the phone's media store as it serves an app of this one's old target: it takes a
 * ringtone's row with the file's path (_data), which Robolectric's own media store, modelled on
 * scoped storage, refuses. Rows are kept in memory; getType answers a row's MIME type, which
 * RingtoneManager asks before it makes a row the default ringtone. As on the phone, _data is unique: a
 * second row for the same file is refused (insert gives null), and a "column=?" query finds its row.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
	private final Map<Long, ContentValues> rows = new HashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!matches(MediaStore.MediaColumns.DATA + "=?", new String[] { values.getAsString(MediaStore.MediaColumns.DATA) }).isEmpty()) {
			return null;
		}
		long id = rows.size() + 1;
		rows.put(id, new ContentValues(values));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (long id : matches(selection, selectionArgs)) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// Only "column=?" selections are read here, and sortOrder is ignored; the phone's
				// media store takes any SQL selection and order.
				row[i] = MediaStore.MediaColumns._ID.equals(projection[i]) ? id : rows.get(id).get(projection[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	/** The ids of the rows whose column equals the argument, for a selection of the form "column=?". */
	private List<Long> matches(String selection, String[] selectionArgs) {
		String column = selection.substring(0, selection.indexOf('=')).trim();
		List<Long> ids = new ArrayList<>();
		for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
			if (selectionArgs[0].equals(row.getValue().getAsString(column))) {
				ids.add(row.getKey());
			}
		}
		return ids;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
