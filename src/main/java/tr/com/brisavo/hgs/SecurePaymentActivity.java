/*
 * Pays for a product through a WebView. Intent extras are HTML-escaped into a hidden form that
 * submits itself on load, which posts the payment request to the server and follows its redirects
 * inside the view. After each page finishes, an injected script finds the page's layout table and
 * calls back through the "Android" bridge to set the zoom. The page's script reports the outcome
 * by calling showSuccess or showError, and both open SuccessActivity with an isSuccessful flag and
 * a message. A progress dialog is shown during the first redirects, and each step sends an
 * Analytics event under one fixed category.
 */
package tr.com.brisavo.hgs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import tr.com.brisavo.hgs.application.HgsApplication;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsGeneral;

public class SecurePaymentActivity extends HgsActivity {
	private String htmlText;
	static final String TAG = "HGS-SecurePaymentAct";
	SweetAlertDialog pDialog;
	/**
	 * This counts every page start in the WebView, including the initial form page. The loading
	 * dialog is hidden only once more than two pages have started.
	 */
	int redirectCount = 0;
	/**
	 * The field is static so the bridge's runnables can reach the same WebView that onCreate
	 * configured.
	 */
	static WebView webView;
	private ProgressDialog progressDialog;
	private BroadcastReceiver receiver;

