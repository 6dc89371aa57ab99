/*
 * Turns the phone's stored SMS messages into a plain-text backup file, with optional filters for
 * one contact and for incoming or outgoing messages. The filter choices are saved as the booleans
 * "filterContact", "InOut", "In" and "Out" in TemporaryDataManager, and every filter change
 * re-runs a count on a worker thread. Each worker posts a Runnable back with runOnUiThread, which
 * updates the labels and dismisses the progress dialog shown just before the thread started. A
 * backup reads the saved flags, builds a list of six-field message arrays from the SMS content
 * provider and appends them to a timestamped file in a folder named after the app. A repeating 150
 * s CountDownTimer cycles a banner while the screen is in the foreground.
 */
package com.valrenor.sms_to_text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Type codes used throughout are "1" for incoming, "2" for outgoing and "3" for no type filter;
 * "3" is never passed to the provider and instead selects the query without a type clause.
 */
public class Main_Screen extends Activity {
	Button backup,proBtn;
	RelativeLayout contact,inOut;
	CheckBox chkbox;
	TextView selectedPerson,selectedType,count,advertiseText;
	boolean filterIn = false;
	private LinearLayout AdLayout;
	boolean filterOut = false;
	private int mCount;
	CountDownTimer advertiseTimer;
	/**
	 * Each getSms* call replaces this list with a new one, fills it and returns it. A message
	 * array holds address, contact name, date, type, status and body at indexes 0 to 5.
	 */
	private ArrayList<String[]> allThreads;
	/**
	 * Request code passed to the contact picker and matched again in onActivityResult.
	 */
	private static final int PICK_CONTACT = 3;
	/**
	 * Phone number of the picked contact, set by setContactLabel on a worker thread and read by
	 * the count and backup workers; null until a contact has been picked.
	 */
	String number_person;
	private String person_name;
	/**
	 * Store for the filter flags and the contact name; each access is wrapped in connectDB and
	 * closeDB.
	 */
	TemporaryDataManager tempDataManager;
	String[] filterType;
	ImageView filterImage;
	
	/**
	 * Shared by every background task: a new dialog is assigned right before each worker starts,
	 * and the completion Runnable dismisses whichever dialog the field holds at that point.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Posted by getAllSmsCount once mCount holds the total number of SMS.
	 */
	private Runnable sms_check_completed = new Runnable(){
	    @Override
	    public void run() {
	    	count.setText(String.valueOf(mCount) + " " + getResources().getString(R.string.SMSSelected));
	        progressDialog.dismiss();
	    }
	};
	
	/**
	 * Posted by setContactLabel after a contact is picked. It saves filterContact as true and
	 * ticks the check box even if the contact cursor returned no row, in which case mCount and
	 * person_name keep their earlier values.
	 */
	private Runnable contact_check_completed = new Runnable(){
	    @Override
	    public void run() {
	    	count.setText( String.valueOf(mCount) + " " + getResources().getString(R.string.SMSSelected));
	    	selectedPerson.setText(person_name);
	    	tempDataManager.connectDB();
	    	tempDataManager.setBoolean("filterContact",true);
			tempDataManager.closeDB();
			chkbox.setChecked(true);
	        progressDialog.dismiss();
	    }
	};
	
	/**
	 * Posted by setLabel once the In/Out filter count is known; SetFilterLabel reads the saved
	 * flags again to pick the label text.
	 */
	private Runnable message_check_completed = new Runnable(){
	    @Override
	    public void run() {
	    	count.setText( String.valueOf(mCount) + " " + getResources().getString(R.string.SMSSelected));
	    	SetFilterLabel();
	        progressDialog.dismiss();
	    }
	};
	
	/**
	 * Posted at the end of every createMsgFile call, after the writer has been closed or the write
	 * has failed.
	 */
	private Runnable backup_completed = new Runnable(){
	    @Override
	    public void run() {
	        progressDialog.dismiss();
	        Toast.makeText(Main_Screen.this, getResources().getString(R.string.BackupCompleted), Toast.LENGTH_LONG).show();
	    } 
	 };
	 
