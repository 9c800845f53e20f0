/*
 * Fetches a user's commission table from the server and keeps its products array as a JSON string.
 * The constructor builds a GET URL with the user id in its path, starts CommissionHandler and
 * waits on get(). The calling thread is therefore blocked until the request finishes, and
 * getResult can be read right after construction. When the parsed reply is null, the task shows an
 * error alert and finishes the activity. In every failure case the stored result is null.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For load commission table as JSON
 *
 */
public class GetCommission extends DatabaseHandler {

    /**
     * HTTP request
     */
    private HgsHttpClient request;

    /**
     * User id
     */
    public int user_id;

    /**
     * HTTP post data
     */
    public List<NameValuePair> postData;

    /**
     * URL to get commission table
     */
    public String url;

    /**
     * Activity context
     */
    private Activity activity;

    /**
     * JSON result
     */
    public String json_string;

    /**
     * Progress dialog
     */
    public ProgressDialog progressDialog;

    /**
     * Alert dialog
     */
    public HgsAlertDialog alertDialog;

    /**
     * Constructor
     * @param activity
     * @param user_id
     */
    public GetCommission(Activity activity, int user_id) {
        super(activity);
        this.user_id = user_id;
        this.activity = activity;
        // postData stays empty; the user id travels in the URL instead.
        this.postData = new ArrayList<>(1);
        this.url = HgsGeneral.parseUrl(this.activity, "hgs/hgs/commission/" + this.user_id);
        try {
            // get() blocks until doInBackground returns; an interrupt or task failure is only
            // logged and leaves json_string null.
            this.json_string = new CommissionHandler().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get result as JSON string
     * @return
     */
    public String getResult() {
        // Returns null when the request failed or the reply had no products array.
        return this.json_string;
    }

    /**
     * Network operation class
     *
     */
    public class CommissionHandler extends AsyncTask<Void, Void, String> {

        /**
         * JSON result
         */
        public String com_result;

        /**
         * Response code
         */
        private int code;

        /**
         * doInBackground
         * @param params
         * @return
         */
        @Override
        protected String doInBackground(Void... params) {
            request = new HgsHttpClient(activity, postData, url, HgsHttpClientMethod.GET);

            // get result
            JSONObject result = request.convertJSONObject(request.getResponse());

            // A null parse result skips parsing and instead shows an alert and finishes the
            // activity from the UI thread.
            if(result != null) {

                try{
                    // code is read before products, so a reply without code also leaves com_result
                    // null.
                    code = result.getInt("code");

                    JSONArray com = result.getJSONArray("products");

                    com_result = com.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog = new HgsAlertDialog(activity);
                        AlertDialog.Builder alertDlg = alertDialog.AlertGenerateDialog("Hata", "Lütfen tekrar deneyiniz.", "Tamam");
                        AlertDialog alert = alertDlg.create();
                        alert.show();
                        // finish closes the calling activity right after the alert is shown.
                        activity.finish();
                    }
                });
            }

            return com_result;
        }

        /**
         * onPostExecute
         * @param result
         */
        @Override
        protected void onPostExecute(String result) {
            // progressDialog is the one created in onPreExecute.
            progressDialog.dismiss();
        }

        /**
         * onPreExecute
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("İşleniyor...");
            progressDialog.setMessage("Lütfen bekleyiniz.");
            // Not cancelable, so the user cannot dismiss it while the constructor waits for the
            // result.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }
}
