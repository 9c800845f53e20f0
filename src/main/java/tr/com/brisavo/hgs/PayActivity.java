/*
 * Collects card details for a balance top-up and forwards them to SecurePaymentActivity. The
 * calling screen supplies the package, product number and prices as intent extras; without extras
 * the screen shows an error and finishes. While open, it listens for GPS fixes when location
 * permission is granted and keeps the last one to attach as coordinates. A text watcher keeps the
 * card number formatted as four dash-separated groups. The pay button checks the fields, requires
 * 16 digits that pass checkLuhn, and then builds the bundle for the next screen.
 */
package tr.com.brisavo.hgs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.regex.Pattern;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.core.FormValidation;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;

/**
 * Bakiye yükleme işleminin geçmeden evvel öğrenilmesi gerekli bilgiler için ekran.
 */
public class PayActivity extends HgsActivity implements View.OnClickListener {

    private EditText txtCCNo, txtCCV, txtName, txtEmail;
    Location mLastLocation;
    private Spinner txtMonth, txtYear;
    private DatabaseHandler db;
    private ScrollView scrollView;
    static final String TAG = "HGS-PayActivity";
    GoogleApiClient mGoogleApiClient;

    /**
     * Filled from the double extras by truncation, so 49.9 becomes 49; they stay 0 when no extras
     * arrive.
     */
    private int selectedLoadBalancePrice = 0;
    private int selectedServiceBalancePrice = 0;
    private int selectedTotalPrice = 0;

    private android.os.Bundle extras;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Button loadButton;

    static final Pattern CODE_PATTERN = Pattern
            .compile("([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");