	 /**
	  * Queued by createMsgFile when the message list is null or empty; backup_completed is still
	  * queued after it, so both toasts appear in that order.
	  */
	 private Runnable noMessages = new Runnable(){
		    @Override
		    public void run() {
		        progressDialog.dismiss();
		        Toast.makeText(Main_Screen.this, getResources().getString(R.string.NomessagesSelected), Toast.LENGTH_LONG).show();
		    } 
	 };
	    

	    /**
	     * Binds the views and click handlers, then starts a background count of all SMS so the
	     * counter is filled on first display.
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.main);
	        backup = (Button)findViewById(R.id.backup);
	        proBtn = (Button)findViewById(R.id.pro_btn);
	        contact = (RelativeLayout)findViewById(R.id.contact);
	        chkbox = (CheckBox)findViewById(R.id.chkbox);
	        selectedPerson = (TextView)findViewById(R.id.filterText2);
	        selectedType = (TextView)findViewById(R.id.filterText4);
	        inOut = (RelativeLayout)findViewById(R.id.InOut);
	        count=(TextView)findViewById(R.id.count);
	        tempDataManager=new TemporaryDataManager(this);
	        filterImage=(ImageView)findViewById(R.id.filter2);
	        AdLayout=(LinearLayout)findViewById(R.id.Scroll);
	        advertiseText=(TextView)findViewById(R.id.AdvertiseText);
	        
	        
	        
	        
	        // The banner and the pro button each open an external listing page with ACTION_VIEW.
	        AdLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.valrenor.ultimate_privacy_app"));
					startActivity(link);
				}
			});
	        
	        proBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.valrenor.backup_my_text"));
					startActivity(link);
				}
			});
	        
	        // Runs the backup off the UI thread, since every message needs a provider query plus a
	        // contact lookup and a file write.
	        backup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					progressDialog = ProgressDialog.show(Main_Screen.this, "", 
		    				getResources().getString(R.string.backup_progress));
					new Thread() {
				        @SuppressWarnings("static-access")
						public void run() {
				        	tempDataManager.connectDB();
				        	// The saved flags are tested in the order InOut, In, Out, so if more
				        	// than one is set the broadest choice wins. With no type flag set, the
				        	// contact's messages or all messages are backed up.
				        	if(tempDataManager.getBoolean("filterContact"))
				        	{
				        		 if(tempDataManager.getBoolean("InOut"))
					        	    	createMsgFile(getSmsonNumber(number_person));
					        		else if(tempDataManager.getBoolean("In"))
					        	    	createMsgFile(getSmsonNumberAndType(number_person,"1"));
					        		else if(tempDataManager.getBoolean("Out"))
					        	    	createMsgFile(getSmsonNumberAndType(number_person,"2"));
					        		else
					        			createMsgFile(getSmsonNumber(number_person));
				        	}
				        	else
				        	{
				        		 // With no contact filter, type "3" queries the whole SMS table
				        		 // without a type clause.
				        		 if(tempDataManager.getBoolean("InOut"))
					        	    	createMsgFile(getSmsonType("3"));
					        		else if(tempDataManager.getBoolean("In"))
					        	    	createMsgFile(getSmsonType("1"));
					        		else if(tempDataManager.getBoolean("Out"))
					        	    	createMsgFile(getSmsonType("2"));
					        		else
					        			createMsgFile(getSmsonType("3"));
				        	}
				        	
				        	tempDataManager.closeDB();
				        }
					}.start();

				}
			});
	        
	        // Works as a toggle. With no contact filter it opens the system contact picker, and
	        // the result arrives in onActivityResult. With a contact filter it clears the filter,
	        // resets the label and recounts all messages.
	        contact.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					tempDataManager.connectDB();
					// The flag is read before any change; the else branch opens and closes the
					// store again around its write.
					if (tempDataManager.getBoolean("filterContact") == false)
					{
						Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			            startActivityForResult(intent, PICK_CONTACT);
					}
					else
					{
						tempDataManager.connectDB();
						tempDataManager.setBoolean("filterContact",false);
						tempDataManager.closeDB();
						chkbox.setChecked(false);
						selectedPerson.setText(getResources().getString(R.string.inout));
						progressDialog = ProgressDialog.show(Main_Screen.this, "", 
			    				getResources().getString(R.string.Searching));
						new Thread() {
					        public void run() {
					        	getAllSmsCount();
					        }
						}.start();
					}
					tempDataManager.closeDB();

				}
			});
	        
	        // Opens a single-choice dialog whose rows map to type codes: row 0 to "3", row 1 to
	        // "1" and row 2 to "2". The pick is saved as exactly one true flag, and the count is
	        // then redone in the background with number_person, which only matters if the contact
	        // filter is on.
	        inOut.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// set the alert dialog menu
				AlertDialog.Builder builder = new AlertDialog.Builder(Main_Screen.this);
				builder.setTitle(getResources().getString(R.string.SelectFilter));
				// FilterStatus gives the pre-checked row, and -1 leaves every row unchecked when
				// no type filter has been saved.
				builder.setSingleChoiceItems(getResources().getStringArray(R.array.filter), FilterStatus(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each branch writes all three flags so the store never holds two type
						// choices from this dialog at once.
						if(which == 0)
						{
							tempDataManager.connectDB();
							tempDataManager.setBoolean("In",false);
							tempDataManager.setBoolean("Out",false);
							tempDataManager.setBoolean("InOut",true);
							tempDataManager.closeDB();
							progressDialog = ProgressDialog.show(Main_Screen.this, "", 
				    				getResources().getString(R.string.Searching));
							new Thread() {
						        public void run() {
						        	setLabel(number_person,"3");
						        }
							}.start();
						}
						else if(which == 1)
						{
							tempDataManager.connectDB();
							tempDataManager.setBoolean("In",true);
							tempDataManager.setBoolean("Out",false);
							tempDataManager.setBoolean("InOut", false);
							tempDataManager.closeDB();
							progressDialog = ProgressDialog.show(Main_Screen.this, "", 
				    				getResources().getString(R.string.Searching));
							new Thread() {
						        public void run() {
						        	setLabel(number_person,"1");
						        }
							}.start();
						}
						else
						{
							tempDataManager.connectDB();
							tempDataManager.setBoolean("In",false);
							tempDataManager.setBoolean("Out",true);
							tempDataManager.setBoolean("InOut", false);
							tempDataManager.closeDB();
							progressDialog = ProgressDialog.show(Main_Screen.this, "", 
				    				getResources().getString(R.string.Searching));
							new Thread() {
						        public void run() {
						        	setLabel(number_person,"2");
						        }
							}.start();
						}
						// Closes the chooser as soon as a row is tapped, so no confirm button is
						// needed.
						dialog.dismiss();
					} 
				});
				AlertDialog alert = builder.create();
				// show the alert dialog menu
				alert.show();
					
				}
			});
	        
	        // First count at start-up; sms_check_completed fills the counter and dismisses this
	        // dialog.
	        progressDialog = ProgressDialog.show(Main_Screen.this, "", 
    				getResources().getString(R.string.Searching));
	        new Thread() {
		        public void run() {
		        	getAllSmsCount();
		        }
			}.start();
	    }
	 
	    
	    /**
	     * Only a successful PICK_CONTACT result starts a lookup. A cancelled picker leaves the
	     * flags and labels as they were.
	     */
	    @Override
	    public void onActivityResult(int reqCode, int resultCode, Intent data) {
	        super.onActivityResult(reqCode, resultCode, data);

	        switch (reqCode) {
	            case (PICK_CONTACT) :
	                if (resultCode == Activity.RESULT_OK) {
	                    Uri contactData = data.getData();
	                    progressDialog = ProgressDialog.show(Main_Screen.this, "", 
	        				getResources().getString(R.string.Searching));
	                    new Thread() {
	        		        public void run() {
	        		        	 setContactLabel(contactData); 
	        		        }
	        			}.start();
	                }
	                break;
	        }
	    }
	    
