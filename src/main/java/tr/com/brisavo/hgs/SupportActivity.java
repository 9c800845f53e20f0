/*
 * Collects a name, phone, email and message, checks them with FormValidation, and on success posts
 * them as JSON to the "hgs/hgs/support/add" URL resolved by HgsGeneral.parseUrl. The click handler
 * stores the body and URL in fields that SupportTask reads in doInBackground, so both are set
 * before execute is called. SupportTask shows a non-cancelable progress dialog, performs the
 * request off the UI thread, posts a success or error dialog back to the UI thread, and dismisses
 * the progress dialog when it finishes. Confirming the success dialog restarts MainActivity on a
 * cleared task.
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.core.FormValidation;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.HgsGeneral;
import tr.com.brisavo.core.HgsHttpClient;
import tr.com.brisavo.core.HgsHttpClientMethod;

public class SupportActivity extends HgsActivity {

    private EditText txtUsername;
    private EditText txtPhone;
    private EditText txtEmail;
    private EditText txtMessage;
    private Button submitButton;

    public String url;
    private HgsAlertDialog alertDialog;
    public List<NameValuePair> postData;
    private HgsHttpClient request;
    private JSONObject supportPostData;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,false);
        setContentView(R.layout.activity_support);

        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        txtMessage = (EditText) findViewById(R.id.txtMessage);

        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FormValidation validation =  new FormValidation(SupportActivity.this);

                validation.required(txtUsername);
                validation.isNumeric(txtPhone);
                validation.required(txtMessage);
                validation.required(txtEmail);
                validation.isEmail(txtEmail, false);


                // checkFields evaluates the rules registered above. A false result shows one
                // generic error dialog instead of naming a field.
                if(validation.checkFields()) {
                    supportPostData = new JSONObject();
                    try {
                        supportPostData.put("name", txtUsername.getText().toString());
                        supportPostData.put("email", txtEmail.getText().toString());
                        supportPostData.put("phone", txtPhone.getText().toString());
                        supportPostData.put("message", txtMessage.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The URL and the JSON body are rebuilt on every valid click, and a new
                    // SupportTask is started each time, since an AsyncTask instance can be
                    // executed only once.
                    url = HgsGeneral.parseUrl(SupportActivity.this,"hgs/hgs/support/add");
                    SupportTask tk = new SupportTask();
                    tk.execute();
                } else {
                    AlertDialog.Builder builder = new HgsAlertDialog(SupportActivity.this).AlertGenerateDialog("Hata", "Lütfen gerekli alanları eksiksiz doldurunuz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }

        });

        sendScreenName("Destek");
    }

    public class SupportTask extends AsyncTask<Void, Void, String> {

        /**
         * The application-level result code from the JSON body. It starts at 0, so a missing or
         * non-integer "code" leaves it at 0 and leads to the error dialog.
         */
        private int code;
        @Override
        protected String doInBackground(Void... params) {

            // The status code is read straight after the client is built, so the request runs here
            // on the background thread.
            request = new HgsHttpClient(SupportActivity.this, supportPostData, url, HgsHttpClientMethod.POST);

            // The HTTP status is checked first. The body's "code" is then checked separately, so
            // both must be 200 for success.
            if(request.getStatusCode() == 200) {
                JSONObject result = request.convertJSONObject(request.getResponse());

                try {
                    code = result.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(code == 200) {
                    // Dialogs must be built on the UI thread, so they are posted from
                    // doInBackground with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DialogInterface.OnClickListener deleteClickListener;
                            deleteClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive "Tamam" button exists, so only
                                    // BUTTON_POSITIVE is handled.
                                    switch(which) {
                                        case AlertDialog.BUTTON_POSITIVE:
                                            Intent mainIntent = new Intent(SupportActivity.this, MainActivity.class);
                                            // The cleared task means Back from MainActivity does
                                            // not return to the submitted form.
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(mainIntent);
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(SupportActivity.this)
                                    .setTitle("Tebrikler")
                                    .setMessage("Destek talebiniz başarıyla alınmıştır. Teşekkürler")
                                    .setPositiveButton("Tamam", deleteClickListener).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog = new HgsAlertDialog(SupportActivity.this);
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }

                // The parsed response is logged in both the success and error branches.
                Log.d("result", "" + result);
            } else {
                // http status code != 200
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog = new HgsAlertDialog(SupportActivity.this);
                        AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }

            // The String result is unused, because onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, whatever its outcome, so the progress
            // dialog is always closed.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SupportActivity.this);
            progressDialog.setTitle("İşleniyor...");
            progressDialog.setMessage("Lütfen bekleyiniz.");
            // The dialog cannot be closed with Back, so it stays up until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

    }

}
