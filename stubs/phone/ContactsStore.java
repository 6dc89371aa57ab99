package phone;

import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the phone's contacts store, authority com.android.contacts, on an in-memory
 * SQLite table of phone entries (contact_id, display_name, data1). contacts/ID answers with that
 * contact's _id and display_name, as the contact picker's Uri does; data/phones answers the
 * selection it is given.
 */
public class ContactsStore extends TableStore {
	public ContactsStore() {
		super("data", "contact_id INTEGER, display_name TEXT, data1 TEXT");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// This path ignores the projection and selection it is given, unlike the phone's contacts
		// provider, which applies them.
		if (uri.getPathSegments().get(0).equals("contacts"))
			return db.query(true, "data", new String[] { "contact_id AS _id", "display_name" }, "contact_id=?",
					new String[] { uri.getLastPathSegment() }, null, null, null, null);
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}
}
