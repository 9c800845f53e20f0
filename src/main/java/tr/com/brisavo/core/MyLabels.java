/*
 * Loads the user's saved labels from the server into a ListView and passes the result to a
 * LabelsHandler. The constructor stores its arguments and calls init. If a connection is
 * available, init binds a LabelListAdapter over labelList and starts GetLabels. That task shows a
 * loading dialog and sends a GET on the worker thread. It then posts a Runnable to the UI thread
 * that parses the products array into Label objects, notifies the adapter and calls
 * handler.getResult, or else shows an alert; onPostExecute dismisses the dialog.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.handlers.LabelsHandler;
import tr.com.brisavo.models.Label;
import tr.com.brisavo.utils.LabelListAdapter;

public class MyLabels extends DatabaseHandler
{
    /**
     * Receives the list, the view and the adapter after a response whose code is 200 has been
     * parsed without a JSON error.
     */
    LabelsHandler           handler;
    public String           url;
    public Activity         thisActivity;
    public ListView         listView;
    public int              user_id;
    private SQLiteDatabase  db;
    public List<NameValuePair> postData;
    public HgsAlertDialog   alertDialog;
    public SweetAlertDialog progressDialog;
    private HgsHttpClient   request;
    public LabelListAdapter adapter;
    /**
     * Shared with the adapter; GetLabels appends to it and never clears it.
     */
    public List<Label>      labelList = new ArrayList<>();

    public MyLabels(Activity thisActivity, ListView listView, int user_id, LabelsHandler handler)
    {
        super(thisActivity);

        this.thisActivity = thisActivity;
        this.listView   = listView;
        this.user_id    = user_id;
        this.handler    = handler;
        // init reads the fields assigned above, so it has to run after them.
        init();
    }

    public void init()
    {
        // Without a connection no adapter or task is created and nothing is shown.
        if (HgsHttpClient.checkInternetConnection(thisActivity))
        {
            db = this.getWritableDatabase();
            // The adapter wraps labelList directly, so rows appended later appear after
            // notifyDataSetChanged.
            adapter = new LabelListAdapter(thisActivity, labelList, LabelListAdapter.TYPE_SAVED);
            listView.setAdapter(adapter);
            postData = new ArrayList<>(1);
            // With user_id 42 the path is hgs/hgs/company/list/0/42.
            url = HgsGeneral.parseUrl(thisActivity, "hgs/hgs/company/list/0/" + user_id);
            new GetLabels().execute();
        }
    }

    public class GetLabels extends AsyncTask<Void, Void, String>
    {
        public Integer success;

        @Override
        protected void onPreExecute()
        {
            HgsAlertDialog alertDialog = new HgsAlertDialog(thisActivity);
            progressDialog = alertDialog.SweetAlertGenerateLoadingDialog("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            request = new HgsHttpClient(thisActivity, postData, url, HgsHttpClientMethod.GET);
            // On any status other than 200, the code is logged and a generic retry alert is posted
            // instead of parsing.
            if (request.getStatusCode() == 200)
            {
                final JSONObject result = request.convertJSONObject(request.getResponse());
                try
                {
                    // The body's code field must equal 200 for the products array to be read.
                    success = result.getInt("code");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                thisActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (success == 200) try
                        {
                            JSONArray array = result.getJSONArray("products");
                            // On an empty array an alert is shown, but the adapter is still
                            // notified and the handler still receives the empty list, since those
                            // calls follow the if/else.
                            if (array.length() < 1)
                            {
                                alertDialog = new HgsAlertDialog(thisActivity);
                                AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Kayıtlı HGS etiketi bulunamadı.", "Tamam");
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else
                            {
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject object = array.getJSONObject(i);
                                    Log.d("***", object.toString());
                                    // Each product needs hgs_id, nickname, balance and
                                    // productStatus, and the fourth argument is always 1; a
                                    // missing key jumps to the catch, which only logs, so neither
                                    // the adapter nor the handler is called.
                                    Label l = new Label(
                                            object.getString("hgs_id"), object.getString("nickname"), object.getString("balance"), 1, object.getString("productStatus"));
                                    labelList.add(l);
                                }
                            }
                            // Notifying before the handler call means the adapter already reflects
                            // the full list when the handler gets it.
                            adapter.notifyDataSetChanged();
                            handler.getResult(labelList, listView, adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        else
                        {
                            alertDialog = new HgsAlertDialog(thisActivity);
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen tekrar deneyiniz.", "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
            }
            else
            {
                Log.d("OkHttp", "*Failed - Status Code: " + request.getStatusCode());
                thisActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertDialog = new HgsAlertDialog(thisActivity);
                        AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen tekrar deneyiniz.", "Tamam");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Closes the loading dialog once doInBackground has returned.
            progressDialog.dismiss();
        }
    }
}
