/*
 * Logs a user in against the server's login endpoint and, on success, stores the returned profile
 * locally and opens the main screen. The constructor does nothing unless a connection is
 * available. When one is, it opens the writable database, builds the user/pass form and starts
 * AuthAsync. The task shows a loading dialog and posts the form on a background thread. It then
 * reads success and message from the JSON reply and, on the UI thread, either inserts a
 * user_logged row and restarts at MainActivity or shows the message in an alert.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tr.com.brisavo.hgs.MainActivity;

/**
 * Authentication class
 *
 */
public class Auth extends DatabaseHandler {

    /**
     * Login URL
     */
    private String url;

    /**
     * Post(send) data for send to server
     */
    private List<NameValuePair> pData;

    /**
     * Database variable
     */
    protected SQLiteDatabase db;

    /**
     * Current Activity context
     */
    private Activity activityContext;

    /**
     * Current authentication username
     */
    protected String authUsername;

    /**
     * Current authentication password
     */
    protected String authPassword;

    /**
     * SweetAlertDialog Instance
     */
    SweetAlertDialog dialog;

    /**
     * Alert dialog instance
     */
    public HgsAlertDialog alertDialog;

    /**
     * Genereate HgsHttpClient Object
     */
    private HgsHttpClient request;

    /**
     * Constructor
     * @param context
     * @param username
     * @param pass
     */
    public Auth(Activity context, String username, String pass) {
        // super(context) sets up the helper on the app database, so getWritableDatabase below
        // reaches the user_logged table.
        super(context);
        boolean hasInternetConnection = HgsHttpClient.checkInternetConnection(context);
        // Without a connection the constructor returns with every field unset and no request is
        // made, so this class gives the caller no dialog or feedback.
        if(hasInternetConnection) {
            this.db = getWritableDatabase();
            this.activityContext = context;
            this.authUsername = username;
            this.authPassword = pass;
            this.url = HgsGeneral.parseUrl(this.activityContext, "api/login");
            // The form carries two pairs, user and pass; the initial capacity of 1 only sizes the
            // list, which grows as needed.
            List<NameValuePair> postData = new ArrayList<>(1);
            postData.add(new BasicNameValuePair("user", username));
            postData.add(new BasicNameValuePair("pass", pass));
            this.pData = postData;
            // The task starts from the constructor, so creating an Auth is the whole login action
            // and nothing else needs calling.
            new AuthAsync().execute();
        }
    }

    /**
     * Runs the request off the main thread; success and message are set in doInBackground and read
     * later by the runnable it posts to the UI thread.
     */
    class AuthAsync extends AsyncTask<Void, Void, String> {

        /**
         * Actions code
         */
        private int success;

        /**
         * Server response
         */
        private String message;

        /**
         * Sends the login request and handles the response
         */
        @Override
        protected String doInBackground(Void... strings) {
            request = new HgsHttpClient(activityContext, pData, url, HgsHttpClientMethod.POST);
            // get result
            JSONObject result = request.convertJSONObject(request.getResponse());
            // set default value for success
            success = 0;
            // A null or malformed reply makes getInt or getString throw, which lands in the catch
            // and falls back to success 0 with a fixed error text, so the UI branch always has a
            // message to show.
            try {
                success = result.getInt("success");
                message = result.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
                success = 0;
                message = "Sistem hatası oluştu. Lütfen daha sonra tekrar deneyin.";
            }
            // The database insert, activity start and dialogs run on the main thread because
            // doInBackground runs on a worker; only a success value of 1 counts as a login.
            activityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   if(success == 1) {
                       ContentValues values = new ContentValues();
                       try {
                           // get user detail
                           JSONObject res = result.getJSONObject("result");
                           values.put("username", authUsername);
                           values.put("email", res.getString("user_email"));
                           values.put("user_id", res.getString("user_id"));
                           values.put("user_num_id", res.getString("user_numid"));
                           values.put("name", res.getString("adsoyad"));
                           values.put("tckn", res.getString("tckn"));
                           values.put("login_date", HgsGeneral.generateDate("yyyy-M-dd HH:mm:ss"));
                           // store new user detail
                           db.insert("user_logged", null, values);
                           // This closes the database this Auth opened in its constructor, so the
                           // insert has to come first.
                           db.close();
                           // start main activity as overview screen
                           Intent i = new Intent(activityContext, MainActivity.class);
                           // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                           // Back from MainActivity does not return to the login screen.
                           i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                           activityContext.startActivity(i);
                       } catch (Exception e) {
                            e.printStackTrace();
                       }
                   } else {
                       activityContext.runOnUiThread(new Runnable() {
                            @Override
                           public void run() {
                               // show alert dialog for error
                               alertDialog = new HgsAlertDialog(activityContext);
                               AlertDialog.Builder alertDlg = alertDialog.AlertGenerateDialog("Hata", message, "Tamam");
                               AlertDialog alert = alertDlg.create();
                               alert.show();
                            }
                       });
                   }
                }
            });
            // The return value is not used; onPostExecute only dismisses the loading dialog.
            return "";
        }

        /**
         * On post execute function
         * @param result
         */
        @Override
        protected void onPostExecute(String result) {
            // dialog is the loading dialog created in onPreExecute, which runs before
            // doInBackground.
            dialog.dismiss();
        }

        /**
         * On pre execute function
         */
        @Override
        protected void onPreExecute() {
            // This local helper shadows the alertDialog field; it only builds the loading dialog
            // and is not kept.
            HgsAlertDialog alertDialog = new HgsAlertDialog(activityContext);
            dialog = alertDialog.SweetAlertGenerateLoadingDialog("Lütfen Bekleyin");
            dialog.show();
        }
    }

}