	   /**
	    * Worker-thread count for the In/Out dialog. It reads filterContact to choose between a
	    * count for one address and a count over all messages, stores the result in mCount and
	    * posts message_check_completed to show it.
	    */
	   private void setLabel(String number, String type)
	   {
		   boolean contactFiltered = false;
		   tempDataManager.connectDB();
		   contactFiltered = tempDataManager.getBoolean("filterContact");
		   tempDataManager.closeDB();
    	   if(contactFiltered)
    	   {
    		   mCount = getSmsCountonNumberAndType(number,type);
    	   } 
    	   else
       	    { 
    		   mCount = getSmsCountonType(type);
       	    }
    	   
    	   runOnUiThread(message_check_completed);
	   }
	    
	    /**
	     * Worker-thread lookup of a picked contact. It reads the contact's id and display name
	     * from the picker URI, resolves the id to a phone number and counts that number's
	     * messages. The name is also saved under "ContactName".
	     */
	    private void setContactLabel(Uri chkcontactUri)
	    {
	    	String id,name ;
            // getting contact id to determine if contact has any sms
            Cursor c = managedQuery(chkcontactUri, null, null, null, null);
            if (c.moveToFirst())
			{
				id = c.getString(c.getColumnIndex("_id"));
				name = c.getString(c.getColumnIndexOrThrow("display_name"));
				// getContactNumber returns the last phone row found for the id, or the id itself
				// when the contact has no number, so the later address query then matches nothing.
				number_person = getContactNumber(id);
				person_name = name;
				tempDataManager.connectDB();
				tempDataManager.setString("ContactName", name);
				tempDataManager.closeDB();
				mCount = getSmsCountonNumber(number_person);
			}
            
            runOnUiThread(contact_check_completed);
	    }
	    
