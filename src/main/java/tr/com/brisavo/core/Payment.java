/*
 * Sends a single-product payment with card details to the server and opens SuccessActivity when it
 * succeeds. When a connection is available, the constructor packs the positional parameters array
 * into a JSON body and starts PaymentTask. The task shows a non-cancelable progress dialog and
 * posts the body on the worker thread. On the UI thread it then either starts SuccessActivity or
 * shows the server's error message, and onPostExecute dismisses the dialog. Without a connection
 * the constructor does nothing beyond the superclass call.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.hgs.SuccessActivity;

public class Payment extends DatabaseHandler
{
    private JSONObject jsonData;
    private List<NameValuePair> pData;
    protected SQLiteDatabase db;
    private String url;
    private ProgressDialog progressDialog;
    private HgsHttpClient request;
    private Activity activityContext;
    private HgsAlertDialog alertDialog;

    /**
     * parameters needs at least eight entries: 0 user_id, 1 hgs_id, 2 the one product, 3 card
     * holder, 4 card number, 5 CCV, 6 expiry, 7 email; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Payment(Activity context, String[] parameters)
    {
        super(context);
        if (HgsHttpClient.checkInternetConnection(context))
        {
            db = this.getWritableDatabase();
            activityContext = context;
            url = HgsGeneral.parseUrl(activityContext, "hgs/pay/");
            jsonData = new JSONObject(); List<String> products = new ArrayList<>();
            // The single product from parameters[2] is wrapped in a JSON array, so the body's
            // products field is always a one-element array.
            JSONArray p = new JSONArray(); p.put(parameters[2]); products.add(parameters[2]);
            try
            {
                // type is always sent as the string "1".
                jsonData.put("type"         , "1");
                jsonData.put("user_id"      , parameters[0]);
                jsonData.put("hgs_id"       , parameters[1]);
                jsonData.put("products"     , p);
                jsonData.put("card_holder"  , parameters[3]);
                jsonData.put("card_number"  , parameters[4]);
                jsonData.put("card_ccv"     , parameters[5]);
                jsonData.put("card_expiry"  , parameters[6]);
                jsonData.put("email"        , parameters[7]);
            }
            catch (JSONException e)
            {
                // A JSON error is only logged, and the task still starts with whatever keys were
                // already put.
                e.printStackTrace();
            }
            new PaymentTask().execute();
        }
    }

    class PaymentTask extends AsyncTask<Void, Void, String>
    {
        private boolean success;
        private String message;
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setTitle("İşleniyor...");
            progressDialog.setMessage("Lütfen bekleyiniz.");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
             // This client is built with the JSONObject body itself, not a NameValuePair list.
             request = new HgsHttpClient(activityContext, jsonData, url, HgsHttpClientMethod.POST);
            if (request.getStatusCode() == 200)
            {
                JSONObject result = request.convertJSONObject(request.getResponse());
                Log.d("result", result.toString());
                try
                {
                    // success defaults to false, so a body without it leads to the error alert;
                    // message stays null unless err_msg was read.
                    success = result.getBoolean("success");
                    // success is assigned before err_msg is read, so a body with success true but
                    // no err_msg still counts as success.
                    message = result.getString("err_msg");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                Log.d("result success", String.valueOf(success));
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success)
                        {
                            Intent successActivity = new Intent(activityContext, SuccessActivity.class);
                            successActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activityContext.startActivity(successActivity);
                        }
                        else
                        {
                            HgsAlertDialog alertDialog = new HgsAlertDialog(activityContext);
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", message, "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
            }
            else activityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new HgsAlertDialog(activityContext);
                    AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Closes the progress dialog after doInBackground returns, after the UI Runnable has
            // been posted.
            progressDialog.dismiss();
        }
    }
}
