/*
 * Runs a delete or rename request for one label against the server and reports the outcome in an
 * alert. Each constructor stores its arguments and immediately starts DeleteTask or UpdateTask
 * with the label, according to the given LabelMethod; BALANCE starts neither. A task shows a
 * loading dialog kept in the shared progressDialog field and sends its request on the worker
 * thread. It then posts an alert to the UI thread, using a title and message held in task fields,
 * and dismisses the dialog in onPostExecute. The tasks never touch the stored listView.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.models.Label;

public class LabelProcess extends DatabaseHandler
{
    /**
     * Reassigned by each posted Runnable, so it holds only the most recent alert helper.
     */
    public HgsAlertDialog alertDialog;
    protected Activity activity;
    protected Label label;
    protected Integer user_id;
    protected ListView listView;
    /**
     * Each instance starts at most one task from its constructor, so this field refers to that
     * task's loading dialog.
     */
    public SweetAlertDialog progressDialog;
    /**
     * Only the six-argument constructor assigns new_name; UpdateTask sends it as the nickname
     * value, so an UPDATE built with the five-argument constructor sends null.
     */
    public String new_name;

    public LabelProcess(Activity activity, Label label, Integer user_id, ListView listView, LabelMethod method)
    {
        super(activity);
        this.activity   = activity;
        this.label      = label;
        this.user_id    = user_id;
        this.listView   = listView;
        // The task is started only after the fields are set, because both tasks read activity and
        // user_id; BALANCE matches no case, so no request is made for it.
        switch (method)
        {
            case DELETE:
                new DeleteTask().execute(label);
                break;
            case UPDATE:
                new UpdateTask().execute(label);
                break;
        }
    }

    /**
     * Bu Constructor Label Adını güncellemekte kullanılıyor.
     * @param activity
     * @param label
     * @param user_id
     * @param listView
     * @param new_title
     * @param method
     */
    public LabelProcess(Activity activity, Label label, Integer user_id, ListView listView, String new_title, LabelMethod method)
    {
        super(activity);
        this.activity   = activity;
        this.label      = label;
        this.user_id    = user_id;
        this.listView   = listView;
        this.new_name   = new_title;

        // Same dispatch as the other constructor; new_name is assigned beforehand so UpdateTask
        // can send it.
        switch (method)
        {
            case DELETE:
                new DeleteTask().execute(label);
                break;
            case UPDATE:
                new UpdateTask().execute(label);
                break;
        }
    }

    /**
     * Sends a GET to the delete path for the label's product number and chooses a success or error
     * alert from the status field of the response body.
     */
    class DeleteTask extends AsyncTask<Label, Void, String>
    {
        private HgsHttpClient request;
        private String url;
        private String alertMessage;
        private String alertTitle;
        protected Integer success;
        protected String code;

        @Override
        protected void onPreExecute()
        {
            HgsAlertDialog alertDialog = new HgsAlertDialog(activity);
            progressDialog = alertDialog.SweetAlertGenerateLoadingDialog("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Label... params)
        {
            Label selected_label = params[0];

            // With user_id 42 and product number P, the path is hgs/hgs/ticket/delete/42/P.
            url = HgsGeneral.parseUrl(activity, "hgs/hgs/ticket/delete/" + user_id + "/" + selected_label.getProductNo());
            List<NameValuePair> postData = new ArrayList<>(1);

            // The HTTP status code is not checked here; the outcome depends only on the parsed
            // body.
            request = new HgsHttpClient(activity, postData, url, HgsHttpClientMethod.GET);
            JSONObject object = request.convertJSONObject(request.getResponse());

            try {
                // status is read as a string and compared with "200"; any other value gives the
                // error alert, and a JSON error is only logged, so no alert appears in that case.
                code = object.getString("status");

                if (code.equals("200"))
                {
                    // alertTitle and alertMessage are set on the worker thread before the Runnable
                    // that reads them is posted.
                    alertTitle      = "Başarılı";
                    alertMessage    = "Etiket başarıyla silindi.";
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog = new HgsAlertDialog(activity);
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog(alertTitle, alertMessage, "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
                else
                {
                    alertTitle      = "Hata";
                    alertMessage    = "Bilinmeyen hata oluştu. Lütfen tekrar deneyiniz.";
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog = new HgsAlertDialog(activity);
                            AlertDialog.Builder builder = alertDialog.AlertGenerateDialog(alertTitle, alertMessage, "Tamam");
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs after doInBackground returns, closing the loading dialog whichever alert was
            // posted.
            progressDialog.dismiss();
        }
    }

    /**
     * Bu method LabelName düzenlemesi için kullanılıyor.
     */
    class UpdateTask extends AsyncTask<Label, Void, String>
    {
        private HgsHttpClient request2;
        private String url;
        private String alertTitle;
        private String alertMessage;
        private String code;

        @Override
        protected void onPreExecute()
        {
            HgsAlertDialog alertDialog = new HgsAlertDialog(activity);
            progressDialog = alertDialog.SweetAlertGenerateLoadingDialog("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Label... params)
        {
            final Label selected_label = params[0]; Log.d("LabelProcess", "update doinbg");
            url = HgsGeneral.parseUrl(activity, "v2/hgs/mobile/tag/rename");

            // Three form fields are posted to the rename endpoint: user_id, hgs_id taken from the
            // label's product number, and nickname taken from new_name.
            List<NameValuePair> postData = new ArrayList<>(1);
            // Each pair computes its value only when getValue is called, reading user_id, the
            // label and new_name at that moment.
            postData.add(new NameValuePair() {
                @Override
                public String getName() {
                    return "user_id";
                }

                @Override
                public String getValue() {
                    // Concatenating with an empty string turns the Integer into text, so a null
                    // user_id is sent as "null".
                    return "" + user_id;
                }
            });
            postData.add(new NameValuePair() {
                @Override
                public String getName() {
                    return "hgs_id";
                }

                @Override
                public String getValue() {
                    return "" + selected_label.getProductNo();
                }
            });
            postData.add(new NameValuePair() {
                @Override
                public String getName() {
                    return "nickname";
                }

                @Override
                public String getValue() {
                    return new_name;
                }
            });

            request2 = new HgsHttpClient(activity, postData, url, HgsHttpClientMethod.POST);
            Log.d("label url", url);
            Log.d("label result code", String.valueOf(request2.getStatusCode()));

            // A non-200 status shows a short generic alert, without the body being parsed.
            if (request2.getStatusCode() == 200)
            {
                JSONObject object = request2.convertJSONObject(request2.getResponse());
                try
                {
                    // The boolean success field alone decides the alert; any exception while
                    // reading it is only logged, so no alert is shown then.
                    boolean result = object.getBoolean("success");

                    if (result)
                    {
                        alertTitle      = "Başarılı";
                        alertMessage    = "Etiket başarıyla Düzenlendi.";
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                alertDialog = new HgsAlertDialog(activity);
                                AlertDialog.Builder builder = alertDialog.AlertGenerateDialog(alertTitle, alertMessage, "Tamam");
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                    }
                    else
                    {
                        alertTitle      = "Hata";
                        alertMessage    = "Bilinmeyen hata oluştu. Lütfen tekrar deneyiniz.";
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                alertDialog = new HgsAlertDialog(activity);
                                AlertDialog.Builder builder = alertDialog.AlertGenerateDialog(alertTitle, alertMessage, "Tamam");
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        alertDialog = new HgsAlertDialog(activity);
                        AlertDialog.Builder builder = alertDialog.AlertGenerateDialog("Hata", "Lütfen tekrar deneyiniz", "Tamam");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Closes the loading dialog on every outcome handled in doInBackground.
            progressDialog.dismiss();
        }
    }//class UpdateTask ends here!
}
