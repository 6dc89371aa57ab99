package phone;

/**
 * Stand-in for the phone's SMS store, content://sms, on an in-memory SQLite table. The columns
 * stand where Main_Screen reads them by position: address 2, date 4, type 8, status 10, body 11.
 */
public class SmsStore extends TableStore {
	public SmsStore() {
		// Only twelve columns, fewer than the phone's own SMS table has.
		super("sms", "_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
				+ " date INTEGER, date_sent INTEGER, protocol INTEGER, read INTEGER, type INTEGER, subject TEXT,"
				+ " status INTEGER DEFAULT -1, body TEXT");
	}
}
