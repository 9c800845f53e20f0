/*
 * Sends a balance limit for one HGS label of the logged-in user to the server and reports the
 * outcome in an alert. The constructor reads the user id from the local database, builds the
 * user_id/hgs_id/limit form and starts the task at once. The task shows a loading dialog and posts
 * the form in the background. Then, on the UI thread, it closes the caller's popup and shows a
 * success or error alert. A non-200 status shows a generic retry alert and leaves the popup open.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.PopupWindow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceLimitControl {
    private Activity activityContext;
    private DatabaseHandler db;
    private int user_id;
    private String labelId;
    private String limit;
    public List<NameValuePair> postData;
    public String url;
    private SweetAlertDialog progressDialog;
    private HgsAlertDialog alertDialog;
    private PopupWindow popupWindow;
    private HgsHttpClient request;

    public BalanceLimitControl(Activity activity, PopupWindow popupWindow, String labelId, String limit) {
        activityContext = activity;
        this.popupWindow = popupWindow;
        this.labelId = labelId;
        this.limit = limit;

        db = new DatabaseHandler(activityContext);
        // getUserId returns 0 when no user_logged row exists, so in that case the request is still
        // sent, with user_id 0.
        user_id = db.getUserId();

        postData = new ArrayList<>(3);
        postData.add(new BasicNameValuePair("user_id", String.valueOf(this.user_id)));
        postData.add(new BasicNameValuePair("hgs_id", this.labelId));
        // The limit is sent exactly as the caller's string; no numeric check is made here.
        postData.add(new BasicNameValuePair("limit", this.limit));

        url = HgsGeneral.parseUrl(activityContext, "v2/hgs/mobile/reminder");
        // All the work starts from the constructor; the caller only needs to create the instance.
        new BalanceLimitControlTask().execute();
    }

    // Task Operations
    public class BalanceLimitControlTask extends AsyncTask<Void, Void, String> {

        /**
         * success defaults to false, so if parsing the reply throws JSONException the error alert
         * is shown and message may still be null.
         */
        public boolean success;
        public String message;

        // doInBackground
        @Override
        protected String doInBackground(Void... params) {
            request = new HgsHttpClient(activityContext, postData, url, HgsHttpClientMethod.POST);
            // Only an HTTP 200 reply is parsed; any other status skips parsing and shows the
            // generic retry alert instead.
            if(request.getStatusCode() == 200) {
                // get result
                JSONObject result = request.convertJSONObject(request.getResponse());
                Log.d("result", result + "");
                try {
                    success = result.getBoolean("success");
                    message = result.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For a 200 reply the popup is dismissed on both outcomes, before the
                        // alert appears.
                        popupWindow.dismiss();
                        if(success) {
                            alertDialog = new HgsAlertDialog(activityContext);
                            AlertDialog.Builder alertDlg = alertDialog.AlertGenerateDialog("İşlem Başarılı", "Kaydedildi", "Tamam");
                            AlertDialog alert = alertDlg.create();
                            alert.show();
                        } else {
                            alertDialog = new HgsAlertDialog(activityContext);
                            AlertDialog.Builder alertDlg = alertDialog.AlertGenerateDialog("Hata", message, "Tamam");
                            AlertDialog alert = alertDlg.create();
                            alert.show();
                        }
                    }
                });
            } else {
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog = new HgsAlertDialog(activityContext);
                        AlertDialog.Builder alertDlg = alertDialog.AlertGenerateDialog("Hata","Lütfen tekrar deneyiniz", "Tamam");
                        AlertDialog alert = alertDlg.create();
                        alert.show();
                    }
                });
            }
            return null;
        }

        // onPostExecute
        @Override
        protected void onPostExecute(String result) {
            // progressDialog is set in onPreExecute, which runs before doInBackground and so
            // before this.
            progressDialog.dismiss();
        }

        // onPreExecute
        @Override
        protected void onPreExecute() {
            HgsAlertDialog alertDialog = new HgsAlertDialog(activityContext);
            progressDialog = alertDialog.SweetAlertGenerateLoadingDialog("Lütfen Bekleyin");
            progressDialog.show();
        }

    }
}
