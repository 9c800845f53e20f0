/*
 * Lets the user run a query by identifier. A spinner picks one of five types, and its listener
 * adjusts the text field's hint, keyboard and length limit. The button validates the text and
 * passes it, with the stored user id, to Query. A character filter set at start limits input to
 * letters, digits, underscores and spaces until the first spinner selection replaces it. The
 * screen view is recorded as "Bakiye Sorgula".
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.HgsGeneral;
import tr.com.brisavo.core.Query;

public class LoadActivity extends HgsActivity {
    DatabaseHandler db;
    Spinner loadType;
    EditText queryText;
    Button queryButton;
   	LinearLayout generalLayout;
    String platePattern;
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, false);
        setContentView(R.layout.activity_query);
        // The database handler is built on the application context rather than the activity.
        db = new DatabaseHandler(getApplicationContext());

        queryText = (EditText) findViewById(R.id.txtQuery);
        queryButton = (Button) findViewById(R.id.queryButton);
        loadType = (Spinner) findViewById(R.id.selectLoadType);
        generalLayout = (LinearLayout) findViewById(R.id.LinearLayout1);

        // Accepts letters, digits and underscores, and accepts whitespace only after one of those
        // has been entered. For instance, a leading space is dropped, but "B " keeps its space.
        // The flag persists in the filter between edits.
        InputFilter filter = new InputFilter() {
            boolean canEnterSpace = false;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // A field holding just one space resets the flag, so whitespace is blocked again
                // until a letter, digit or underscore is typed.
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

        // The spinner listener's later setFilters call overwrites this array, removing the
        // character filter.
        queryText.setFilters(new InputFilter[] { filter });

        loadType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String hint = "";
                // Any other position keeps maxLength at 0, and the resulting LengthFilter then
                // blocks all typing.
                Integer maxLength = 0;

                // Positions 0 to 4 map to plate, national ID, tax number, passport and HGS product
                // number, each with its own hint, keyboard class and length cap: 12, 11, 20, 50
                // and 20.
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
                // Every selection empties the field, so a value typed under the previous type is
                // lost.
                queryText.setText(null);
                queryText.setHeight(150);

                // The length cap and uppercasing replace the earlier filter; lowercase plate
                // letters are uppercased as they are typed.
                InputFilter[] fArray = new InputFilter[] { new InputFilter.LengthFilter(maxLength), new InputFilter.AllCaps() };
                queryText.setFilters(fArray);
            }

        });

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = queryText.getText().toString();
                // The item id is checked against the 0 to 4 type codes that the spinner listener
                // uses for positions.
                Long selectedLoadType = loadType.getSelectedItemId();

                // Remove spaces
                query = query.replaceAll(" ", "");

                String errorMessage = "";

                // An empty value after space removal triggers an error naming the selected type,
                // and the name is blank for ids outside 0 to 4.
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

                    HgsAlertDialog alertDialog = new HgsAlertDialog(LoadActivity.this);
                    AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen geçerli bir '" + errorMessage + "' giriniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (selectedLoadType == 1 && !HgsGeneral.checkTckNo(query)) {
                    HgsAlertDialog alertDialog = new HgsAlertDialog(LoadActivity.this);
                    AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen geçerli bir 'T.C. Kimlik Numarası' giriniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Adding the Long to 0 unboxes it to long, and the cast narrows that to int.
                    int lType = (int) (0 + selectedLoadType);
                    // Query receives this activity, the stored user id, the type code and the
                    // space-free text; nothing keeps the returned object.
                    Query queryObject = new Query(LoadActivity.this, db.getUserId(), lType, query);
                }
            }
        });

        this.sendScreenName("Bakiye Sorgula");
    }

}
