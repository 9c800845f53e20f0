/*
 * Asks the server to send a password reminder for an e-mail address. A button click validates the
 * address, stores the request URL and form pairs in the activity's fields, and starts
 * PasswordReminderTask. The task shows a blocking progress dialog, sends the request off the UI
 * thread, and posts an error or success dialog back to the UI thread. On success, confirming the
 * dialog returns the user to LoginActivity with the task stack cleared.
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.core.FormValidation;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.core.HgsGeneral;
import tr.com.brisavo.core.HgsHttpClient;
import tr.com.brisavo.core.HgsHttpClientMethod;

public class PasswordReminderActivity extends HgsActivity {
    EditText txtEmail;
    Button btnPasswordReminder;
    private HgsAlertDialog alertDialog;
    private ProgressDialog progressDialog;
    /**
     * Set by the click handler just before the task is executed and read later in doInBackground,
     * so they must be assigned before execute() is called.
     */
    public String url;
    public List<NameValuePair> postData;
    private HgsHttpClient request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);
        setContentView(R.layout.activity_password_reminder);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        btnPasswordReminder = (Button) findViewById(R.id.btnPasswordReminder);
        btnPasswordReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one rule is registered, so checkFields decides between sending the request
                // and showing the invalid-address dialog.
                FormValidation<EditText> formValidation = new FormValidation<EditText>(PasswordReminderActivity.this);
                formValidation.isEmail(txtEmail, true);
                if (formValidation.checkFields()) {
                    url = HgsGeneral.parseUrl(PasswordReminderActivity.this, "api/api.php");
                    // Capacity 2 matches the two pairs sent: the request type "forgotpwd" and the
                    // typed address under "passemail".
                    postData = new ArrayList<NameValuePair>(2);
                    postData.add(new BasicNameValuePair("type", "forgotpwd"));
                    postData.add(new BasicNameValuePair("passemail", txtEmail.getText().toString()));
                    new PasswordReminderTask().execute();
                } else {
                    AlertDialog.Builder builder = new HgsAlertDialog(PasswordReminderActivity.this).AlertGenerateDialog("Hata", "Lütfen geçerli bir e-posta adresi giriniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        sendScreenName("Şifremi Hatırlat");

    }

    /**
     * The result type is String, but doInBackground always returns null; every outcome is reported
     * through dialogs posted to the UI thread.
     */
    public class PasswordReminderTask extends AsyncTask<Void, Void, String> {
        private String message;
        private int code;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the back key cannot dismiss it while the request runs;
            // onPostExecute is what closes it.
            progressDialog = new ProgressDialog((PasswordReminderActivity.this));
            progressDialog.setTitle("İşleniyor...");
            progressDialog.setMessage("Lütfen bekleyiniz.");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... data) {
            // getStatusCode is read right after the client is built; only 200 leads to JSON
            // parsing, and any other status shows the generic retry message.
            request = new HgsHttpClient((PasswordReminderActivity.this), postData, url, HgsHttpClientMethod.GET);
            if (request.getStatusCode() == 200) {
                JSONObject containerJSON = request.convertJSONObject(request.getResponse());
                try {
                    // If "success" is missing or not an int, the exception is printed and code
                    // keeps its default 0, so the error branch below is taken.
                    code = containerJSON.getInt("success");
                    message = containerJSON.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A "success" value of 0 shows the server's message as an error; any other value,
                // for example 1, shows it as a congratulation.
                if (code == 0) {
                    // doInBackground runs on a worker thread, so dialogs must be created and shown
                    // through runOnUiThread.
                    PasswordReminderActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            alertDialog = new HgsAlertDialog(PasswordReminderActivity.this);
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", message, "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    PasswordReminderActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            Intent mainIntent = new Intent(PasswordReminderActivity.this, LoginActivity.class);
                                            // CLEAR_TASK together with NEW_TASK-less start makes
                                            // LoginActivity replace the stack, so back does not
                                            // return to this screen.
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(mainIntent);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(PasswordReminderActivity.this)
                                    .setTitle("Tebrikler")
                                    .setMessage(message)
                                    .setPositiveButton("Tamam", deleteClickListener)
                                    .show();
                        }
                    });
                }
            }else{
                PasswordReminderActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        alertDialog = new HgsAlertDialog(PasswordReminderActivity.this);
                        AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // Runs on the UI thread after doInBackground returns; it only closes the progress
            // dialog.
            progressDialog.dismiss();
        }
    }
}
