/*
 * Lists the tags passed as a "products" JSON string extra. Tapping a tag opens a full-screen popup
 * with its class, plate and balance, plus buttons to view the balance, load it, name it or close.
 * onCreate fills labelList from the JSON and keeps the same JSONArray for the popup, so a list
 * position and an array index refer to the same product. The load button fetches commission data
 * and starts SelectPackage. The naming flow opens a second popup and runs AssignTicket, which
 * posts the name in the background and reports the outcome through dialogs on the UI thread.
 * ticketID, ticketName and labelPopup are activity fields shared between the click handlers and
 * AssignTicket.
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.core.GetCommission;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsGeneral;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.HgsHttpClient;
import tr.com.brisavo.core.HgsHttpClientMethod;
import tr.com.brisavo.models.Label;
import tr.com.brisavo.utils.LabelListAdapter;

/**
 * Activity which displays a user selectable list of tags. User can click on a 
 * tag from the list and retrieve information about its validity.
 */
public class SelectTagActivity extends HgsActivity {
	
	/******************************************
	 * Class attributes declaration
	 *****************************************/
	
	private ListView labelListView;
	/**
	 * Holds the popup currently shown. The add-tags flow replaces it with the naming popup, and
	 * AssignTicket dismisses whichever popup it holds when the request completes.
	 */
	public PopupWindow labelPopup;
	private View labelPopupView;
	/**
	 * Backing list shared with the adapter; it is filled once in onCreate and followed by
	 * notifyDataSetChanged.
	 */
	private List<Label> labelList = new ArrayList<Label>();
	private LabelListAdapter adapter;
    /**
     * request, postData and url are written by AssignTicket on its background thread for each
     * request.
     */
    private HgsHttpClient request;
    private DatabaseHandler db; 
    public ProgressDialog progressDialog;
    public HgsAlertDialog alertDialog;
    /**
     * ticketID is set from the tapped product's productNo when its popup opens and is read later
     * by the save button. Tapping another tag overwrites it.
     */
    public String ticketID;
    public String ticketName;
    List<NameValuePair> postData;
    String url;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_label); 
        this.labelListView = (ListView) findViewById(R.id.labelListView);
        this.labelListView.setDivider(null);
        adapter = new LabelListAdapter(SelectTagActivity.this,labelList);
        this.labelListView.setAdapter(adapter);
        Intent intent= getIntent();
        final Bundle extras = intent.getExtras();
        db = new DatabaseHandler(this);
        
        // With missing extras only an error dialog is shown, and the activity stays open with an
        // empty list.
        if (extras == null)
        {
        	AlertDialog.Builder builder = new HgsAlertDialog(SelectTagActivity.this).AlertGenerateDialog("Hata", "Bilinmeyen bir hata olu\u015ftu. L\u00fctfen tekrar deneyiniz.", "Tamam");
			AlertDialog alert = builder.create();
			alert.show();
        }
        else if (!(extras.containsKey("products")))
        {
			AlertDialog.Builder builder = new HgsAlertDialog(SelectTagActivity.this).AlertGenerateDialog("Hata", "Bilinmeyen bir hata olu\u015ftu. L\u00fctfen tekrar deneyiniz.", "Tamam");
			AlertDialog alert = builder.create();
			alert.show();
        }
        else
        {
        	try
        	{
                // A JSONException anywhere in parsing jumps to the catch at the end, so the item
                // click listener is never set.
                final JSONArray products = new JSONArray(extras.getString("products"));

                for (int i = 0; i < products.length(); i++) {
                    JSONObject data = products.getJSONObject(i);
                    Label label = new Label();
                    label.setProductNo(data.getString("productNo"));
                    label.setPlateNumber(data.getString("plateNumber"));
                    label.setProductStatus(data.getString("productStatus"));
                    label.setSaleAmount(data.getString("saleAmount"));
                    // vehicleClass is read as an int here, but the popup reads it from the same
                    // JSON as a string.
                    label.setVehicleClass(data.getInt("vehicleClass"));
                    labelList.add(label);
                    Log.d("Product Status",label.getProductStatus());
                }
                adapter.notifyDataSetChanged();
                
                labelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                        /*
                         * Etikete tıklandı - Popup açıldı
                         */
                        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        // The popup is inflated fresh on every tap and fills the screen, centred.
                        View labelPopupView = layoutInflater.inflate(R.layout.label_popup_view, null);
                        labelPopup = new PopupWindow(labelPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        labelPopup.showAtLocation(labelPopupView, Gravity.CENTER, 0, 0);
                        ImageButton popupCloseButton = (ImageButton) labelPopupView.findViewById(R.id.closeButton);
                        TextView vehicleClass = (TextView) labelPopupView.findViewById(R.id.vehicleClassText);
                        TextView plateNumber =  (TextView) labelPopupView.findViewById(R.id.plateNumber);
                        TextView balanceValue = (TextView) labelPopupView.findViewById(R.id.balanceValue);
                        Button balanceButton = (Button)labelPopupView.findViewById(R.id.balanceButton);
                        Button loadButton = (Button)labelPopupView.findViewById(R.id.loadButton);
                        Button addTagsButton = (Button)labelPopupView.findViewById(R.id.addTagsButton);
                        LinearLayout balanceLayout = (LinearLayout)labelPopupView.findViewById(R.id.balanceTextClass);
                        
                        try {
                            // Reads the raw JSON entry at the tapped position rather than the
                            // Label, relying on both having been built in the same order.
                            JSONObject data = products.getJSONObject(position);
                            vehicleClass.setText(data.getString("vehicleClass")+". S\u0131n\u0131f");
                            plateNumber.setText(data.getString("plateNumber"));
                            String balance = data.getString("saleAmount");
                            ticketID = data.getString("productNo");
                            
                            // A saleAmount of "xx" hides the balance text area and keeps the
                            // balance button. Any other value is shown with " TL" and the balance
                            // button is hidden.
                            if(balance.equals("xx")){
                                balanceLayout.setVisibility(View.GONE);
                                balanceValue.setText(null);
                            }
                            else{
                            	balanceButton.setVisibility(View.GONE);
                                balanceValue.setText(balance+" TL");
                            }
                        } 
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        // Only a status exactly equal to "Aktif" keeps the load and naming
                        // buttons. Other statuses get a toast, and both buttons are hidden.
                        if(!labelList.get(position).getProductStatus().equals("Aktif")){
                        	Toast.makeText(SelectTagActivity.this, "\u0130ptal edilmi\u015f \u00fcr\u00fcnlere y\u00fckleme yap\u0131lamaz", Toast.LENGTH_LONG).show();
                        	loadButton.setVisibility(View.GONE);
                        	addTagsButton.setVisibility(View.GONE);
                        }
                        
                        balanceButton.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								// Viewing the balance needs a login, so the popup closes and a
								// dialog asks the user; its positive button opens LoginActivity
								// and its negative button does nothing.
								labelPopup.dismiss();
		                		
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int which) {
		                                switch (which){
		                                case DialogInterface.BUTTON_POSITIVE:
		                                	// Kullanıcı giriş sayfasına yönlendirildi
		                                	Intent loginIntent = new Intent(SelectTagActivity.this,LoginActivity.class);
		                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		                                    
		                                    startActivity(loginIntent);
		                                    break;
		
		                                case DialogInterface.BUTTON_NEGATIVE:
		                                    //No button clicked
		                                    break;
		                                }
		                            }
		                        };
		                        
		                        // Bakiyemi görüntüle açılarak login olması istendi.
		                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectTagActivity.this);
		                        builder.setMessage("Bakiyenizi g\u00f6r\u00fcnt\u00fcleyebilmek i\u00e7in \u00dcye Giri\u015fi yapm\u0131\u015f olman\u0131z gerekmektedir.")
		                        .setTitle("Bakiye G\u00f6r\u00fcnt\u00fcleme")
		                        .setPositiveButton("\u00dcye Giri\u015fi", dialogClickListener)
		                        .setNegativeButton("Kapat", dialogClickListener).show();
							}
                        });
                        
                        // Bakiye yükleyim butonuna basıldı
                        loadButton.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								
			                	Intent selectPackageActivity = new Intent(SelectTagActivity.this,SelectPackage.class);
			                	// Commission data is requested for the user id stored in the local
			                	// database.
			                	GetCommission get_commission = new GetCommission(SelectTagActivity.this,db.getUserId());
			                	String commission = get_commission.getResult();
			                	
			                	Label label = labelList.get(position);
			                	
			                	// When getResult returns null, SelectPackage is still started, but
			                	// without the commission and product extras. Its catch-all error
			                	// path then shows a dialog and closes that screen.
			                	if(commission != null){
			                		selectPackageActivity.putExtra("commission", commission);
			                		selectPackageActivity.putExtra("product_no",label.getProductNo());
			                	}
			                	
			                	startActivity(selectPackageActivity);
			                	labelPopup.dismiss();
			                }
						});
                        
                        // Etikete isim verilecek
                        addTagsButton.setOnClickListener(new View.OnClickListener(){
							public void onClick(View arg0) {
								// The info popup closes and labelPopup now points at the naming
								// popup. That popup is made focusable so its EditText can take
								// keyboard input.
								labelPopup.dismiss();
						        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
						        View repeatPopupView = layoutInflater.inflate(R.layout.name_new_popup_view, null);
						        labelPopup = new PopupWindow(repeatPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						        labelPopup.showAtLocation(repeatPopupView, Gravity.CENTER, 0, 0);
						        labelPopup.setFocusable(true);
						        labelPopup.update();
						        
						        final EditText ticketTitle = (EditText)repeatPopupView.findViewById(R.id.ticketTitle);
						        Button saveButton = (Button)repeatPopupView.findViewById(R.id.saveButton);
						        
						        saveButton.setOnClickListener(new View.OnClickListener(){
									public void onClick(View v) {
                                        String ticketTitleString = ticketTitle.getText().toString();
                                        
                                        // Only an empty name is rejected with a dialog; anything
                                        // else, including whitespace alone, is sent.
                                        if(ticketTitleString.length()<1)
                                        {
                                            AlertDialog.Builder builder = new HgsAlertDialog(SelectTagActivity.this).AlertGenerateDialog("Hata", "L\u00fctfen etiket ad\u0131 giriniz.", "Tamam");
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                        else
                                        {
                                        	ticketName = ticketTitleString;
                                            // Uses the ticketID from the most recent item tap.
                                            AssignTicket assignTicket =
                                                    new AssignTicket(ticketName,ticketID);
                                            assignTicket.execute();
                                        }
									}
								});
							}
                        });
                        // Popup kapat
                        popupCloseButton.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								labelPopup.dismiss();
							}
                        });
                    }
                });
                
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    
     // AssignTicket
    // Etiket isimlendirmesi için AsyncTask
    public class AssignTicket extends AsyncTask<Void, Void, String> {
    	private String nickname;
    	private String hgs_id;
    	private String user_id;
    	public Integer success;
    	public String message;
    	
    	/**
    	 * Runs on the calling thread and reads the user id from the local database, so the
    	 * background step works only from these three strings.
    	 */
    	public AssignTicket(String nickname, String hgs_id){
    		this.nickname = nickname;
    		this.hgs_id = hgs_id;
    		DatabaseHandler db = new DatabaseHandler(SelectTagActivity.this);
    		user_id = String.valueOf(db.getUserId());
    	}
    	
		@Override
		protected String doInBackground(Void... params) {
            // The three pairs form the POST body, and the activity-level postData, url and request
            // fields are reused for each request.
            postData = new ArrayList<NameValuePair>(1);
            postData.add(new BasicNameValuePair("nickname", nickname));
            postData.add(new BasicNameValuePair("hgs_id", hgs_id));
            postData.add(new BasicNameValuePair("user_id", user_id));
            url = HgsGeneral.parseUrl(SelectTagActivity.this, "v2/hgs/mobile/tag/add");
            
            request = new
                    HgsHttpClient(SelectTagActivity.this, 
                            postData, 
                            url, 
                            HgsHttpClientMethod.POST);

            int status = request.getStatusCode();
            // Any status other than 200 shows an error dialog and skips reading the response body.
            if(status!=200){
                runOnUiThread(new Runnable(){
                    public void run() {
                        alertDialog = new HgsAlertDialog(SelectTagActivity.this);
                        AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata olu\u015ftu. L\u00fctfen tekrar deneyiniz.", "Tamam");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
            else
            {
                // The response is converted off the UI thread, and every dialog and dismissal is
                // posted back through runOnUiThread.
                final JSONObject result = request.convertJSONObject(request.getResponse());

                try {
                    runOnUiThread(new Runnable(){
                        public void run() {
                            // The dismissal is queued before success is checked, so the naming
                            // popup closes both on success and on a server-reported failure.
                            labelPopup.dismiss();
                        }
                    });
                    
                    // If "success" is missing or can't be read as a boolean, the JSONException is
                    // only logged, leaving just the popup dismissed with no message.
                    if(result.getBoolean("success")){
                        runOnUiThread(new Runnable(){
                            public void run() {
                                alertDialog = new HgsAlertDialog(SelectTagActivity.this);
                                AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Tebrikler", "Se\u00e7ti\u011finiz HGS etiketi ba\u015far\u0131l\u0131 bir \u015fekilde kaydedildi", "Tamam");
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                           });
                    }
                    else
                    {
                        runOnUiThread(new Runnable(){
                            public void run() {
                                try {
                                    // Falls back to a generic message when err_msg can't be read.
                                    message = result.getString("err_msg");
                                } catch (Exception e) {
                                    message = "Bilinmeyen bir hata olu\u015ftu. L\u00fctfen tekrar deneyiniz.";
                                }
                                alertDialog = new HgsAlertDialog(SelectTagActivity.this);
                                AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", message , "Tamam");
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                    }
            
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			// Always null; onPostExecute ignores it and only closes the progress dialog.
			return null;
		}
		
		@Override
        protected void onPreExecute() {
            // The non-cancelable, indeterminate dialog blocks input until onPostExecute dismisses
            // it after doInBackground returns, whatever the response was.
            progressDialog = new ProgressDialog(SelectTagActivity.this);
            progressDialog.setTitle("\u0130\u015fleniyor...");
            progressDialog.setMessage("L\u00fctfen bekleyiniz.");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            }
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            }
    }
}