	private int getScale(int w) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Returns the percentage that fits a table of width w, plus 20 pixels of margin, to the
		// screen width. For example, a 1080 px wide screen with w = 520 gives 1080 / 540 = 2.0,
		// which returns 200.
		Double val = new Double(width)/new Double(w + 20);
		val = val * 100d;
		return val.intValue();
	}

	// Escapes a value for use inside an HTML attribute
	private String escapeHtml(String value) {
		// String.valueOf turns a missing (null) extra into the text "null" before encoding, so the
		// form still gets a value. htmlEncode escapes quotes, <, > and & so a value cannot close
		// the attribute.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_3dsecure);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		Log.d(TAG, getIntent().getStringExtra("products"));

		DateTimeZone zone = DateTimeZone.forID("Europe/Moscow");
		DateTime dt = new DateTime(zone);
		// The request id is the ANDROID_ID plus this count of epoch seconds. The epoch count is
		// the same in any time zone, so the zone given does not change it.
		String timestamp = String.valueOf(dt.getMillis()/1000L);

		// The form's inline script submits it as soon as the page loads, so the user never sees
		// this page. Every field is hidden, and the device-derived values (request id and
		// device_id) are not escaped.
		htmlText = "<!DOCTYPE html>\n" +
				   "<html>\n" +
				   "<body>\n\n" +
				   "<form method=\"post\" action=\"" + HgsGeneral.parseUrl(this, "v2/hgs/pay/") + "\" id=\"hgsForm\">\n" +
				   "  <input type=\"hidden\" name=\"type\" value=\"1\">\n" +
				   "  <input type=\"hidden\" name=\"user_id\" value=\"" + escapeHtml(getIntent().getStringExtra("user_id")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"hgs_id\" value=\"" + escapeHtml(getIntent().getStringExtra("hgs_id")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"products[]\" value=\"" + escapeHtml(getIntent().getStringExtra("products")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"card_holder\" value=\"" + escapeHtml(getIntent().getStringExtra("card_holder")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"card_number\" value=\"" + escapeHtml(getIntent().getStringExtra("card_number")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"card_ccv\" value=\"" + escapeHtml(getIntent().getStringExtra("card_ccv")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"card_expiry\" value=\"" + escapeHtml(getIntent().getStringExtra("card_expiry")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"email\" value=\"" + escapeHtml(getIntent().getStringExtra("email")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"api[request_id]\" value=\"" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "." + timestamp + "\">\n" +
				   "  <input type=\"hidden\" name=\"source\" value=\"3\">\n" +
				   "  <input type=\"hidden\" name=\"lat\" value=\"" + escapeHtml(getIntent().getStringExtra("lat")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"lon\" value=\"" + escapeHtml(getIntent().getStringExtra("lon")) + "\">\n" +
				   "  <input type=\"hidden\" name=\"device_id\" value=\"" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "\">\n" +
				   "</form>\n" +
				   "\n" +
				   "<script>\n" +
				   "document.getElementById(\"hgsForm\").submit();\n" +
				   "</script>\n" +
				   "</body>\n" +
				   "</html>\n";

		sendAnalyticsEvent("İstek", "");

    	webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("HGS-Webview", url);
				// Every navigation passes through here because shouldOverrideUrlLoading keeps
				// redirects inside this view. That makes the counter track redirect depth.
				redirectCount++;
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, java.lang.String url) {
				super.onPageFinished(view, url);
				if (redirectCount > 2) {
					if (pDialog.isShowing()) {
						pDialog.hide();
					}
				}
				// The script is posted back to the UI thread after load. It first resets the scale
				// to 100%, and the bridge's autoZoom may then override that.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.setInitialScale(100);
						// The script uses the first table on the page if its id is "t". Otherwise
						// it uses the first table inside the first element named shoppingForm. In
						// either case it left-aligns the table and passes its width attribute, as
						// text, to autoZoom.
						webView.loadUrl("javascript:" +
							"var tbl = document.getElementsByTagName('table')[0];" +
							"if (tbl && tbl.id == 't') {" +
							"tbl.setAttribute('align', 'left');" +
							"Android.autoZoom(tbl.getAttribute('width'));" +
							"} else {" +
							"tbl = document.getElementsByName('shoppingForm')[0].getElementsByTagName('table')[0];" +
							"if (tbl) {" +
							"tbl.setAttribute('align', 'left');" +
							"Android.autoZoom(tbl.getAttribute('width'));" +
							"} else { }" +
							"}");
					}
				});

			}

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url){
        		// Loading the URL here and returning true keeps every redirect of the payment flow
        		// inside this WebView instead of handing it to another app.
        		view.loadUrl(url);
        		return true;
    		}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
				// Any failed resource load shows this toast. The dialog and the page are left as
				// they are.
				Toast.makeText(SecurePaymentActivity.this, "Geçici bir sorun oluştu.", Toast.LENGTH_LONG).show();
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		// "Android" is the global name the injected script and the payment pages use to call
		// WebAppInterface.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");

		sendScreenName("3D Secure");

		webView.loadData(htmlText, "text/html", "utf-8");

		// The dialog is built after loadData has been called, but the page callbacks that use
		// pDialog arrive only after onCreate returns, so pDialog is set by the time they run.
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		pDialog.setTitleText("Yükleniyor");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void autoZoom(final String width) {
			// The zoom change is moved onto the UI thread because WebView methods must not be
			// called from the bridge thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("HGS-Width", String.valueOf(width));
					int w;
					try {
						// A missing or non-numeric width attribute makes parseInt throw, and the
						// method returns without zooming. A width of zero or less is ignored
						// below.
						w = Integer.parseInt(width);
					} catch (NumberFormatException e) {
						return;
					}
					if (w > 0) {
						webView.setPadding(5, 5, 5, 5);
						int scale = getScale(w);

						webView.setInitialScale(scale);
					}
				}
			});
		}

		@JavascriptInterface
		public void showSuccess(String message) {
			sendAnalyticsEvent("Başarılı", "Ürün: " + getIntent().getStringExtra("products"));

			Intent mainActivity = new Intent(SecurePaymentActivity.this, SuccessActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isSuccessful", true);

			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty message from the page is replaced with the default success text, so
			// SuccessActivity always receives a message.
			if (message.length() > 0) {
				mBundle.putString("message", message);
			} else {
				mBundle.putString("message", "Ödemeniz başarıyla tamamlanmıştır");
			}
			mainActivity.putExtra("product", getIntent().getStringExtra("products"));
			mainActivity.putExtra("selectedTotalPrice", getIntent().getStringExtra("selectedTotalPrice"));
			mainActivity.putExtra("selectedProductNo", getIntent().getStringExtra("selectedProductNo"));
			mainActivity.putExtras(mBundle);

			startActivity(mainActivity);
		}

		@JavascriptInterface
		public void showError(String message) {
			sendAnalyticsEvent("Başarısız", "Ürün: " + getIntent().getStringExtra("products") + " - Mesaj: " + message);

			// Failure opens the same SuccessActivity with isSuccessful set to false. Unlike the
			// success path, it does not pass on the product or price extras.
			Intent mainActivity = new Intent(SecurePaymentActivity.this, SuccessActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isSuccessful", false);

			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (message.length() > 0) {
				mBundle.putString("message", message);
			} else {
				mBundle.putString("message", "Ödemeniz alınırken bir hata oluştu.");
			}
			mainActivity.putExtras(mBundle);

			startActivity(mainActivity);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sends one Analytics event under a fixed category, using the given action and label. It
	 * assumes the application object is an HgsApplication that provides the tracker.
	 */
	public void sendAnalyticsEvent(String action, String title) {
		// Get tracker.
		HgsApplication application = (HgsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();

		// Build and send an Event.
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Ödeme").setAction(action).setLabel(title).build());
	}
}