	    /**
	     * Counts the messages whose address equals the number exactly, so the same person stored
	     * in another number format is not counted. An empty cursor gives 0.
	     */
	    private int getSmsCountonNumber(String number) {

	        Uri uriSMS = Uri.parse("content://sms");
	        Cursor cursor = getContentResolver().query(uriSMS, null,"address=?", new String[] {number}, "_id DESC");
	      
	        if (cursor.moveToFirst()) 
	        	 return cursor.getCount();
	        else
	        	return 0;
	    }
	    
/**
 * Newest first because of the "_id DESC" order. Each row costs an extra contacts query in
 * getContactName.
 */
private ArrayList<String[]> getSmsonNumber(String number) {
	        Uri uriSMS = Uri.parse("content://sms");
	        this.allThreads = new ArrayList<String[]>();

	        Cursor cursor = getContentResolver().query(uriSMS, null,"address=?", new String[] {number}, "_id DESC");
	        
	        while(cursor.moveToNext()) 
	        {
	        	// Fixed column positions are read from the provider row; the type at index 3 is
	        	// what createMsgFile tests to label a message Incoming or Outgoing.
	        	String[] msg = {	cursor.getString(2),	//# : Phone Number
	                				getContactName(cursor.getString(2)),	// Contact Name
	                				cursor.getString(4),	// # : Date
	                				cursor.getString(8), //# : Type
	                				cursor.getString(10),//# : status
	                				cursor.getString(11) //: body
	        				};
	        	allThreads.add(msg);
	        }
	        
	        cursor.close();
	        return allThreads;
	    }