    @Override
    protected void onDestroy() {
        // Stops GPS delivery so the listener no longer updates mLastLocation after the activity is
        // gone.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Only onLocationChanged keeps data: it overwrites mLastLocation with the newest fix,
        // which onClick later reads for the lat and lon values.
        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(PayActivity.this, "Provider enabled: "+provider, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProviderDisabled(String provider) {
                Toast.makeText(PayActivity.this, "Provider disabled: "+provider, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLocationChanged(Location location) {
                mLastLocation = location;
            }

        };

        // Updates are requested at most every 5000 ms and only after a move of at least 10 meters.
        long minTime = 5000;// ms
        long minDist = 10;// meter

        // Both fine and coarse permission must be granted; if either is missing, only a log line
        // is written, no updates are requested, mLastLocation stays null, and the coordinates are
        // left out of the payment bundle.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            Log.d(TAG, "inside if");
        } else {
            // GPS
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDist,
                    locationListener);

            Log.d(TAG, "requesting updates");
        }

        db = new DatabaseHandler(this);
        txtName = (EditText) findViewById(R.id.txtName);
        txtCCV = (EditText) findViewById(R.id.txtCCV);
        txtCCNo = (EditText) findViewById(R.id.txtCCNo);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtMonth = (Spinner) findViewById(R.id.txtMonth);
        txtYear = (Spinner) findViewById(R.id.txtYear);
        loadButton = (Button) findViewById(R.id.btnPay);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        // This local handler is used only to prefill the e-mail field; if getEmail throws, the
        // field keeps whatever the layout gave it.
        DatabaseHandler db = new DatabaseHandler(this);

        try {
            txtEmail.setText(db.getEmail());
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadButton.setOnClickListener(this);

        Intent intent = getIntent();
        extras = intent.getExtras();

        // Bundle.getDouble returns 0.0 for a missing key, so an absent price becomes 0 rather than
        // failing.
        if (extras != null) {
            Double doubleSelectedLoadBalancePrice = extras
                    .getDouble("selectedLoadBalancePrice");
            Double doubleSelectedServiceBalancePrice = extras
                    .getDouble("selectedServiceBalancePrice");
            Double doubleSelectedTotalPrice = extras
                    .getDouble("selectedTotalPrice");

            selectedLoadBalancePrice = doubleSelectedLoadBalancePrice
                    .intValue();
            selectedServiceBalancePrice = doubleSelectedServiceBalancePrice
                    .intValue();
            selectedTotalPrice = doubleSelectedTotalPrice.intValue();
        } else {
            // Without extras the payment cannot proceed, so dismissing this dialog in any way
            // finishes the activity.
            HgsAlertDialog alertDialog = new HgsAlertDialog(this);
            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog(
                    "Hata",
                    "Bilinmeyen bir hata oluştu. Lütfen tekrar deneyiniz.",
                    "Tamam");
            AlertDialog alert = builder.create();
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            alert.show();
        }

        sendScreenName("Ödeme Yap");

        txtCCNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the field's on-screen y coordinate minus 10 pixels is used as
                // the scroll target; the CCV and e-mail fields below repeat this.
                int[] location = new int[2];
                txtCCNo.getLocationOnScreen(location);

                if (hasFocus == true) {
                    scrollView.smoothScrollTo(0, location[1] - 10);
                }
            }
        });

        // After each edit, if the text is not digits in groups of four separated by dashes, it is
        // rebuilt from its digits. The rewrite triggers this watcher again, and the second pass
        // finds the text correct.
        txtCCNo.addTextChangedListener(new TextWatcher() {

            private static final int TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
            private static final int TOTAL_DIGITS = 16; // max numbers of digits in pattern: 0000 x 4
            private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
            private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
            private static final char DIVIDER = '-';

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "12345" fails the check because index 4 must be '-', so the
                // digits 1 to 5 are rebuilt into "1234-5".
                if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                    s.replace(0, s.length(), buildCorrecntString(getDigitArray(s, TOTAL_DIGITS),DIVIDER_POSITION, DIVIDER));
                }
            }

            // Indexes 4, 9 and 14, where (i+1) is a multiple of 5, must hold the divider and every
            // other index a digit. Any text longer than 19 characters fails.
            private boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
                boolean isCorrect = s.length() <= totalSymbols; // check size of entered string
                for (int i = 0; i < s.length(); i++) { // chech that every element is right
                    if (i > 0 && (i + 1) % dividerModulo == 0) {
                        isCorrect &= divider == s.charAt(i);
                    } else {
                        isCorrect &= Character.isDigit(s.charAt(i));
                    }
                }
                return isCorrect;
            }

            // Slots still holding '\0' from getDigitArray are skipped. A divider follows digit
            // indexes 3, 7 and 11, where (i+1)%4==0, and never index 15, so 16 digits give 19
            // characters.
            private String buildCorrecntString(char[] digits, int dividerPosition, char divider) {
                final StringBuilder formatted = new StringBuilder();

                for (int i = 0; i < digits.length; i++) {
                    if (digits[i] != 0) {
                        formatted.append(digits[i]);
                        if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                            formatted.append(divider);
                        }
                    }
                }

                return formatted.toString();
            }

            // The new array is zero-filled, so missing digits stay '\0'; non-digits are dropped,
            // and digits beyond the size limit are ignored.
            private char[] getDigitArray(final Editable s, final int size) {
                char[] digits = new char[size];
                int index = 0;
                for (int i = 0; i < s.length() && index < size; i++) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index] = current;
                        index++;
                    }
                }
                return digits;
            }
        });

        txtCCV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int[] location = new int[2];
                txtCCV.getLocationOnScreen(location);

                if (hasFocus == true) {
                    scrollView.smoothScrollTo(0, location[1] - 10);
                }
            }
        });

        txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int[] location = new int[2];
                txtEmail.getLocationOnScreen(location);

                if (hasFocus == true) {
                    scrollView.smoothScrollTo(0, location[1] - 10);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        String txtNameString = txtName.getText().toString();
        String txtCCvString = txtCCV.getText().toString();
        String txtCCNoString = txtCCNo.getText().toString();
        String txtEmailString = txtEmail.getText().toString();

        int txtCCNoStringLength = 0;
        // The first gate needs name, CCV and card number to be non-empty; otherwise the generic
        // "fill all fields" dialog is shown.
        if (txtNameString.length() >= 1 && txtCCvString.length() >= 1
                && txtCCNoString.length() >= 1) {
            // Rules are only registered here; they are evaluated later by checkFields, after the
            // card-number checks pass.
            final FormValidation<View> pFields = new FormValidation<View>(
                    PayActivity.this);
            pFields.required(txtName);
            pFields.isNumeric(txtCCV);
            pFields.lengthValidation(txtCCV, 3);
            // E-mail is optional: blank or whitespace-only input skips its format rule.
            if (txtEmailString.trim().length() > 0) {
                pFields.isEmail(txtEmail, true);
            }
            pFields.isNumeric(txtMonth);
            pFields.isNumeric(txtYear);
            // Dashes from the formatter are stripped so that only the 16 digits are counted,
            // checked and forwarded.
            txtCCNoString = txtCCNoString.replaceAll("[^\\d]", "");
            txtCCNoStringLength = txtCCNoString.length();

            // The length check runs before Luhn; a wrong length shows its own message and returns.
            if (txtCCNoStringLength != 16) {
                HgsAlertDialog alertDialog = new HgsAlertDialog(this);
                AlertDialog.Builder builder = alertDialog
                        .AlertGenerateDialog("Hata",
                                "Kredi kartı numarası 16 hane olmalıdır.",
                                "Tamam");

                AlertDialog alert = builder.create();
                alert.show();
                return;
            } else {
                if (!checkLuhn(txtCCNoString)) {
                    HgsAlertDialog alertDialog = new HgsAlertDialog(this);
                    AlertDialog.Builder builder = alertDialog
                            .AlertGenerateDialog("Hata",
                                    "Lütfen kredi kartı numaranızı doğru giriniz.",
                                    "Tamam");

                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (pFields.checkFields()
                        && txtMonth.getSelectedItemId() != 0
                        && txtYear.getSelectedItemId() != 0) {
                    // The package id and the product number come from the extras guaranteed by
                    // onCreate; reaching here without extras would fail.
                    Integer selectedPackageId = extras.getInt("selectedPackage");
                    String[] yearString = getResources().getStringArray(
                            R.array.year_list);
                    // Spinner ids of 0 were rejected above. The month is zero-padded to two
                    // digits, so 3 becomes "03" and 11 stays "11"; card_expiry becomes for example
                    // "03 / " plus the selected year text.
                    long month = txtMonth.getSelectedItemId();
                    String month_end;

                    if (month > 9) {
                        month_end = month + "";
                    } else {
                        month_end = "0" + month;
                    }

                    String year = txtYear.getSelectedItem().toString();
                    Intent securePaymentActivity = new Intent(this,
                            SecurePaymentActivity.class);
                    // CLEAR_TASK clears the existing stack when the secure payment screen starts,
                    // so back does not return to this form.
                    securePaymentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle data = new Bundle();

                    // All values travel as strings. The card number is the dash-free 16-digit
                    // form, and the total is the original double text, for example "49.9", not the
                    // truncated int field.
                    data.putString("user_id", db.getUserId().toString());
                    data.putString("hgs_id",
                            extras.getString("selectedProductNo"));
                    data.putString("products", selectedPackageId.toString());
                    data.putString("card_holder", txtName.getText().toString());
                    data.putString("card_number", txtCCNoString);
                    data.putString("card_ccv", txtCCV.getText().toString());
                    data.putString("card_expiry", month_end + " / " + year);
                    data.putString("email", txtEmail.getText().toString());
                    data.putString("selectedTotalPrice", String.valueOf(extras.getDouble("selectedTotalPrice")));
                    data.putString("selectedProductNo", getIntent().getStringExtra("selectedProductNo"));
                    // Coordinates are added only when a GPS fix arrived while this screen was
                    // open.
                    if(mLastLocation != null) {
                        data.putString("lat", String.valueOf(mLastLocation.getLatitude()));
                        data.putString("lon", String.valueOf(mLastLocation.getLongitude()));
                    }

                    securePaymentActivity.putExtras(data);
                    startActivity(securePaymentActivity);

                } else {

                    HgsAlertDialog alertDialog = new HgsAlertDialog(this);
                    AlertDialog.Builder builder = alertDialog
                            .AlertGenerateDialog("Hata",
                                    "Lütfen tüm alanları eksiksiz doldurunuz.",
                                    "Tamam");

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

        } else {

            HgsAlertDialog alertDialog = new HgsAlertDialog(this);
            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog(
                    "Hata", "Lütfen tüm alanları eksiksiz doldurunuz.", "Tamam");

            AlertDialog alert = builder.create();
            alert.show();

        }

    }


    /**
     * Luhn check: walking from the last digit leftward, every second digit is doubled and reduced
     * to a single digit. The number is valid when the sum is a multiple of 10. Example: "18" gives
     * 8, then 1 doubled to 2, sum 10, valid.
     */
    public static boolean checkLuhn(String ccNumber) {
        int sum = 0;
        boolean alternate = false;
        for (int i = ccNumber.length() - 1; i >= 0; i--) {
            // Each character is parsed on its own, so any non-digit would throw; onClick strips
            // non-digits before calling.
            int n = Integer.parseInt(ccNumber.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    // For doubled values 10 to 18 this equals the sum of the two digits, for
                    // example 14 gives 4+1=5.
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        Log.d(TAG, "Sum: " + sum);
        Log.d(TAG, "sum % 10 == 0: " + ((sum % 10) == 0 ? true : false));
        // An empty string sums to 0 and passes, which is why the caller enforces 16 digits first.
        return (sum % 10 == 0);
    }

}
