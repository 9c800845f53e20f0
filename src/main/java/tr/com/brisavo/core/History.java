/*
 * Fetches a user's history entries from the server and shows them in a ListView. Either
 * constructor stores its inputs and then calls setInit. When a connection is available, setInit
 * binds an adapter over historyList, builds a GET URL that carries a date range only when both
 * dates are set, and starts HistoryAsync. The task shows a blocking progress dialog and performs
 * the request off the UI thread. It then posts a Runnable to the UI thread that either appends
 * parsed rows and notifies the adapter or shows an alert, and onPostExecute dismisses the dialog.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.models.HistoryLoad;
import tr.com.brisavo.utils.HistoryListAdapter;

public class History extends DatabaseHandler{

    public Activity         thisActivity;
    public ListView         listView;
    /**
     * url is built by setInit; date_1 and date_2 stay null unless the five-argument constructor
     * sets them, and setInit uses the ranged URL only when both are non-null.
     */
    public String           url, date_1, date_2;
    public int              user_id;
    /**
     * Handed to the GET request empty in both branches of setInit.
     */
    public List<NameValuePair>  postData;
    public ProgressDialog   progressDialog;
    public HgsAlertDialog   alertDialog;
    public SQLiteDatabase   db;
    public HistoryListAdapter   adapter;
    /**
     * Shared with the adapter; HistoryAsync only appends to it and never clears it, so each run
     * adds to what is already listed.
     */
    public List<HistoryLoad>    historyList = new ArrayList<>();
    private HgsHttpClient   request;

    public History(Activity thisActivity, ListView listView, int user_id)
    {
        super(thisActivity);
        this.thisActivity = thisActivity;
        this.user_id = user_id;
        this.listView = listView;
        // setInit reads the fields assigned above, so it must be called after them.
        setInit();
    }

    public History(Activity thisActivity, ListView listView, int user_id, String date_1, String date_2)
    {
        super(thisActivity);
        this.thisActivity = thisActivity;
        this.user_id = user_id;
        this.date_1 = date_1;
        this.date_2 = date_2;
        this.listView = listView;
        // The dates are assigned before setInit so that it selects the ranged URL.
        setInit();
    }

    public void setInit()
    {
        // Without a connection no adapter, URL or task is created and nothing is shown to the
        // user.
        if (HgsHttpClient.checkInternetConnection(thisActivity))
        {
            db = this.getWritableDatabase();
            // The adapter wraps historyList itself, so rows appended later appear once
            // notifyDataSetChanged is called.
            adapter = new HistoryListAdapter(thisActivity, historyList);
            listView.setAdapter(adapter);
            if (date_1 != null && date_2 != null)
            {
                postData = new ArrayList<>(0);
                // With user_id 42 the path becomes
                // hgs/hgs/user/history/0/42?start_date=<date_1>&end_date=<date_2>, with the date
                // strings concatenated exactly as given.
                url = HgsGeneral.parseUrl(thisActivity, "hgs/hgs/user/history/0/" + user_id + "?start_date=" + date_1 + "&end_date=" + date_2);
                Log.d("History URL", url);
            }
            else
            {
                // The initial capacity differs from the other branch, but both lists are empty.
                postData = new ArrayList<>(1);
                url = HgsGeneral.parseUrl(thisActivity, "hgs/hgs/user/history/0/" + user_id);
                Log.d("History URL", url);
            }
            // Started last so that url, postData and adapter are already set when the task reads
            // them.
            new HistoryAsync().execute();
        }
    }

    public class HistoryAsync extends AsyncTask<Void, Void, String>
    {
        /**
         * Starts at 0 so that, if the code field cannot be read, the check on the UI thread fails
         * and the error alert is shown.
         */
        public Integer success = 0;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(thisActivity);
            progressDialog.setTitle("İşleniyor...");
            progressDialog.setMessage("Lütfen bekleyiniz.");
            // Not cancelable, so the user cannot close it while the request runs; only
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // The client is built here on the worker thread, and its status code and response are
            // read right after.
            request = new HgsHttpClient(thisActivity, postData, url, HgsHttpClientMethod.GET);
            // Only HTTP 200 leads to parsing; any other status gets the generic error alert posted
            // in the else branch.
            if (request.getStatusCode() == 200)
            {
                final JSONObject result = request.convertJSONObject(request.getResponse());
                try
                {
                    // The body's own code must also equal 200 for rows to be shown; a JSON error
                    // here is only logged and leaves success at 0.
                    success = result.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Alerts, the list view and the adapter are touched only inside this Runnable,
                // which runs on the UI thread.
                thisActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (success == 200) try
                        {
                            JSONArray array = result.getJSONArray("list");
                            // An empty list shows a notice alert and leaves the list view's
                            // visibility unchanged.
                            if (array.length() < 1)
                            {
                                alertDialog = new HgsAlertDialog(thisActivity);
                                AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Uyarı", "Kriterlere uygun sonuç bulunamadı.", "Tamam");
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else
                            {
                                for(int i=0; i < array.length(); i++)
                                {
                                    JSONObject object   = array.getJSONObject(i);
                                    // Each entry must have hgs_id, created and price; a missing
                                    // key jumps to the catch, which shows the error alert, while
                                    // rows added before it stay in historyList without the adapter
                                    // being notified.
                                    HistoryLoad hl      = new HistoryLoad(object.getString("hgs_id"), object.getString("created"), object.getString("price"));
                                    historyList.add(hl);
                                }
                                // The list view is made visible only once rows exist.
                                listView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            alertDialog = new HgsAlertDialog(thisActivity);
                            alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam").create().show();
                        }
                        else
                        {
                            alertDialog = new HgsAlertDialog(thisActivity);
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
            }
            else
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog = new HgsAlertDialog(thisActivity);
                        AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Hata oluştu. Lütfen tekrar deneyiniz.", "Tamam");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            // The result is not read; onPostExecute only dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();
        }
    }
}
