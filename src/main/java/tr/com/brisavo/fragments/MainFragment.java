/*
 * Home screen fragment: it inflates the main layout, clears stored sessions once per install's
 * preferences, and shows the user's name and the app version. Four buttons open the load, history,
 * saved tags and FAQ screens, and each one logs an analytics event. The query form ties a spinner
 * to a text field. Each spinner choice sets the hint, the input type, the maximum length and the
 * filters, and the query button checks the input before starting a Query lookup. A banner slider
 * click opens the link of the banner whose image URL matches the clicked slide.
 */
package tr.com.brisavo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.hgs.application.HgsApplication;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.HgsGeneral;
import tr.com.brisavo.core.Query;
import tr.com.brisavo.hgs.ui.activity.WebViewActivity;
import tr.com.brisavo.hgs.HistoryActivity;
import tr.com.brisavo.hgs.LoadActivity;
import tr.com.brisavo.hgs.MyTagsActivity;
import tr.com.brisavo.hgs.R;
import tr.com.brisavo.hgs.bannerads.Banner;

/**
 * The page-change callbacks are left empty; only the slider click is handled.
 */
public class MainFragment extends Fragment implements BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener {
    Button loadButton;
    Button historyButton;
    Button myTagsButton;
    Button faqButton;
    Button queryButton;
    TextView txtName;
    TextView txtVersion;
    FragmentManager mainFragment;
    SliderLayout mDemoSlider;
    /**
     * Looked up by onSliderClick to map a clicked slide's image URL back to its banner link.
     */
    ArrayList<Banner> bannersShown;
    private String versionName;
    private int versionCode;
    /**
     * Local database handler that supplies the user name, the user id and the session data.
     */
    DatabaseHandler db;
    EditText queryText;
    Spinner loadType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        db = new DatabaseHandler(getActivity());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The flag is stored only after the first clearing, so later creations of this fragment
        // take the else branch and keep their sessions.
        final boolean hasCleared = prefs.getBoolean("has_cleared_sessions", false);
        if(!hasCleared){
            db.clearSessions();
            Log.d("Sessions","Count: "+db.getSessionCount()+" - Cleared");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("has_cleared_sessions", true);
            // commit writes synchronously, so the flag is persisted before the view finishes
            // building.
            editor.commit();
        } else {
            Log.d("Sessions","Count: "+db.getSessionCount()+" - Already cleared before");
        }
        loadButton = (Button) rootView.findViewById(R.id.btnLoad);
        historyButton = (Button) rootView.findViewById(R.id.btnHistory);
        myTagsButton = (Button) rootView.findViewById(R.id.btnMyTags);
        faqButton = (Button) rootView.findViewById(R.id.btnFaq);

        // Getting Name
        txtName = (TextView) rootView.findViewById(R.id.txtName);
        txtName.setText(db.getUserName());

