/*
 * Registers both stores through Robolectric, so only the running test sees them, and fills them by
 * insert. When the sms or contacts property is unset, files under stubs are read.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;
import com.valrenor.sms_to_text.Main_Screen;
import com.valrenor.sms_to_text.R;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the phone: under Robolectric it registers the SMS and contacts stores, fills them
 * from tab-separated files, makes the SD card's folder and launches Main_Screen as the launcher
 * does, then prints what the screen shows. Run it with
 * mvn -q test -Dtest=Phone [-Dsms=MESSAGES_FILE] [-Dcontacts=CONTACTS_FILE]
 * Messages lines: address, type (1 incoming, 2 outgoing), date in milliseconds, body.
 * Contacts lines: id, name, number.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	public static void install(String messages, String contacts) {
		ContentProvider sms = Robolectric.setupContentProvider(SmsStore.class, "sms");
		for (String[] field : rows(messages)) {
			ContentValues values = new ContentValues();
			values.put("address", field[0]);
			values.put("type", field[1]);
			values.put("date", field[2]);
			values.put("body", field[3]);
			sms.insert(Uri.parse("content://sms"), values);
		}
		ContentProvider people = Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		for (String[] field : rows(contacts)) {
			ContentValues values = new ContentValues();
			values.put("contact_id", field[0]);
			values.put("display_name", field[1]);
			values.put("data1", field[2]);
			people.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		new File("/sdcard").mkdirs();
	}

	private static List<String[]> rows(String text) {
		List<String[]> rows = new ArrayList<>();
		for (String line : text.split("\n"))
			if (!line.isBlank())
				rows.add(line.split("\t", -1));
		return rows;
	}

	/** Idles the main looper until the app's worker thread has posted its result and its progress dialog is gone. */
	public static void idleUntilDone() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Dialog dialog = ShadowDialog.getLatestDialog();
		while (dialog != null && dialog.isShowing()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the worker thread posted no result");
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		install(read("sms", "stubs/messages.tsv"), read("contacts", "stubs/contacts.tsv"));
		Activity screen = Robolectric.buildActivity(Main_Screen.class).setup().get();
		idleUntilDone();
		for (int id : new int[] { R.id.count, R.id.filterText2, R.id.filterText4 })
			System.out.println(((TextView) screen.findViewById(id)).getText());
	}

	private static String read(String property, String fallback) throws IOException {
		return Files.readString(Paths.get(System.getProperty(property, fallback)));
	}
}
