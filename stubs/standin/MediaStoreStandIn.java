/*
 * Stand-in for the phone's media store as it serves an app of this one's old target: it takes a
 * ringtone's row with the file's path (_data), which Robolectric's own media store, modelled on
 * scoped storage, refuses. Rows are kept in memory; getType answers a row's MIME type, which
 * RingtoneManager asks before it makes a row the default ringtone.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
	private final Map<Long, ContentValues> rows = new HashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
		return null;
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
