// Stand-in for the phone's contacts: a content provider for ContactsContract's authority that keeps
// its rows in SQLite and answers a query (projection, selection, sort order) for real.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	/**
	 * Registers the provider and fills it from a setting such as "Ann:555-0101,Bo": names, each
	 * with its phone number after a colon when it has one.
	 */
	public static void fill(String contacts) {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		for (String contact : contacts.split(",")) {
			if (contact.trim().isEmpty()) {
				continue;
			}
			String[] parts = contact.split(":", 2);
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.DISPLAY_NAME, parts[0].trim());
			values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, parts.length > 1 ? 1 : 0);
			RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, has_phone_number INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