   /**
    * Counts across all addresses; "3" drops the type clause, so for example "1" counts only rows
    * with type 1.
    */
   private int getSmsCountonType(String type) {
	        Uri uriSMS = Uri.parse("content://sms");
	        Cursor cursor;
	        if(type.equals("3"))
	        	cursor = getContentResolver().query(uriSMS, null, null, null, "_id DESC");
	        else
	        	cursor = getContentResolver().query(uriSMS, null,"type=?", new String[] {type}, "_id DESC");
	        if (cursor.moveToFirst()) 
	        	 return cursor.getCount();
	        else
	        	return 0;
	    }
	    
/**
 * Same row mapping as getSmsonNumber, but over every address; for "3" the whole table is returned.
 */
private ArrayList<String[]> getSmsonType(String type) {
	        Uri uriSMS = Uri.parse("content://sms");
	        this.allThreads = new ArrayList<String[]>();
	        Cursor cursor;
	        if(type.equals("3"))
	        	cursor = getContentResolver().query(uriSMS, null, null, null, "_id DESC");
	        else
	        	cursor = getContentResolver().query(uriSMS, null,"type=?", new String[] {type}, "_id DESC");
	        while(cursor.moveToNext()) 
	        {
	        	String[] msg = {	cursor.getString(2),	//# : Phone Number
	                				getContactName(cursor.getString(2)),	// Contact Name
	                				cursor.getString(4),	// # : Date
	                				cursor.getString(8), //# : Type
	                				cursor.getString(10),//# : status
	                				cursor.getString(11) //: body
	        				};
	        	allThreads.add(msg);
	        }
	        cursor.close();
	        return allThreads;
	    }
	    
/**
 * Contact-filtered count. Type "3" falls back to the address-only query, the same as
 * getSmsCountonNumber.
 */
private int getSmsCountonNumberAndType(String number,String type) {
	        Uri uriSMS = Uri.parse("content://sms");
	        Cursor cursor;
	        if(type.equals("3"))
	        	cursor = getContentResolver().query(uriSMS, null,"address=?", new String[] {number}, "_id DESC");
	        else
	        	cursor = getContentResolver().query(uriSMS, null,"address=? and type=?", new String[] {number,type}, "_id DESC");
	
	        if (cursor.moveToFirst()) 
	        	 return cursor.getCount();
	        else
	        	return 0;

	    }
	    
    /**
     * Contact- and type-filtered list used by the backup for the In and Out choices.
     */
    private ArrayList<String[]> getSmsonNumberAndType(String number,String type) {
		        Uri uriSMS = Uri.parse("content://sms");
		        this.allThreads = new ArrayList<String[]>();
		        
		        Cursor cursor;
		        if(type.equals("3"))
		        	cursor = getContentResolver().query(uriSMS, null,"address=?", new String[] {number}, "_id DESC");
		        else
		        	cursor = getContentResolver().query(uriSMS, null,"address=? and type=?", new String[] {number,type}, "_id DESC");
		        
		        while(cursor.moveToNext()) 
		        {
		        	String[] msg = {	cursor.getString(2),	//# : Phone Number
		        						getContactName(cursor.getString(2)),	// Contact Name
		        						cursor.getString(4),	// # : Date
		        						cursor.getString(8), //# : Type
		        						cursor.getString(10),//# : status
		        						cursor.getString(11) //: body
        							 };
		        	allThreads.add(msg);
		        }
		        
		        cursor.close();
		        return allThreads;
	    }
    
	    /**
	     * Resets mCount before the query so an empty table shows 0, then posts sms_check_completed
	     * from the worker thread.
	     */
	    private void getAllSmsCount() {
	        Uri uriSMS = Uri.parse("content://sms");
	        mCount = 0;
	        Cursor cursor = getContentResolver().query(uriSMS, null, null, null, "_id DESC");
	        
	        if (cursor.moveToFirst()) 
	        	 mCount = cursor.getCount();
	        
	        cursor.close();
	        runOnUiThread(sms_check_completed);
	    }
	    
