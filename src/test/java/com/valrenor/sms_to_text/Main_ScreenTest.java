package com.valrenor.sms_to_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class Main_ScreenTest {
	/**
	 * Five messages: three with 5551234 (Hi and Ok incoming, Yo outgoing), Parcel incoming from
	 * 5559876 and Late outgoing to 5550000. Yo is dated 86400000 ms, one day, after the others.
	 */
	private static final String MESSAGES = "5551234\t1\t1765886400000\tHi\n"
			+ "5551234\t2\t1765972800000\tYo\n"
			+ "5551234\t1\t1765886400000\tOk\n"
			+ "5559876\t1\t1765886400000\tParcel\n"
			+ "5550000\t2\t1765886400000\tLate\n";
	/**
	 * Contact 1 owns 5551234 and contact 2 owns 5559876, while 5550000 belongs to no contact.
	 */
	private static final String CONTACTS = "1\tAnna Berg\t5551234\n2\tTomas Lind\t5559876\n";
	private static final File FOLDER = new File("/sdcard/SMS_to_Text");

	private ActivityController<Main_Screen> controller;
	private Main_Screen screen;
	private List<String> before;

	@Before
	public void launch() throws Exception {
		Phone.install(MESSAGES, CONTACTS);
		// Listed before the screen launches, so removeBackups and backup() can tell new files from
		// existing ones.
		before = files();
		controller = Robolectric.buildActivity(Main_Screen.class).setup();
		screen = controller.get();
		// Waits until any progress dialog shown at launch has closed, so every test starts from
		// the finished count.
		Phone.idleUntilDone();
	}

	@After
	public void removeBackups() {
		for (String name : files())
			if (!before.contains(name))
				new File(FOLDER, name).delete();
	}

	private static List<String> files() {
		String[] names = FOLDER.list();
		// File.list gives null when the folder does not exist, and an empty list spares callers a
		// null check.
		return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String count(int n) {
		// For example, count(3) gives "3 " followed by the SMSSelected text, as the count view
		// shows it.
		return n + " " + screen.getString(R.string.SMSSelected);
	}

	private void pickContact(long id) throws Exception {
		screen.findViewById(R.id.contact).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a contacts URI ending in the id, which ContactsStore resolves to
		// that contact's name.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
		Phone.idleUntilDone();
	}

	private AlertDialog openDirections() {
		screen.findViewById(R.id.InOut).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void chooseDirection(int which) throws Exception {
		// Index 1 keeps incoming and 2 keeps outgoing messages, as the counts in the tests show.
		shadowOf(openDirections()).clickOnItem(which);
		Phone.idleUntilDone();
	}

	private boolean flag(String name) {
		// A fresh store on the same database file reads what the screen wrote, opening and closing
		// around the single read.
		TemporaryDataManager store = new TemporaryDataManager(screen);
		store.connectDB();
		boolean value = store.getBoolean(name);
		store.closeDB();
		return value;
	}

	private void setFlag(String name, boolean value) {
		TemporaryDataManager store = new TemporaryDataManager(screen);
		store.connectDB();
		store.setBoolean(name, value);
		store.closeDB();
	}

	/** Taps backup, waits for it, and gives the lines of the one file it wrote. */
	private List<String> backup() throws Exception {
		screen.findViewById(R.id.backup).performClick();
		Phone.idleUntilDone();
		List<String> made = files();
		// Removing every name listed at launch must leave exactly one new file.
		made.removeAll(before);
		assertEquals(1, made.size());
		File file = new File(FOLDER, made.get(0));
		List<String> lines = Files.readAllLines(file.toPath());
		// The file is deleted so that a later backup in the same minute makes a new file instead
		// of appending to this one.
		file.delete();
		return lines;
	}

	private List<String> backedUpBodies() throws Exception {
		return bodies(backup());
	}

	/** The message bodies of a backup file's lines. */
	private static List<String> bodies(List<String> lines) {
		List<String> bodies = new ArrayList<>();
		for (String line : lines)
			if (line.startsWith("Message : "))
				bodies.add(line.substring("Message : ".length()));
		return bodies;
	}

	@Test
	public void openingCountsEveryMessage() {
		assertEquals(count(5), text(R.id.count));
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pickingAContactFiltersByItsNumber() throws Exception {
		pickContact(1);
		assertEquals("Anna Berg", text(R.id.filterText2));
		assertTrue(((CheckBox) screen.findViewById(R.id.chkbox)).isChecked());
		// Three of the five messages are with 5551234.
		assertEquals(count(3), text(R.id.count));
		assertTrue(flag("filterContact"));
	}

	@Test
	public void tappingTheContactAgainClearsTheFilter() throws Exception {
		pickContact(1);
		screen.findViewById(R.id.contact).performClick();
		Phone.idleUntilDone();
		assertFalse(((CheckBox) screen.findViewById(R.id.chkbox)).isChecked());
		// Clearing the filter restores the inout label and the count of all five.
		assertEquals(screen.getString(R.string.inout), text(R.id.filterText2));
		assertEquals(count(5), text(R.id.count));
		assertFalse(flag("filterContact"));
	}

	@Test
	public void choosingADirectionCountsThatType() throws Exception {
		chooseDirection(1);
		assertTrue(flag("In"));
		assertFalse(flag("Out") || flag("InOut"));
		// Hi, Ok and Parcel are the three incoming messages.
		assertEquals(count(3), text(R.id.count));
		assertEquals(screen.getResources().getStringArray(R.array.filter)[1], text(R.id.filterText4));

		pickContact(1);
		chooseDirection(2);
		// With contact 1 and outgoing only, just Yo is left.
		assertEquals(count(1), text(R.id.count));
	}

	@Test
	public void backupWritesEveryMessageToTheSdCard() throws Exception {
		// Waits out the last ten seconds of a minute so that both backups fall in the minute used
		// for the expected name.
		while (Calendar.getInstance().get(Calendar.SECOND) > 50)
			Thread.sleep(500);
		Calendar now = Calendar.getInstance();
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec" };
		// MONTH is zero-based, so index 8 gives "Sept"; the name reads day-Month-year_HH-mm.txt.
		String name = String.format("%d-%s-%d_%02d-%02d.txt", now.get(Calendar.DAY_OF_MONTH),
				months[now.get(Calendar.MONTH)], now.get(Calendar.YEAR), now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE));
		File file = new File(FOLDER, name);

		screen.findViewById(R.id.backup).performClick();
		Phone.idleUntilDone();
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.BackupCompleted)));
		assertEquals(5, bodies(Files.readAllLines(file.toPath())).size());

		// a second backup in the same minute appends to the same file
		screen.findViewById(R.id.backup).performClick();
		Phone.idleUntilDone();
		assertEquals(10, bodies(Files.readAllLines(file.toPath())).size());
	}

	@Test
	public void backupTakesTheMessagesTheFlagsChoose() throws Exception {
		// With no flags set, all five come out in reverse order of insertion, not of date: Yo is a
		// day later yet sits in the middle. Setting InOut alone changes nothing.
		assertEquals(Arrays.asList("Late", "Parcel", "Ok", "Yo", "Hi"), backedUpBodies());
		setFlag("InOut", true);
		assertEquals(Arrays.asList("Late", "Parcel", "Ok", "Yo", "Hi"), backedUpBodies());
		chooseDirection(1);
		assertEquals(Arrays.asList("Parcel", "Ok", "Hi"), backedUpBodies());
		chooseDirection(2);
		assertEquals(Arrays.asList("Late", "Yo"), backedUpBodies());

		pickContact(1);
		chooseDirection(0);
		// With contact 1 picked, direction 0 keeps both types of that contact's three messages.
		assertEquals(Arrays.asList("Ok", "Yo", "Hi"), backedUpBodies());
		chooseDirection(1);
		assertEquals(Arrays.asList("Ok", "Hi"), backedUpBodies());
		chooseDirection(2);
		assertEquals(Arrays.asList("Yo"), backedUpBodies());
		for (String name : new String[] { "In", "Out", "InOut" })
			setFlag(name, false);
		// Clearing all three direction flags while the contact filter stays set gives the
		// contact's three messages again.
		assertEquals(Arrays.asList("Ok", "Yo", "Hi"), backedUpBodies());
	}

	@Test
	public void backupEntriesNameTheSenderTypeAndDay() throws Exception {
		pickContact(1);
		List<String> lines = backup();
		// Each entry opens with a blank line and a sender line giving name and number, with From
		// for incoming and To for outgoing.
		assertEquals(Arrays.asList("", " From :Anna Berg(5551234)", "Type : Incoming"), lines.subList(0, 3));
		assertTrue(lines.get(3).startsWith("Date : Tuesday, "));
		assertEquals(Arrays.asList("Message : Ok", "-----------------------------------",
				" To :Anna Berg(5551234)", "Type : Outgoing"), lines.subList(4, 8));
		assertTrue(lines.get(8).startsWith("Date : Wednesday, "));

		screen.findViewById(R.id.contact).performClick();
		Phone.idleUntilDone();
		// With the filter cleared the first entry is Late to 5550000, which has no contact, so its
		// number also takes the name's place.
		assertEquals(" To :5550000(5550000)", backup().get(1));
	}

	@Test
	public void contactNumberFallsBackToTheId() {
		// An id that matches no contact comes back unchanged.
		assertEquals("99", screen.getContactNumber("99"));
	}

	@Test
	public void backupWithNothingChosenSaysSo() throws Exception {
		pickContact(2);
		chooseDirection(2);
		assertEquals(count(0), text(R.id.count));
		// Contact 2 has only an incoming message, so choosing outgoing leaves none; one file is
		// still written, with no message lines.
		assertTrue(backedUpBodies().isEmpty());
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.NomessagesSelected)));
	}

	@Test
	public void directionDialogPreselectsTheStoredChoice() throws Exception {
		AlertDialog dialog = openDirections();
		// -1 means no item is checked before any choice has been stored.
		assertEquals(-1, dialog.getListView().getCheckedItemPosition());
		dialog.dismiss();
		chooseDirection(2);
		assertEquals(2, openDirections().getListView().getCheckedItemPosition());
	}

	@Test
	public void goProOpensTheProAppsPage() {
		screen.findViewById(R.id.pro_btn).performClick();
		Intent link = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://market.android.com/details?id=com.valrenor.backup_my_text", link.getDataString());
	}

	@Test
	public void bannerShowsTheAdvertiseTextsInTurn() {
		View banner = screen.findViewById(R.id.Scroll);
		// The banner is hidden while paused.
		controller.pause();
		assertEquals(View.GONE, banner.getVisibility());
		controller.resume();
		List<String> shown = new ArrayList<>();
		// Thirty one-second steps of the main looper show each of the seven advertise texts once,
		// in order, and the banner ends hidden.
		for (int second = 0; second < 30; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (banner.getVisibility() == View.VISIBLE && !shown.contains(text(R.id.AdvertiseText)))
				shown.add(text(R.id.AdvertiseText));
		}
		assertTrue(shadowOf(banner).getAnimations().stream().anyMatch(a -> a instanceof ScaleAnimation));
		assertTrue(shadowOf(banner).getAnimations().stream().anyMatch(a -> a instanceof AlphaAnimation));
		List<String> texts = new ArrayList<>();
		for (int id : new int[] { R.string.Advertise, R.string.Advertise1, R.string.Advertise2, R.string.Advertise3,
				R.string.Advertise4, R.string.Advertise5, R.string.Advertise6 })
			texts.add(screen.getString(id));
		assertEquals(texts, shown);
		assertEquals(View.GONE, banner.getVisibility());

		banner.performClick();
		assertEquals("http://market.android.com/details?id=com.valrenor.ultimate_privacy_app",
				shadowOf(screen).getNextStartedActivity().getDataString());

		controller.pause();
		// While the screen is paused the banner stays hidden even after 150 seconds, so the cycle
		// does not run in the background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
		assertEquals(View.GONE, banner.getVisibility());
	}

	private Menu optionsMenu() {
		// A RoboMenu filled by onPrepareOptionsMenu takes the place of the activity's menu; item 0
		// is help and item 1 is rate.
		Menu menu = new RoboMenu(screen);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void helpShowsTheHelpDialog() {
		screen.onOptionsItemSelected(optionsMenu().getItem(0));
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(screen.getString(R.string.app_name), shadowOf(help).getTitle().toString());
		assertEquals(R.drawable.icon, shadowOf(help).getIconId());
		assertEquals(screen.getString(R.string.about_text),
				((TextView) shadowOf(help).getView().findViewById(R.id.tv)).getText().toString());
		assertEquals("Ok", help.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void rateOpensThisAppsPage() {
		screen.onOptionsItemSelected(optionsMenu().getItem(1));
		Intent link = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://market.android.com/details?id=com.valrenor.sms_to_text", link.getDataString());
	}

	@Test
	public void closingResetsTheFilters() throws Exception {
		pickContact(1);
		chooseDirection(1);
		// Destroying the screen clears the contact and direction flags in the shared store.
		controller.pause().stop().destroy();
		for (String name : new String[] { "filterContact", "In", "Out", "InOut" })
			assertFalse(name, flag(name));
	}

	@Test
	public void storeKeepsFlagsAcrossInstances() {
		setFlag("kept", true);
		assertTrue(flag("kept"));
		// A name never written reads as false.
		assertFalse(flag("never set"));
	}
}