        // Getting version
        try
        {
            String packageName = getActivity().getPackageName();
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            this.versionCode    = pInfo.versionCode;
            this.versionName    = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing package only gets logged; the version fields keep their defaults and the
            // label below is still set.
            Log.e("Rollbar", "Error getting package info.");
        }
        txtVersion = (TextView) rootView.findViewById(R.id.txtVersion);
        txtVersion.setText("v "+versionName);

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loadIntent = new Intent(getActivity(), LoadActivity.class);
                // Each of the three screens receives the same "caller" value "1".
                loadIntent.putExtra("caller", "1");
                startActivity(loadIntent);
                sendAnalyticsEvent("Hemen Yükle");
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
                historyIntent.putExtra("caller", "1");
                startActivity(historyIntent);
                sendAnalyticsEvent("Geçmiş Yüklemelerim");
            }
        });

        myTagsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myTagsIntent = new Intent(getActivity(), MyTagsActivity.class);
                myTagsIntent.putExtra("caller", "1");
                startActivity(myTagsIntent);
                sendAnalyticsEvent("Kayıtlı Etiketlerim");
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ URL comes from the app's own PreferenceManager singleton (not
                // android.preference), reading the link from its stored init parameters.
                WebViewActivity.Companion.startActivity(getActivity(), getString(R.string.faq), tr.com.brisavo.hgs.PreferenceManager.Companion.getInstance(getActivity()).getInitParams().getLink().getFaq());
                sendAnalyticsEvent("Sıkça Sorulan Sorular");
            }
        });

        // The Query Part
        queryText = (EditText) rootView.findViewById(R.id.txtQuery);
        queryButton = (Button) rootView.findViewById(R.id.queryButton);
        loadType = (Spinner) rootView.findViewById(R.id.selectLoadType);

        // Keeps only letters, digits, underscores and whitespace. Whitespace is accepted only
        // after at least one other allowed character has passed through this filter. Example:
        // typing " a b" drops the leading space and yields "a b". The flag resets when the field
        // holds exactly one space.
        InputFilter spaceFilter = new InputFilter() {
            boolean canEnterSpace = false;
            // Runs for each edit; returning the built string replaces the inserted range
            // source[start, end).
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (queryText.getText().toString().equals(" ")) {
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

        // applying the filter to the editText created above
        queryText.setFilters(new InputFilter[]{spaceFilter});

        loadType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 stand for plate, T.C. ID, tax, passport and HGS product number.
                // Any other position leaves maxLength at 0, and LengthFilter(0) then rejects all
                // input.
                String hint = "";
                Integer maxLength = 0;
                if(position == 0){hint = "06 EPTT 06";
                    queryText.setInputType(InputType.TYPE_CLASS_TEXT);
                    maxLength = 12;}
                else if(position == 1){hint = "T.C. Kimlik No";
                    queryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    maxLength = 11;}
                else if(position == 2){hint = "Vergi No";
                    queryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    maxLength = 20;}
                else if(position == 3){hint = "Pasaport No";
                    queryText.setInputType(InputType.TYPE_CLASS_TEXT);
                    maxLength = 50;}
                else if(position == 4){hint = "HGS Ürün No";
                    queryText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    maxLength = 20;}

                queryText.setHint(hint);
                // Clears the old value so that text typed for one type is not kept under another
                // type's limits.
                queryText.setText(null);
                // setHeight takes pixels, so the field is fixed at 150 pixels tall regardless of
                // screen density.
                queryText.setHeight(150);
                // Replaces every existing filter, including the space filter set above, so from
                // here on only the length limit and uppercasing apply.
                InputFilter[] fArray = {new InputFilter.LengthFilter(maxLength),new InputFilter.AllCaps()};
                queryText.setFilters(fArray);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All spaces are removed before checking, so "06 ABC 123" is sent as "06ABC123".
                String query = queryText.getText().toString().replaceAll( " ", "" );
                // Compared against 0 to 4 below, the same numbering as the spinner positions
                // handled in onItemSelected.
                Long queryType = loadType.getSelectedItemId();
                String typeInvalid = "";

                // An input made only of spaces is empty after stripping and lands here too. An id
                // outside 0 to 4 leaves the field name empty in the message.
                if(query.length()<1){
                    if(queryType==0){
                        typeInvalid = "Plaka Numarası";
                    }else if(queryType==1){
                        typeInvalid = "T.C. Kimlik Numarası";
                    }else if(queryType==2){
                        typeInvalid = "Vergi Numarası";
                    }else if(queryType==3){
                        typeInvalid = "Pasaport Numarası";
                    }else if(queryType==4){
                        typeInvalid = "HGS Ürün Numarası";
                    }

                    HgsAlertDialog alertDialog = new HgsAlertDialog(getActivity());
                    AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen geçerli bir '"+typeInvalid+"' giriniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if(queryType==1 && !HgsGeneral.checkTckNo(query)){
                    AlertDialog.Builder builder = new HgsAlertDialog(getActivity()).AlertGenerateDialog("Hata", "Lütfen geçerli bir T.C. Kimlik Numarası giriniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Log.d("Result","HOP");
                    // Narrows the long id to the int the Query constructor takes; adding 0 changes
                    // nothing.
                    int lType = (int) (queryType+0);
                    // The constructor itself sends the request and handles the result, so the
                    // instance does not need to be kept.
                    new Query(getActivity(),db.getUserId(),lType,query);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Sends an event with a fixed category, action "Button Click" and the given label through the
     * application's default tracker. It needs the fragment to be attached, since it goes through
     * getActivity().
     */
    public void sendAnalyticsEvent(String title){
        //Tracking
        HgsApplication application = (HgsApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Anasayfa (Kullanıcı)").setAction("Button Click").setLabel(title).build());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Compares every shown banner's image with the slide URL and opens a VIEW intent for each
     * match. If nothing matches, nothing opens.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        Log.d("Slider", "CLicked: "+slider.getUrl());
        for (Banner image : bannersShown) {
            if (image.getImage().equals(slider.getUrl())) {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(image.getLink()));
                startActivity(browserIntent);
            }
        }
    }
}
