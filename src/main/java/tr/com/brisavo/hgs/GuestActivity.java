/*
 * Start screen for users who are not signed in. It reads the local user_logged table, and if there
 * is exactly one row it forwards to MainActivity and finishes. Otherwise it registers the device
 * with OneSignal as a guest and records the screen view. It then wires buttons that open
 * registration, login, loading and the FAQ page, and each of these also sends an analytics event
 * through sendAnalyticsEvent. A spinner picks the identifier type and reshapes the query field for
 * it. The query button validates the text and hands it, with the stored user id, to Query.
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.hgs.application.HgsApplication;
import tr.com.brisavo.hgs.ui.activity.WebViewActivity;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.HgsGeneral;
import tr.com.brisavo.core.Query;
import tr.com.brisavo.hgs.bannerads.Banner;

/**
 * Implements the slider click listener so banner images can open their links; the page-change
 * callbacks are left empty.
 */
public class GuestActivity extends HgsActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
	static final String TAG = "HGS-GuestActivity";
	DatabaseHandler db;
	Button loginButton;
	Button loadButton;
	Button faqButton;
    Button registerButton;
    TextView txtVersion;
	private int versionCode;
	private String versionName;
	SliderLayout mDemoSlider;
    EditText queryText;
	Button queryButton;
	Spinner loadType;
	/**
	 * Banners whose image URLs onSliderClick compares with the URL of a clicked slide.
	 */
	ArrayList<Banner> bannersShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseHandler(this);
		// Only a row count of exactly one means logged in, so zero rows and several rows both take
		// the guest path.
		Boolean userLogged = (db.CountSql("SELECT id FROM user_logged") == 1) ? true : false;

		if (userLogged) {
			Intent mainActivity = new Intent(this, MainActivity.class);
			mainActivity.setClass(this, MainActivity.class);
			startActivity(mainActivity);
			finish();
		} else {
			OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
			OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);
			OneSignal.setSubscription(true);
			OneSignal.enableSound(true);
			// is_member and user_id are each sent as 0 and then deleted, while is_guest is set to
			// 1, so OneSignal tags mark this device as a guest.
			OneSignal.sendTag("is_member", "0");
			OneSignal.deleteTag("is_member");
			OneSignal.sendTag("user_id", "0");
			OneSignal.deleteTag("user_id");
			OneSignal.sendTag("is_guest", "1");

			OneSignal.promptLocation();

			this.sendScreenName("Anasayfa (Misafir)");

		}

		setContentView(R.layout.activity_guest);
		registerButton = (Button) findViewById(R.id.btnRegister);
		loginButton = (Button) findViewById(R.id.btnLogin);
		loadButton = (Button) findViewById(R.id.btnLoad);
		faqButton = (Button) findViewById(R.id.btnFaq);
		mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        txtVersion = (TextView) findViewById(R.id.txtVersion);

        // The version is read from the package info; if the lookup throws, versionCode stays 0 and
        // versionName stays null.
        String packageName = this.getPackageName();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error getting package info.");
        }
        // After a failed lookup, concatenating the null versionName makes the label read "v null".
        txtVersion.setText("v " + versionName);

		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent registerIntent = new Intent(GuestActivity.this, RegisterActivity.class);
				registerIntent.putExtra("caller", "1");
				// FLAG_ACTIVITY_CLEAR_TOP reuses a RegisterActivity already in the task and closes
				// the activities above it, instead of adding another copy.
				registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GuestActivity.this.startActivity(registerIntent);
				sendAnalyticsEvent("Kayıt Ol");
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent loginIntent = new Intent(GuestActivity.this, LoginActivity.class);
				loginIntent.putExtra("caller", "1");
				// Same clear-top behaviour as the register button, applied to LoginActivity.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GuestActivity.this.startActivity(loginIntent);
				sendAnalyticsEvent("Giriş Yap");
			}
		});

		loadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This intent sets no clear-top flag, unlike the register and login intents.
				Intent loadIntent = new Intent(GuestActivity.this, LoadActivity.class);
				loadIntent.putExtra("caller", "1");
				GuestActivity.this.startActivity(loadIntent);
				sendAnalyticsEvent("Hemen Yükle");
			}
		});

		faqButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the FAQ in the in-app web view, titled with the faq string and pointed at
				// the FAQ link taken from the stored init parameters.
				WebViewActivity.Companion.startActivity(GuestActivity.this, getString(R.string.faq), PreferenceManager.Companion.getInstance(GuestActivity.this).getInitParams().getLink().getFaq());
				sendAnalyticsEvent("Sıkça Sorulan Sorular");
			}
		});


        queryText = (EditText) findViewById(R.id.txtQuery);
        queryButton = (Button) findViewById(R.id.queryButton);
        loadType = (Spinner) findViewById(R.id.selectLoadType);

        // Keeps only letters, digits, underscores and whitespace from each edit, and drops
        // whitespace until a letter, digit or underscore has been accepted. For example, typing "
        // " first yields nothing, but typing "A" then " " keeps both. The flag lives in the filter
        // object, so it carries over between edits.
        InputFilter filter = new InputFilter() {
            boolean canEnterSpace = false;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // When the whole field is a single space, the flag is cleared, so whitespace is
                // rejected again until a non-space character is accepted.
                if(queryText.getText().toString().equals(" ")){
                    canEnterSpace = false;
                }

                StringBuilder builder = new StringBuilder();

                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                        builder.append(currentChar);
                        canEnterSpace = true;
                    }
                    if (Character.isWhitespace(currentChar) && canEnterSpace) {
                        builder.append(currentChar);
                    }
                }

                return builder.toString();
            }

        };

        // setFilters replaces the whole array, so once the spinner listener runs, only its length
        // and all-caps filters apply and this character filter is gone.
        queryText.setFilters(new InputFilter[] { filter });

        loadType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            // Position picks the identifier type: 0 plate, 1 national ID, 2 tax number, 3
            // passport, 4 HGS product number. Each sets its own hint, keyboard class and maximum
            // length.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String hint = "";
                // A position outside 0 to 4 leaves the hint empty and maxLength at 0, and a
                // LengthFilter of 0 rejects every character.
                Integer maxLength = 0;

                if(position == 0) {
                    hint = "06 EPTT 06";
                    queryText.setInputType(InputType.TYPE_CLASS_TEXT);
                    maxLength = 12;
                } else if(position == 1) {
                    hint = "T.C. Kimlik No";
                    queryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    maxLength = 11;
                } else if(position == 2) {
                    hint = "Vergi No";
                    queryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    maxLength = 20;
                } else if(position == 3) {
                    hint = "Pasaport No";
                    queryText.setInputType(InputType.TYPE_CLASS_TEXT);
                    maxLength = 50;
                } else if(position == 4) {
                    hint = "HGS Ürün No";
                    queryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    maxLength = 20;
                }

                queryText.setHint(hint);
                // The text is cleared on every selection, so switching type discards anything
                // already typed.
                queryText.setText(null);
                queryText.setHeight(150);

                // AllCaps uppercases input as it is typed, so "06 eptt 06" becomes "06 EPTT 06",
                // which is 10 characters and fits the plate limit of 12.
                InputFilter[] fArray = new InputFilter[] { new InputFilter.LengthFilter(maxLength), new InputFilter.AllCaps() };
                queryText.setFilters(fArray);
            }

        });

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All spaces are stripped before validation, so "06 EPTT 06" is checked and sent
                // as "06EPTT06".
                String query = queryText.getText().toString().replaceAll(" ", "");
                // The selected item id is compared with the same 0 to 4 codes that the selection
                // listener uses for positions.
                Long selectedLoadType = loadType.getSelectedItemId();

                String errorMessage = "";

                // Empty text after stripping shows an error that names the selected type; an id
                // outside 0 to 4 leaves the quotes in the message empty.
                if(query.length() < 1) {
                    if(selectedLoadType == 0) {
                        errorMessage = "Plaka Numarası";
                    } else if(selectedLoadType == 1) {
                        errorMessage = "T.C. Kimlik Numarası";
                    } else if(selectedLoadType == 2) {
                        errorMessage = "Vergi Numarası";
                    } else if(selectedLoadType == 3) {
                        errorMessage = "Pasaport Numarası";
                    } else if(selectedLoadType == 4) {
                        errorMessage = "HGS Ürün Numarası";
                    }

                    HgsAlertDialog alertDialog = new HgsAlertDialog(GuestActivity.this);
                    AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen geçerli bir '" + errorMessage + "' giriniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (selectedLoadType == 1 && !HgsGeneral.checkTckNo(query)) {
                    HgsAlertDialog alertDialog = new HgsAlertDialog(GuestActivity.this);
                    AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen geçerli bir T.C. Kimlik Numarası giriniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Adding to 0 unboxes the Long, and the cast narrows the result to the int
                    // that Query takes.
                    int lType = (int) (0 + selectedLoadType);
                    // Query gets this activity, the stored user id, the type code and the stripped
                    // text; the new object is not kept in any field.
                    Query queryObject = new Query(GuestActivity.this, db.getUserId(), lType, query);
                }
            }
        });
	}

    /**
     * Sends a Google Analytics event through the application's default tracker, with category
     * "Anasayfa (Misafir)", action "Button Click" and the caller's button title as the label.
     */
    public void sendAnalyticsEvent(String title) {
        HgsApplication application = (HgsApplication) getApplication();

        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Anasayfa (Misafir)")
                .setAction("Button Click")
                .setLabel(title)
                .build());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Opens a view intent for the link of every shown banner whose image URL equals the clicked
     * slide's URL; if several banners match, each starts its own intent.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        for (final Banner banner : bannersShown) {
            if(banner.getImage().equals(slider.getUrl())) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
                startActivity(browserIntent);
            }
        }
    }
}
