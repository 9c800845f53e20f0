/*
 * Looks up HGS products for a plate, ID, tax, passport or product number and either opens the tag
 * selection screen or shows an error. The constructor checks connectivity, builds a GET URL from
 * the query string, query type and user id, and starts QueryAsync. QueryAsync shows a loading
 * dialog in onPreExecute, performs the request in doInBackground, posts the result handling to the
 * UI thread, and dismisses the dialog in onPostExecute. The task reads and writes the outer
 * instance's fields (url, postData, request, alertDialog, progressDialog).
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.hgs.SelectTagActivity;

public class Query extends DatabaseHandler {
    Activity contentActivity;
    private HgsHttpClient request;
    String url;
    List<NameValuePair> postData;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so it is shared between
     * the outer object and the running task.
     */
    public SweetAlertDialog progressDialog;
    public HgsAlertDialog alertDialog;
    SQLiteDatabase db;
    Integer sessionUserId;
    Integer selectedQueryType;
    String selectedQueryString;

    /**
     * Without an internet connection nothing happens beyond the superclass setup: the fields stay
     * unset and no request is sent.
     */
    public Query(Activity currentActivity,Integer sessionUserId,Integer selectedQueryType,String selectedQueryString){
        super(currentActivity);
        boolean connectionExists = HgsHttpClient.checkInternetConnection(currentActivity);
        if (connectionExists) {
            this.db = this.getWritableDatabase();
            this.contentActivity = currentActivity;
            this.sessionUserId = sessionUserId;
            this.selectedQueryType = selectedQueryType;
            this.selectedQueryString = selectedQueryString;

            // Left empty because the request is a GET; every parameter travels in the URL path
            // instead.
            this.postData = new ArrayList<NameValuePair>(1);
            // For query "06ABC123", type 0 and user 5 the relative path is
            // "hgs/hgs/lookup/06ABC123/0/5", which parseUrl turns into the full URL.
            this.url= HgsGeneral.parseUrl(currentActivity,"hgs/hgs/lookup/"+selectedQueryString+"/"+selectedQueryType+"/"+sessionUserId);
            Log.d("Result",this.url);
            new QueryAsync().execute();
        }
    }

    public class QueryAsync extends AsyncTask<Void, Void, String> {
        public String message;
        /**
         * Holds the "code" field of the JSON body, which is separate from the HTTP status checked
         * first.
         */
        public Integer success;

        @Override protected String doInBackground(Void... params) {
            request = new HgsHttpClient(contentActivity, postData, url, HgsHttpClientMethod.GET);
            if (request.getStatusCode() == 200) {
                final JSONObject result = request.convertJSONObject(request.getResponse());
                Log.d("Result", result.toString());
                try {success = result.getInt("code");} catch (JSONException e) {e.printStackTrace();}

                // When the body's code is not 200, "products" carries an error text instead of an
                // array, so it is read as a string here.
                if (success != 200) {
                    try {message = result.getString("products");} catch (JSONException e){e.printStackTrace();}
                }

                // doInBackground runs off the main thread, so starting activities and showing
                // dialogs must be posted to the UI thread.
                contentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (success == 200) {
                            try {
                                JSONArray productArray = result.getJSONArray("products");
                                Intent selectLabelActivity = new Intent(contentActivity, SelectTagActivity.class);
                                // The product array is passed as its JSON string, so
                                // SelectTagActivity receives text that it has to parse again.
                                selectLabelActivity.putExtra("products",productArray.toString());
                                contentActivity.startActivity(selectLabelActivity);
                            }catch (JSONException e){e.printStackTrace();}
                        } else {
                            HgsAlertDialog alertDialog = new HgsAlertDialog(contentActivity);
                            // Html.fromHtml strips any markup from the server message before it is
                            // shown as plain text.
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", Html.fromHtml(message).toString(), "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
            } else {
                // Any HTTP status other than 200 gives a fixed retry message, and the response
                // body is never read.
                contentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        HgsAlertDialog alertDialog = new HgsAlertDialog(contentActivity);
                        AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen tekrar deneyiniz", "Tamam");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
            return null;
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
        }

        /**
         * Runs on the UI thread before doInBackground, so the loading dialog is visible for the
         * whole request.
         */
        @Override protected void onPreExecute() {
            alertDialog = new HgsAlertDialog(contentActivity);
            progressDialog = alertDialog.SweetAlertGenerateLoadingDialog("Lütfen Bekleyin");
            progressDialog.show();
        }
    }
}
