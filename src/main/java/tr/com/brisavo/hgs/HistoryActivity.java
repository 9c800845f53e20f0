/*
 * Lists history entries for a chosen date range. On creation it fills both date fields with a
 * default window, the 90 days ending today, and builds a History for that range at once, giving it
 * the list view and the stored user id. Tapping a date field opens a picker; its listener writes
 * the chosen day into a Calendar and then into the field's text. The action-bar search button
 * builds a new History from whatever the two fields hold. The home item closes the screen with a
 * slide animation.
 */
package tr.com.brisavo.hgs;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.History;
import tr.com.brisavo.utils.HistoryListAdapter;

public class HistoryActivity extends HgsActivity {
	public HistoryListAdapter adapter;
	public EditText date1;
	public EditText date2;
	public Calendar editTextCalendar1;
	public Calendar editTextCalendar2;
	public DatePickerDialog.OnDateSetListener date1_dialog_listener;
	public DatePickerDialog.OnDateSetListener date2_dialog_listener;
	private ListView historyListView;
	public DatabaseHandler db;
	private Date newDate; 
	private Date date_now;
	/**
	 * Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale is; History
	 * receives dates in this string form.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		setContentView(R.layout.activity_history);
		// Keeps the soft keyboard hidden when the window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Setup action bar for search
		ImageButton searchButton = setupNavigation();

		historyListView = (ListView) findViewById(R.id.listView1);
		db = new DatabaseHandler(this);
		
		
		date_now = new Date();
	    String strDateNow = format.format(date_now );
		
		final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date_now );
        // Stepping back 90 days gives the default start date; despite its name, weekDate holds
        // this 90-day-old date.
        calendar.add(Calendar.DAY_OF_YEAR,-90);

		newDate = calendar.getTime();
	    String weekDate = format.format(newDate);

		// The first History is built straight away, so the list shows the default range before any
		// search.
		History obj = new History(HistoryActivity.this, historyListView, db.getUserId(), weekDate, strDateNow);
		
		date1 = (EditText)findViewById(R.id.date1);
		date2 = (EditText)findViewById(R.id.date2);
		date1.setText(weekDate);
		date2.setText(strDateNow);

		// Both picker calendars start at the current moment, not at the dates shown in the fields,
		// so each picker first opens on today.
		editTextCalendar1 = Calendar.getInstance();
		editTextCalendar2 = Calendar.getInstance();
		
		// Only year, month and day are set; the picker's month is zero-based, which matches
		// Calendar.MONTH.
		date1_dialog_listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				editTextCalendar1.set(Calendar.YEAR, year);
				editTextCalendar1.set(Calendar.MONTH, monthOfYear);
				editTextCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateEditText1();
			}	 
		};
		
		date2_dialog_listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				editTextCalendar2.set(Calendar.YEAR, year);
				editTextCalendar2.set(Calendar.MONTH, monthOfYear);
				editTextCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateEditText2();
			}	 
		};
		
		date1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(HistoryActivity.this, date1_dialog_listener, editTextCalendar1.get(Calendar.YEAR), editTextCalendar1.get(Calendar.MONTH), editTextCalendar1.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		date2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(HistoryActivity.this, date2_dialog_listener, editTextCalendar2.get(Calendar.YEAR), editTextCalendar2.get(Calendar.MONTH), editTextCalendar2.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		// Only emptiness is checked; both strings go to History exactly as typed, whichever order
		// they are in.
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String date_1 = date1.getText().toString();
				String date_2 = date2.getText().toString();

				if(date_1.length() < 1 || date_2.length() < 1) {
					HgsAlertDialog alertDialog = new HgsAlertDialog(HistoryActivity.this);
					AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen tüm tarih alanlarını doldurunuz.", "Tamam");
					AlertDialog alert = builder.create();
					alert.show();
				} else {
		        	History obj = new History(HistoryActivity.this, historyListView, db.getUserId(), date_1, date_2);
				}
			}
		});

        this.sendScreenName("Geçmiş Yüklemelerim");
	}

	/**
	 * Adds a right-aligned search image button as the action bar's custom view, with a transparent
	 * background and a 40-pixel right margin. It returns the button so onCreate can attach the
	 * search handler.
	 */
	ImageButton setupNavigation() {
		ActionBar actionBar = this.getActionBar();
		// OR-ing in DISPLAY_SHOW_CUSTOM keeps the existing display options and also shows the
		// custom view.
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
		ImageButton searchButton = new ImageButton(actionBar.getThemedContext());
		searchButton.setScaleType(ImageView.ScaleType.CENTER);
		searchButton.setImageResource(R.drawable.navbar_search);
		searchButton.getBackground().setAlpha(0);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		layoutParams.rightMargin = 40;
		searchButton.setLayoutParams(layoutParams);
		actionBar.setCustomView(searchButton);
		return searchButton;
	}

	void updateEditText1() {
		// The three-letter year pattern prints the full year number, so the text matches the
		// yyyy-MM-dd form used for the defaults.
		String myFormat = "yyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		date1.setText(sdf.format(editTextCalendar1.getTime()));
	}

	void updateEditText2() {
		String myFormat = "yyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		date2.setText(sdf.format(editTextCalendar2.getTime()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) item finishes the screen with the slide transition; any other item goes to
		// the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.activity_transition_slide_in_new, R.anim.activity_transition_slide_out_new);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