	    /**
	     * Looks up the display name for an exact phone-number match. If several phone rows match,
	     * the last one read wins; with none the raw address is returned unchanged.
	     */
	    public String getContactName(String address) {
	    	String name = address;
	        Cursor dbCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	        														new String[] { "display_name", "contact_id"},
	                																"data1=?", 
	                																new String[] { address }, null);
	        while (dbCursor.moveToNext()) {
	            name = dbCursor.getString(0);
	        }
	        dbCursor.close();
	        return name;
	    }
	    
	    /**
	     * Returns the phone number for a contact id. With several numbers the last row wins, and
	     * with none the id string is returned.
	     */
	    public String getContactNumber(String id) {
	    	String number = id;
	        Cursor dbCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	        														new String[] { "data1", "contact_id"},
	                																"contact_id=?", 
	                																new String[] { id }, null);
	        while (dbCursor.moveToNext()) {
	            number = dbCursor.getString(0);
	        }
	        dbCursor.close();
	        return number;
	    }
	    
	    /**
	     * Writes one text block per message. Index 3 chooses "From" for type "1" and "To" for
	     * every other type, and the date and body come from indexes 2 and 5. The file is opened
	     * before the list is checked, so an empty or null list still creates or touches the file.
	     */
	    public void createMsgFile(ArrayList<String[]> messages) {
	    	String applicationName = getResources().getString(R.string.app_name);
	    	// The app name is made usable as a folder name: "!" and "-" are removed, and commas
	    	// and spaces become "_"; for example "A, B!" becomes "A__B".
	    	applicationName = applicationName.replaceAll("!", "").replaceAll(",", "_").replaceAll(" ", "_").replaceAll("-", "");
	    	String path = createFolderonsdcard("/sdcard/" + applicationName );
	    	Calendar d = Calendar.getInstance();
	    	// Day and year are not padded, while the hour and minute are padded to two digits: day
	    	// 5, month index 2, hour 9 and minute 7 give "5-Mar-" plus the year, then "_09-07".
	    	String today = String.valueOf(d.get(Calendar.DAY_OF_MONTH)) + "-"+ getMonthName(d.get(Calendar.MONTH)) + "-" + String.valueOf(d.get(Calendar.YEAR))+ "_"+ padTwoDigits(d.get(Calendar.HOUR_OF_DAY))+ "-"+padTwoDigits(d.get(Calendar.MINUTE)); 
	    	String fileName=path+"/"+today+".txt";
	    	System.out.println(fileName);
	    	try {
	    		
	    		// Opened in append mode, so two backups within the same minute add to the same
	    		// file instead of replacing it.
	    		FileWriter fileWriter=new FileWriter(fileName,true);
	    		BufferedWriter out = new BufferedWriter(fileWriter);
	    		String type;
	    		if(messages != null)
	    		{
    				if(messages.size() != 0)
    				{
    					for(int x = 0; x < messages.size(); x++)
			    		{
			    			String[] msg = messages.get(x);
							if(msg[3].equals("1"))
							{	out.append("\n From :" + msg[1]  + "(" + msg[0]+ ")");
								type = "Incoming";
							}
							else
							{	out.append("\n To :" + msg[1]  + "(" + msg[0]+ ")");
								type = "Outgoing";
							}
							
							out.append("\nType : " + type);
							out.append("\nDate : " + getDateString(msg[2]));
							out.append("\nMessage : " + msg[5]);
							out.append("\n-----------------------------------");
			    		}
    				}
    				else
    					runOnUiThread(noMessages);
	    		}
	    		else
	    			runOnUiThread(noMessages);
	    		// Flushing and closing happen only on the success path; on an IOException the
	    		// stack trace is printed and backup_completed is still posted below.
	    		out.flush();
	    		out.close();

	    	 } catch (FileNotFoundException e) {
    			 e.printStackTrace();	 
	    	 } catch (IOException e) {
	    		 e.printStackTrace();
	    	 }
	    	 
	    	 runOnUiThread(backup_completed);
	    }
	    
	    /**
	     * mkdir creates only the last folder level and its result is not checked; the path string
	     * is returned either way.
	     */
	    private String createFolderonsdcard(String folderName) {
	    	File newFolder = new File(folderName);

	    	//If the folder doesn't exist, create it
	    	if(!newFolder.exists()) {
	    	    newFolder.mkdir();
	    	}
	    	
	    	return newFolder.getPath();
	    }
	    
	    /**
	     * The message date is a count of milliseconds since the epoch. The weekday name comes
	     * first, then the locale-formatted date and time.
	     */
	    private String getDateString(String date)
	    {
	    		long utcdate = Long.parseLong(date);
	            Date datenew = new Date(utcdate);
	            return getDay(datenew.getDay()) +", " + datenew.toLocaleString();
	    }
	    
	    /**
	     * Date.getDay returns 0 for Sunday through 6 for Saturday, so days_array must list at
	     * least seven names starting with Sunday.
	     */
	    private String getDay(int day)
	    {
	    	String dayName[]=getResources().getStringArray(R.array.days_array);
	    	return dayName[day];
	    }
	    
	    /**
	     * Calendar.MONTH is zero-based, so 0 gives "Jan" and 8 gives "Sept".
	     */
	    private String getMonthName(int month)
	    {
	    	String monthName[]={"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
	    	return monthName[month];
	    }
	    
	    /**
	     * Values 0 to 9 get a leading zero, so 7 becomes "07"; 10 and above, and negative numbers,
	     * are returned as they are.
	     */
	    private String padTwoDigits(int number)
	    {
	    	for(int i = 0 ; i < 10 ;i++)
	    	{
	    		if(number == i)
	    		{
	    			return 0 +  String.valueOf(number) ;
	    		}
	    	}
	    	
	    	return String.valueOf(number);
	    }
	    
	    /**
	     * Starts the banner cycle only when no timer is running, so resuming never stacks two
	     * timers.
	     */
	    protected void onResume() {
	    	if(advertiseTimer==null){
	    		Advertise();}
	    	super.onResume();
	    }
	    
	    /**
	     * Stops the cycle and hides the banner while the activity is off screen. The timer is
	     * nulled so onResume starts a fresh 150 s cycle.
	     */
	    protected void onPause() {
	    	if(advertiseTimer != null){
	    		advertiseTimer.cancel();
	    		advertiseTimer =null;
	    		
	    		AdLayout.setVisibility(View.GONE);
	    	}
	    	super.onPause();
	    }
	    
	    /**
	     * Clears all four filter flags so the next launch starts unfiltered, matching the
	     * all-messages count that onCreate shows.
	     */
	    protected void onDestroy() {
	    	super.onDestroy();
	    	 tempDataManager.connectDB();
			 tempDataManager.setBoolean("filterContact", false); 
			 tempDataManager.setBoolean("In", false); 
			 tempDataManager.setBoolean("Out", false); 
			 tempDataManager.setBoolean("InOut", false); 
			 tempDataManager.closeDB();
	    	if(advertiseTimer != null){
	    		advertiseTimer.cancel();
	    		AdLayout.setVisibility(View.GONE);
	    	advertiseTimer =null;
	    	}
	    }
	    
	    /**
	     * Maps the saved flags to the dialog row: InOut gives 0, In gives 1, Out gives 2, and none
	     * gives -1. The checks follow the same order as the backup.
	     */
	    private int FilterStatus()
	    {
	    	boolean inOutChosen =false;
	    	boolean inChosen =false;
	    	boolean outChosen =false;
	    	
	    	tempDataManager.connectDB();
	    	inOutChosen = tempDataManager.getBoolean("InOut");
	    	inChosen = tempDataManager.getBoolean("In");
	    	outChosen = tempDataManager.getBoolean("Out");
	    	tempDataManager.connectDB();
	    	
	    	if(inOutChosen)
	    		return 0;
	    	else if(inChosen)
	    		return 1;
	    	else if(outChosen)
	    		return 2;
	    	else
	    		return -1;
	    }
	    
	    /**
	     * Uses the same precedence as FilterStatus to pick the label from the filter array, and
	     * falls back to the R.string.inout text when no type flag is set.
	     */
	    private void SetFilterLabel()
	    {
	    	String filterType[] = getResources().getStringArray(R.array.filter);
	    	boolean inOutChosen =false;
	    	boolean inChosen =false;
	    	boolean outChosen =false;
	    	
	    	tempDataManager.connectDB();
	    	inOutChosen = tempDataManager.getBoolean("InOut");
	    	inChosen = tempDataManager.getBoolean("In");
	    	outChosen = tempDataManager.getBoolean("Out");
	    	tempDataManager.connectDB();
	    	
	    	if(inOutChosen)
	    		selectedType.setText(filterType[0]);
	    	else if(inChosen)
	    		selectedType.setText(filterType[1]);
	    	else if(outChosen)
	    		selectedType.setText(filterType[2]);
	    	else
	    		selectedType.setText(getResources().getString(R.string.inout));
	    }
	    
	    /**
	     * The cycle restarts itself from onFinish, so it repeats every 150 s until onPause or
	     * onDestroy cancels it.
	     */
	    private void Advertise()
	    {
	    	final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
	    	final Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
	    	// The timer runs 150 s and ticks every second. secondsLeft is the whole seconds left, so the
	    	// first tick reads 149. The banner shows at 149, changes text every 4 s down to 125
	    	// and hides at 121, so it is visible for about 28 s of each cycle. Each step fires
	    	// only if a tick lands on that exact second.
	    	advertiseTimer=new CountDownTimer(150000,1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division drops the part-second, so 149999 ms left reads as 149.
					int secondsLeft = (int)(millisUntilFinished/1000);
					
					if(secondsLeft == 149)
					{
						advertiseText.setText(getResources().getString(R.string.Advertise));
						AdLayout.setVisibility(View.VISIBLE);
						AdLayout.startAnimation(scaleAnimation);
					}
					else if(secondsLeft == 145)
					{
						AdLayout.startAnimation(alphaAnimation);
					    advertiseText.setText(getResources().getString(R.string.Advertise1));
					}
					else if(secondsLeft == 141)
					{
						AdLayout.startAnimation(alphaAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise2));
					}
					else if(secondsLeft == 137)
					{
						AdLayout.startAnimation(alphaAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise3));
					}
					else if(secondsLeft == 133)
					{
						AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise4));
					}
					else if(secondsLeft == 129)
					{
						AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise5));
					}
					else if(secondsLeft == 125)
					{
						AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise6));
					}
					else if(secondsLeft == 121)
						{
						AdLayout.setVisibility(View.GONE);
					}
				}
				
				// Creates and assigns a new timer, so advertiseTimer always refers to the cycle
				// that is currently running.
				@Override
				public void onFinish() {
					Advertise();
				}
			}.start();
	    	
	    }
	    
	    /**
	     * The menu is cleared before the items are added because this runs each time the menu
	     * opens; without it the items would build up.
	     */
	    public boolean onPrepareOptionsMenu(Menu menu) {
	    	super.onPrepareOptionsMenu(menu);
	    	menu.clear();
	        menu.add(0,0,0,"Help").setIcon(android.R.drawable.ic_dialog_info);
	        menu.add(0, 1, 0, "Rate this app").setIcon(android.R.drawable.star_on);
	       
	        return true;
	    }
	    
	    /**
	     * Item id 0 opens the help layout in a dialog, and id 1 opens the app's listing page.
	     */
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	
	        switch (item.getItemId()) {
	            case 0:
	    	        View viewlayout = getLayoutInflater().inflate(R.layout.help, null); 
	    	        AlertDialog.Builder dbuilder = new AlertDialog.Builder(Main_Screen.this);
	    	        dbuilder.setView(viewlayout);
	    	        dbuilder.setTitle(R.string.app_name);
	    	        dbuilder.setIcon(R.drawable.icon);
	    	        AlertDialog alertDialog = dbuilder.create();
	    	        // The empty listener is enough, since pressing an AlertDialog button dismisses
	    	        // the dialog.
	    	        alertDialog.setButton("Ok",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}});
	    	         alertDialog.show();
	           break;
	            case 1:
	            	
	            	Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.valrenor.sms_to_text"));
					startActivity(link);
	           break;

	        }
	        return true;
	    }
}
