/*
 * Builds an HTML page holding a hidden POST form with the card, contact and order fields of one
 * payment. It loads that page into a WebView whose inline script submits the form at once, so the
 * payment pages that follow run inside the app. The process type extra picks one of four branches
 * (HGS, KGM KM, MTV, traffic ticket), each with its own model field, endpoint from the init params
 * and form layout. PaymentWebViewClient calls back through IPaymentStartActivity to drive the
 * loader, the payment log, the failure flag, zoom and error redirects. Pages report results
 * through the "Android" JavaScript bridge, which routes them to result screens and analytics.
 */
package tr.com.brisavo.hgs.ui.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.google.android.gms.analytics.HitBuilders
import com.google.gson.Gson
import com.onesignal.OneSignal
import java.nio.charset.Charset
import java.util.Arrays
import kotlinx.android.synthetic.main.activity_secure_payment.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.application.GoogleAnalytics
import tr.com.brisavo.hgs.application.HgsApplication
import tr.com.brisavo.hgs.listener.IPaymentStartActivity
import tr.com.brisavo.hgs.logger.HGSLogger
import tr.com.brisavo.hgs.logger.IHGSLogger
import tr.com.brisavo.hgs.model.firebaseinit.InitParams
import tr.com.brisavo.hgs.model.km.KMQueryResultModel
import tr.com.brisavo.hgs.model.payment.PaymentResultModel
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.HGSPaymentModel
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.KMPaymentModel
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.MTVPaymentModel
import tr.com.brisavo.hgs.payment.AppParams
import tr.com.brisavo.hgs.payment.StringHelper
import tr.com.brisavo.hgs.payment.PaymentWebViewClient
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.DeviceUtil
import tr.com.brisavo.hgs.util.Helper
import tr.com.brisavo.hgs.util.UrlUtil

/**
 * Each lateinit model is assigned only in its own branch of onCreate, so any path that reads a
 * model of another process type throws UninitializedPropertyAccessException.
 */
class SecurePaymentActivity : BaseHGSActivity(), IPaymentStartActivity {

    private lateinit var hgsPaymentModel: HGSPaymentModel
    private lateinit var kmPaymentModel: KMPaymentModel
    private lateinit var mtvPaymentModel: MTVPaymentModel
    /**
     * Uses the MTV model type and is read from the same EXTRA_MTV_PAYMENT key; only processType
     * tells the two apart.
     */
    private lateinit var trafficTicketPaymentModel: MTVPaymentModel
    /**
     * Created in onCreate and filled by the HGS branch, by addToPaymentLog calls from the WebView
     * client and by onStop, which adds url_history.
     */
    private lateinit var paymentLog: HashMap<String, String>
    /**
     * Set through setFailure; only onStop reads it, to decide whether the payment log is sent.
     */
    private var isWebViewFailure: Boolean = false
    /**
     * Created lazily by showLoaderDialog, which onCreate calls last; hideLoaderDialog dereferences
     * it with !! and no try, so it must not run before that.
     */
    private var pDialog: ProgressDialog? = null
    lateinit var initParams: InitParams
    lateinit var prefManager: PreferenceManager
    /**
     * Holds the requested process type; it is passed to every SuccessActivity start and used in
     * analytics names and order ids.
     */
    lateinit var processType: String
    /**
     * Used twice in the KM and HGS forms: alone as device_id, and as the prefix of
     * api[request_id].
     */
    private lateinit var device_id:String
    /**
     * The whole self-submitting page, built once in onCreate and loaded with loadDataWithBaseURL.
     */
    var htmlText = ""


    /**
     * The order matters: URL history is reset and extras are checked before any setup, the form is
     * built from the chosen model, and the client and bridge are attached before the page loads,
     * so the first submit is already observed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secure_payment)
        // Resets the shared static history that onStop serializes, so URLs from an earlier payment
        // do not appear in this log.
        AppParams.paymentUrlHistory = ArrayList()
        device_id = DeviceUtil.getDeviceId(this)
        val extras = this.intent.extras
        // Without extras there is no model to pay with, so the activity logs a critical entry and
        // closes before any field or WebView setup runs.
        if (extras == null) {
            HGSLogger.sendLog(this, "$localClassName extras is NULL!", IHGSLogger.LogLevel.CRITICAL)
            finish()
            return
        }


        // A missing key defaults to "hgs", which falls through to the final else branch below.
        processType = if (extras.containsKey(EXTRA_PROCESS_TYPE)) {
            extras.getString(EXTRA_PROCESS_TYPE)
        } else {
            "hgs"
        }

        if (processType == null) {
            HGSLogger.sendLog(this, "$localClassName processType is NULL!", IHGSLogger.LogLevel.CRITICAL)
            finish()
            return
        }


        // JavaScript must be on, because the generated page submits its form from a script, and
        // the Android bridge and the javascript: URL in autoZoom3DView rely on it. Built-in zoom
        // is enabled with the on-screen controls hidden.
        webView.settings.setUseWideViewPort(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.domStorageEnabled = true

        // Turns on cookie acceptance through the process-wide CookieManager, which applies to
        // every WebView in the app.
        enableCookies(webView)

        Log.d(TAG, StringHelper.bundle2string(extras))

        // Seconds since epoch, used in the request id sent with the form
        val now = DateTime(DateTimeZone.forID("Europe/Moscow")).millis / 1000

        // Must exist before the page loads, because the WebView client starts calling
        // addToPaymentLog once loading begins.
        paymentLog = hashMapOf()
        prefManager = PreferenceManager.getInstance(this)
        // The init params give the endpoint path of each module and, for KM, the price that
        // showTramerSuccess reports.
        initParams = prefManager.getInitParams()

        // Branches on the exact string; any value that is not KM, MTV or traffic ticket, "hgs"
        // included, takes the HGS branch.
        if (processType == PROCESS_TYPE_KGM_KM) {
            // The module path is turned into a full URL by UrlUtil.getURLForEpaAPI, and that URL
            // becomes the form action.
            val kmUrl = UrlUtil().getURLForEpaAPI(initParams.module.km.data.paymentPath)

            // The extras were checked for null above; startActivityForKM is the starter that puts
            // this key.
            kmPaymentModel = intent.extras.getParcelable(EXTRA_KM_PAYMENT)

            // api[request_id] joins the device id and the epoch seconds with a dot, e.g. device
            // "abc" at 1700000000 gives "abc.1700000000". card_expiry joins month and year with "
            // / ", e.g. "05 / 27". The closing script submits the form as soon as the body is
            // parsed, so the first navigation is the POST to kmUrl.
            htmlText = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<body>\n" +
                    "\n" +
                    "<form method=\"post\" action=\"" + kmUrl + "\" id=\"hgsFormKgmKm\">\n" +
                    "  <input type=\"hidden\" name=\"query_type\" value=\"" + kmPaymentModel.queryType + "\">\n" +
                    "  <input type=\"hidden\" name=\"query_text\" value=\"" + kmPaymentModel.queryText + "\">\n" +
                    "  <input type=\"hidden\" name=\"user_id\" value=\"" + kmPaymentModel.userId + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_holder\" value=\"" + kmPaymentModel.creditCardInfo.cardOwner + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_number\" value=\"" + kmPaymentModel.creditCardInfo.cardNo + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_ccv\" value=\"" + kmPaymentModel.creditCardInfo.CCV + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_expiry\" value=\"" + kmPaymentModel.creditCardInfo.month + " / " + kmPaymentModel.creditCardInfo.year + "\">\n" +
                    "  <input type=\"hidden\" name=\"email\" value=\"" + kmPaymentModel.mail + "\">\n" +
                    "  <input type=\"hidden\" name=\"api[request_id]\" value=\"" + device_id  + "." + now  + "\">\n" +
                    "  <input type=\"hidden\" name=\"source\" value=\"3\">\n" +
                    "  <input type=\"hidden\" name=\"lat\" value=\"" + kmPaymentModel.lat + "\">\n" +
                    "  <input type=\"hidden\" name=\"lon\" value=\"" + kmPaymentModel.long + "\">\n" +
                    "  <input type=\"hidden\" name=\"device_id\" value=\"" + device_id + "\">\n" +
                    "  <input type=\"hidden\" name=\"do-not-send-analytics\" value=\"1\">\n" +
                    "  <input type=\"hidden\" name=\"lang\" value=\"" + prefManager.getSelectedLanguageCode().toString() + "\">\n" +
                    "</form>\n" +
                    "\n" +
                    "<script>\n" +
                    "document.getElementById(\"hgsFormKgmKm\").submit();\n" +
                    "</script>\n" +
                    "</body>\n" +
                    "</html>\n"


        } else if (processType == PROCESS_TYPE_MTV) {
            val mtvUrl = UrlUtil().getURLForEpaAPI(initParams.module.mtv.data.paymentPath)

            // Read from EXTRA_MTV_PAYMENT, the key that startActivityForMTV sets.
            mtvPaymentModel = intent.extras.getParcelable(EXTRA_MTV_PAYMENT)

            // Unlike the KM and HGS forms, this one has no user, location or request id fields. It
            // sends one ids[] input per debt id and a text source value. The cast requires borcIds
            // to be an ArrayList at runtime.
            htmlText = "<!DOCTYPE html>" +
                    "<html>" +
                    "<body>" +
                    "<form method=\"post\" action=\"" + mtvUrl + "\" id=\"mtvForm\">" +
                    "<input type=\"hidden\" name=\"card_holder\" value=\"" + mtvPaymentModel.creditCardInfo.cardOwner + "\">" +
                    "<input type=\"hidden\" name=\"card_number\" value=\"" + mtvPaymentModel.creditCardInfo.cardNo + "\">" +
                    "<input type=\"hidden\" name=\"card_ccv\" value=\"" + mtvPaymentModel.creditCardInfo.CCV + "\">" +
                    "<input type=\"hidden\" name=\"card_expiry\" value=\"" + mtvPaymentModel.creditCardInfo.month + " / " + mtvPaymentModel.creditCardInfo.year + "\">" +
                    "<input type=\"hidden\" name=\"email\" value=\"" + mtvPaymentModel.email + "\">" +
                    getMTVDebtIDs(mtvPaymentModel.borcIds as ArrayList<String>) +
                    "<input type=\"hidden\" name=\"query_id\" value=\"" + mtvPaymentModel.queryId + "\">" +
                    "<input type=\"hidden\" name=\"source\" value=\"hgs_android\">" +
                    "<input type=\"hidden\" name=\"lang\" value=\"" + prefManager.getSelectedLanguageCode().toString() + "\">" +
                    "</form>" +
                    "<script>document.getElementById('mtvForm').submit();</script>" +
                    "</body>" +
                    "</html>"

        } else if (processType == PROCESS_TYPE_TRAFFIC_TICKET) {
            // This module takes its endpoint from paymentUrl, while the other three use
            // paymentPath.
            val url = UrlUtil().getURLForEpaAPI(initParams.module.trafficTicket.data.paymentUrl)
            trafficTicketPaymentModel = intent.extras.getParcelable(EXTRA_MTV_PAYMENT)

            // Same fields as the MTV form, but the form id differs, so the submitting script must
            // name traffic-ticket-form.
            htmlText = "<!DOCTYPE html>" +
                    "<html>" +
                    "<body>" +
                    "<form method=\"post\" action=\"" + url + "\" id=\"traffic-ticket-form\">" +
                    "<input type=\"hidden\" name=\"card_holder\" value=\"" + trafficTicketPaymentModel.creditCardInfo.cardOwner + "\">" +
                    "<input type=\"hidden\" name=\"card_number\" value=\"" + trafficTicketPaymentModel.creditCardInfo.cardNo + "\">" +
                    "<input type=\"hidden\" name=\"card_ccv\" value=\"" + trafficTicketPaymentModel.creditCardInfo.CCV + "\">" +
                    "<input type=\"hidden\" name=\"card_expiry\" value=\"" + trafficTicketPaymentModel.creditCardInfo.month + " / " + trafficTicketPaymentModel.creditCardInfo.year + "\">" +
                    "<input type=\"hidden\" name=\"email\" value=\"" + trafficTicketPaymentModel.email + "\">" +
                    getMTVDebtIDs(trafficTicketPaymentModel.borcIds as ArrayList<String>) +
                    "<input type=\"hidden\" name=\"query_id\" value=\"" + trafficTicketPaymentModel.queryId + "\">" +
                    "<input type=\"hidden\" name=\"source\" value=\"hgs_android\">" +
                    "<input type=\"hidden\" name=\"lang\" value=\"" + prefManager.getSelectedLanguageCode().toString() + "\">" +
                    "</form>" +
                    "<script>document.getElementById('traffic-ticket-form').submit();</script>" +
                    "</body>" +
                    "</html>"
        } else {
            val hgsUrl = UrlUtil().getURLForEpaAPI(initParams.module.hgs.data.paymentPath)

            hgsPaymentModel = intent.extras.getParcelable(EXTRA_HGS_PAYMENT)

            // type is fixed at 1, and a single products[] entry carries the id of the chosen
            // productsItem.
            htmlText = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<body>\n" +
                    "\n" +
                    "<form method=\"post\" action=\"" + hgsUrl + "\" id=\"hgsForm\">\n" +
                    "  <input type=\"hidden\" name=\"type\" value=\"1\">\n" +
                    "  <input type=\"hidden\" name=\"user_id\" value=\"" + hgsPaymentModel.userId + "\">\n" +
                    "  <input type=\"hidden\" name=\"hgs_id\" value=\"" + hgsPaymentModel.hgsId + "\">\n" +
                    "  <input type=\"hidden\" name=\"products[]\" value=\"" + hgsPaymentModel.productsItem.id + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_holder\" value=\"" + hgsPaymentModel.cardInfo.cardOwner + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_number\" value=\"" + hgsPaymentModel.cardInfo.cardNo + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_ccv\" value=\"" + hgsPaymentModel.cardInfo.CCV + "\">\n" +
                    "  <input type=\"hidden\" name=\"card_expiry\" value=\"" + hgsPaymentModel.cardInfo.month + " / " + hgsPaymentModel.cardInfo.year + "\">\n" +
                    "  <input type=\"hidden\" name=\"email\" value=\"" + hgsPaymentModel.mail + "\">\n" +
                    "  <input type=\"hidden\" name=\"api[request_id]\" value=\"" + device_id + "." + now + "\">\n" +
                    "  <input type=\"hidden\" name=\"source\" value=\"3\">\n" +
                    "  <input type=\"hidden\" name=\"lat\" value=\"" + hgsPaymentModel.lat + "\">\n" +
                    "  <input type=\"hidden\" name=\"lon\" value=\"" + hgsPaymentModel.long + "\">\n" +
                    "  <input type=\"hidden\" name=\"device_id\" value=\"" + device_id + "\">\n" +
                    "  <input type=\"hidden\" name=\"do-not-send-analytics\" value=\"1\">\n" +
                    "  <input type=\"hidden\" name=\"lang\" value=\"" + prefManager.getSelectedLanguageCode().toString() + "\">\n" +
                    "</form>\n" +
                    "\n" +
                    "<script>\n" +
                    "document.getElementById(\"hgsForm\").submit();\n" +
                    "</script>\n" +
                    "</body>\n" +
                    "</html>\n"

            // Only this branch seeds the log up front; the other types start with an empty map
            // that the client and onStop fill.
            paymentLog["hgs_id"] = hgsPaymentModel.hgsId
            paymentLog["email"] = hgsPaymentModel.mail
            paymentLog["device_id"] = device_id
            // Masked before logging, e.g. "1234567812345678" becomes "1234*******45678".
            paymentLog["card_number"] = hgsPaymentModel.cardInfo.cardNo.stringToAsterisk()

        }

        sendAnalyticsEvent("Ödeme Başlangıç", "WebView Start")
        // The client receives this activity in both arguments and reports back through the
        // IPaymentStartActivity overrides below.
        webView.webViewClient = PaymentWebViewClient(this, this)
        webView.webChromeClient = object : WebChromeClient() {}



        // Registered before the page loads, because a bridge object only becomes visible to pages
        // loaded after it is added; pages call it as window.Android.
        webView.addJavascriptInterface(WebAppInterface(this), "Android")
        sendScreenName("3D Secure")
        // With a null base URL the page gets the about:blank origin; the inline form action
        // carries the real endpoint.
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null)
        // Creates the dialog on first use, so the later dismiss and hide calls find an instance.
        showLoaderDialog()
    }

    /**
     * Serializes the list to a JSON array string with a new Gson instance on each call.
     */
    fun listToJson(l: List<*>): String = Gson().toJson(l)

    /**
     * Emits one hidden ids[] input per id, in list order, e.g. ["7","9"] gives two inputs; an
     * empty list gives "", so the form carries no ids[] at all.
     */
    private fun getMTVDebtIDs(ids: ArrayList<String>): String {
        var debtIDs = ""
        for (id: String in ids) {
            debtIDs += "<input type=\"hidden\" name=\"ids[]\" value=\"$id\">"
        }
        return debtIDs
    }


    private fun enableCookies(webView: WebView) {
        CookieManager.getInstance().setAcceptCookie(true)
    }

    /**
     * Inflates the shared toolbar layout into the given container and sets the screen title from
     * resources.
     */
    override fun initToolbar(viewGroup: ViewGroup) {
        this.toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(this.toolbarHolder, viewGroup)
        this.title = getString(R.string.secure_payment_activity_title)
    }


    // Initial zoom in percent so that content of the given width fits the screen
    internal fun getScale(w: Int): Int {
        // Divides the screen width by the content width plus 20 px of margin. With a 1080 px
        // screen and a 520 px table the ratio is 1080 / 540 = 2.0.
        val width = resources.displayMetrics.widthPixels.toDouble() / (w + 20)
        val `val` = width.toDouble()
        // Scales the ratio to percent and truncates toward zero, so 2.0 gives 200 and 1.999 gives
        // 199.
        return `val`.times(100.0).toInt()
    }

    /**
     * Called by the WebView client; its only effect is on whether onStop sends the log.
     */
    override fun setFailure(f: Boolean) {
        isWebViewFailure = f
    }

    /**
     * A later call with the same key overwrites the earlier value.
     */
    override fun addToPaymentLog(key: String, value: String) {
        paymentLog.put(key, value)
    }

    /**
     * Returns the live map rather than a copy, so callers' changes show up in what onStop logs.
     */
    override fun getPaymentLog(): HashMap<String, String> {
        return paymentLog
    }

    /**
     * hide keeps the instance, so showLoaderDialog can show the same dialog again.
     */
    override fun hideLoaderDialog() {
        if (pDialog!!.isShowing) {
            pDialog!!.hide()
        }
    }

    /**
     * Reuses one dialog. Not cancelable, so a back press does not remove it while the payment
     * loads, and it is shown only if hidden, so repeated calls from the client do not stack.
     */
    override fun showLoaderDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog(this)
        }
        pDialog!!.setTitle(getString(R.string.loading))
        pDialog!!.setMessage(getString(R.string.please_wait))
        pDialog!!.setCancelable(false)
        if (!pDialog!!.isShowing) {
            pDialog!!.show()
        }
    }

    /**
     * Resets the scale to 100% and then runs the script, which calls back Android.autoZoom with
     * the table's width attribute; autoZoom then rescales through getScale.
     */
    override fun autoZoom3DView() {
        webView.setInitialScale(100)
        // Left-aligns the 3D Secure page's table and reports its width back to Android.autoZoom
        val zoomJS = "javascript:var tbl = document.getElementsByTagName('table')[0];" + "if (tbl && tbl.id == 't') {" + "tbl.setAttribute('align', 'left');" + "Android.autoZoom(tbl.getAttribute('width'));" + "} else {" + "tbl = document.getElementsByName('shoppingForm')[0].getElementsByTagName('table')[0];" + "if (tbl) {" + "tbl.setAttribute('align', 'left');" + "Android.autoZoom(tbl.getAttribute('width'));" + "} else { }" + "}"
        // A javascript: URL runs the code in the current page instead of navigating away.
        webView.loadUrl(zoomJS)

    }

    /**
     * Closes the loader inside a try, because pDialog may still be null. An empty or null user
     * message is replaced by a generic resource string. The result screen opens with no model and
     * success false.
     */
    override fun redirectToError(errorMessageForLog: String, errorMessageForUser: String?) {

        sendAnalyticsEvent("Ürün: ${intent.getStringExtra("products")} - Mesaj: $errorMessageForLog", "System Error")
        try {
            pDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val message = if (errorMessageForUser.isNullOrEmpty()) {
            getString(R.string.unexpected_error_try_again)
        } else {
            errorMessageForUser
        }
        SuccessActivity.startActivity(this, null, processType, message, false)
    }



    /**
     * On every stop the URL history is serialized into the log. Each stop while the failure flag
     * is set sends the log again, because nothing here clears the flag.
     */
    override fun onStop() {
        super.onStop()
        paymentLog["url_history"] = StringHelper.listToJson(AppParams.paymentUrlHistory)
        Log.d("PAYMENT_LOG", paymentLog.toString())
        if (isWebViewFailure) {
            HGSLogger.sendLog(this, "Payment Error (onStop)", IHGSLogger.LogLevel.ERROR, paymentLog)
        }
    }

    /**
     * When the user returns and the WebView last loaded the failure-result page with result=ok and
     * an empty message, the activity closes. A null URL becomes "null", which does not match.
     */
    override fun onResume() {
        super.onResume()
        if (webView != null) {
            val url = webView.url
            if (url.toString().endsWith("/hgs/pay/android_payment_fail_result?result=ok&message=")) {
                finish()
            }
        }
    }



    inner class WebAppInterface
    internal constructor(internal var mContext: Context) {

        @JavascriptInterface
        fun autoZoom(width: String?) {
            // A null or non-numeric width returns early, leaving the scale at the 100% that
            // autoZoom3DView set.
            val w = width?.toIntOrNull() ?: return
            runOnUiThread { webView.setInitialScale(getScale(w)) }
        }

        @JavascriptInterface
        fun onResult(data: String) {
            // The payload goes through Helper.base64Decode, is read as UTF-8 and parsed as
            // PaymentResultModel JSON; a malformed payload throws before any screen opens.
            val base64Decode = Helper.base64Decode(data)

            val charset: Charset = Charset.forName("UTF-8")
            val dataStr = String(base64Decode, charset)
            val paymentResultModel: PaymentResultModel = Gson().fromJson(dataStr, PaymentResultModel::class.java)

            // Routing follows the paymentType in the page's result, not processType, so each
            // branch below reads the model field that only the matching onCreate branch sets.
            if (paymentResultModel.success) {
                when (paymentResultModel.paymentType) {
                    "hgs" -> {
                        showSuccess(paymentResultModel.getMessage(this@SecurePaymentActivity))
                    }
                    "kgm-km" -> {
                        // The data is passed on as text, and showTramerSuccess parses it as
                        // KMQueryResultModel JSON, so its toString must produce that JSON.
                        val dataAsStr:String = paymentResultModel.data.toString()
                        showTramerSuccess(dataAsStr)
                    }
                    "mtv" -> {

                        val message = paymentResultModel.getMessage(this@SecurePaymentActivity)
                        val price = mtvPaymentModel.price
                        val queryId = mtvPaymentModel.queryId.toString()

                        // An empty query id falls back to GoogleAnalytics.getOrderId; otherwise
                        // the id gets the process type as prefix, e.g. "mtv-42".
                        val orderId = if (queryId == null || queryId == "") {
                            GoogleAnalytics.getOrderId(this@SecurePaymentActivity)
                        } else {
                            processType + "-" + queryId
                        }

                        // An analytics failure is caught and logged, so the user still reaches the
                        // result screen.
                        try {
                            GoogleAnalytics.sendEcommerceToAnalytics(application, processType, processType, price, orderId, "e-Tahsilat", "Mobile HGS", processType)
                        } catch (e: Exception) {
                            val tags: HashMap<String, String> = HashMap()
                            tags["method"] = "showSucccess"
                            tags["error-message"] = e.message.toString()
                            tags["error-trace"] = Arrays.toString(e.stackTrace)

                            HGSLogger.sendLog(this@SecurePaymentActivity, processType + ": Google Analytics Ecommerce verisi gönderilirken hata oldu", IHGSLogger.LogLevel.ERROR, tags)
                        }

                        SuccessActivity.startActivity(this@SecurePaymentActivity, null, processType, message, paymentResultModel.success)
                    }
                    "trafik-cezasi" -> {

                        val message = paymentResultModel.getMessage(this@SecurePaymentActivity)
                        // Same flow as the MTV branch, but with price and query id taken from the
                        // traffic ticket model.
                        val price = trafficTicketPaymentModel.price
                        val queryId = trafficTicketPaymentModel.queryId.toString()

                        val orderId = if (queryId == null || queryId == "") {
                            GoogleAnalytics.getOrderId(this@SecurePaymentActivity)
                        } else {
                            processType + "-" + queryId
                        }

                        try {
                            GoogleAnalytics.sendEcommerceToAnalytics(application, processType, processType, price, orderId, "e-Tahsilat", "Mobile HGS", processType)
                        } catch (e: Exception) {
                            val tags: HashMap<String, String> = HashMap()
                            tags["method"] = "showSucccess"
                            tags["error-message"] = e.message.toString()
                            tags["error-trace"] = Arrays.toString(e.stackTrace)

                            HGSLogger.sendLog(this@SecurePaymentActivity, processType + ": Google Analytics Ecommerce verisi gönderilirken hata oldu", IHGSLogger.LogLevel.ERROR, tags)
                        }

                        SuccessActivity.startActivity(this@SecurePaymentActivity, null, processType, message, paymentResultModel.success)
                    }

                    else -> {
                        showSuccess(paymentResultModel.getMessage(this@SecurePaymentActivity))
                    }
                }
            } else {

                // Resolved once, before routing, so every failure branch shows the same text.
                val errorString = paymentResultModel.getErrorMessage(this@SecurePaymentActivity)

                when (paymentResultModel.paymentType) {
                    "hgs" -> {
                        showError(errorString)
                    }
                    "kgm-km" -> {
                        showTramerError(errorString)
                    }
                    "mtv" -> {
                        // MTV and traffic ticket failures open the result screen directly, without
                        // the analytics event or the loader dismissal that showError does.
                        SuccessActivity.startActivity(this@SecurePaymentActivity, null, processType, errorString, paymentResultModel.success)
                    }
                    "trafik-cezasi" -> {
                        SuccessActivity.startActivity(this@SecurePaymentActivity, null, processType, errorString, paymentResultModel.success)
                    }
                    else -> {
                        showError(errorString)
                    }
                }

            }
        }

        @JavascriptInterface
        fun showSuccess(message: String) {

            // Reads hgsPaymentModel further down, so this only completes after the HGS branch of
            // onCreate ran.
            sendAnalyticsEvent("Ürün: ${this@SecurePaymentActivity.intent.getStringExtra("products")}", "Payment Success")
            try {
                pDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }


            val messageStr = if (message.isEmpty()) {
                getString(R.string.payment_completed_sucessfully)
            } else {
                message
            }

            val price = hgsPaymentModel.price
            // The price converted with toInt names the analytics item and sku as "HGS-<priceVal>".
            val priceVal = price.toInt().toString()
            // The placeholder stays if getOrderId throws.
            var orderId = "Empty_Order_Id"
            try {
                orderId = GoogleAnalytics.getOrderId(this@SecurePaymentActivity)
            } catch (ignored: Exception) {
            }


            try {
                GoogleAnalytics.sendEcommerceToAnalytics(application, "HGS-$priceVal", "HGS-$priceVal", price, orderId, "HGS-Android", "Mobile HGS", "HGS")
            } catch (e: Exception) {
                val tags: HashMap<String, String> = HashMap()
                tags["method"] = "showSucccess"
                tags["error-message"] = e.message.toString()
                tags["error-trace"] = Arrays.toString(e.stackTrace)

                HGSLogger.sendLog(this@SecurePaymentActivity, "$processType: Google Analytics Ecommerce verisi gönderilirken hata oldu", IHGSLogger.LogLevel.ERROR, tags)
            }

            // Records the success time in epoch milliseconds as a OneSignal tag under
            // user_balance_load_data.
            OneSignal.sendTag("user_balance_load_data", System.currentTimeMillis().toString())

            // This is the only result path that passes a payment model to SuccessActivity.
            SuccessActivity.startActivity(this@SecurePaymentActivity, hgsPaymentModel, processType, messageStr, true)
        }

        @JavascriptInterface
        fun showError(message: String) {

            sendAnalyticsEvent("Ürün: ${this@SecurePaymentActivity.intent.getStringExtra("products")} - Mesaj: $message",
                    "Payment Fail")
            try {
                pDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // An empty message is replaced by a resource string before the result screen opens.
            val messageStr = if (message.isEmpty()) {
                getString(R.string.payment_could_be_succeed)
            } else {
                message
            }

            SuccessActivity.startActivity(this@SecurePaymentActivity, null, processType, messageStr, false)

        }

        @JavascriptInterface
        fun showTramerSuccess(message: String) {
            // The price comes from the KM init params, not from kmPaymentModel.
            sendAnalyticsEvent("Ürün: KGM KM", "Payment Success")
            try {
                pDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val s = initParams.module.km.data.price


            // The message must be KMQueryResultModel JSON. A missing orderId makes the !! below
            // throw inside the try, where it is caught and logged.
            val modelKM = Gson().fromJson(message, KMQueryResultModel::class.java)
            val mTracker = HgsApplication.getTracker(applicationContext)
            // Sends an extra tracker event whose label is the KM price.
            mTracker.send(HitBuilders.EventBuilder().setCategory("PayActivity - 4.2.2").setAction("KGM_KM_PRICE").setLabel(s.toString()).build())


            val priceVal = s.toString()
            try {
                GoogleAnalytics.sendEcommerceToAnalytics(application, "KGM-$priceVal", "KGM-$priceVal", s, modelKM.orderId!!, "KGM-Android", "Mobile KGM", "KGM")
            } catch (e: Exception) {
                val tags: HashMap<String, String> = HashMap()
                tags["method"] = "showSucccess"
                tags["error-message"] = e.message.toString()
                tags["error-trace"] = Arrays.toString(e.stackTrace)

                HGSLogger.sendLog(this@SecurePaymentActivity, "$processType: Google Analytics Ecommerce verisi gönderilirken hata oldu", IHGSLogger.LogLevel.ERROR, tags)
            }

            // The result screen receives the raw JSON string, not the parsed model.
            KgmKmResultActivity.startActivity(this@SecurePaymentActivity, message, true)

        }

        @JavascriptInterface
        fun showTramerError(message: String) {

            // An empty message is replaced by a fixed Turkish literal instead of a resource
            // string.
            val messageStr = if (message.isEmpty()) {
                "Ödemeniz alınırken bir hata oluştu."
            } else {
                message
            }

            sendAnalyticsEvent("Ürün: KGM KM", "Payment Fail")
            try {
                pDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            SuccessActivity.startActivity(this@SecurePaymentActivity, null, processType, messageStr, false)

        }

    }

    /**
     * A result for request code 101 closes this page as well, so the user does not come back to
     * the spent payment WebView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == OPEN_NEW_ACTIVITY) {
            finish()
        }
    }

    /**
     * Extra keys and process type values shared by the starters below and by onCreate's branching.
     */
    companion object {

        const val TAG = "HGS-SecurePaymentAct"
        const val OPEN_NEW_ACTIVITY = 101

        const val EXTRA_PROCESS_TYPE = "process_type"
        const val PROCESS_TYPE_HGS = "hgs"
        const val PROCESS_TYPE_KGM_KM = "kgm-km"
        const val PROCESS_TYPE_MTV = "mtv"
        const val PROCESS_TYPE_TRAFFIC_TICKET = "trafik-cezasi"

        const val EXTRA_HGS_PAYMENT = "hgs_payment"
        const val EXTRA_KM_PAYMENT = "km_payment"
        const val EXTRA_MTV_PAYMENT = "mtv_payment"

        const val VALUE_FROM_HGS = "HGS"
        const val VALUE_FROM_KGM = "KGM"

        /**
         * Puts the model under the MTV key; only the process type value routes it to the traffic
         * ticket branch.
         */
        fun startActivityForTrafficTicket(context: Context, trafficTicketPaymentModel: MTVPaymentModel) {
            val intent = Intent(context, SecurePaymentActivity::class.java)
            intent.putExtra(SecurePaymentActivity.EXTRA_PROCESS_TYPE, SecurePaymentActivity.PROCESS_TYPE_TRAFFIC_TICKET)
            intent.putExtra(SecurePaymentActivity.EXTRA_MTV_PAYMENT, trafficTicketPaymentModel)
            context.startActivity(intent)
        }

        fun startActivityForMTV(context: Context, mtvPaymentModel: MTVPaymentModel) {
            val intent = Intent(context, SecurePaymentActivity::class.java)
            intent.putExtra(SecurePaymentActivity.EXTRA_PROCESS_TYPE, SecurePaymentActivity.PROCESS_TYPE_MTV)
            intent.putExtra(SecurePaymentActivity.EXTRA_MTV_PAYMENT, mtvPaymentModel)
            context.startActivity(intent)
        }



        /**
         * Starts the KM branch, which reads its model from EXTRA_KM_PAYMENT.
         */
        fun startActivityForKM(context: Context, kmPaymentModel: KMPaymentModel) {

            val intent = Intent(context, SecurePaymentActivity::class.java)
            intent.putExtra(SecurePaymentActivity.EXTRA_PROCESS_TYPE, SecurePaymentActivity.PROCESS_TYPE_KGM_KM)
            intent.putExtra(SecurePaymentActivity.EXTRA_KM_PAYMENT, kmPaymentModel)
            context.startActivity(intent)

        }

        /**
         * Starts with an explicit "hgs" type, although a missing type also leads to the HGS
         * branch.
         */
        fun startActivityForHGS(context: Context, hgsPaymentModel: HGSPaymentModel) {

            val intent = Intent(context, SecurePaymentActivity::class.java)
            intent.putExtra(SecurePaymentActivity.EXTRA_PROCESS_TYPE, SecurePaymentActivity.PROCESS_TYPE_HGS)
            intent.putExtra(SecurePaymentActivity.EXTRA_HGS_PAYMENT, hgsPaymentModel)
            context.startActivity(intent)

        }

    }

    // Masks the characters at positions 4 to 10 with '*'
    fun String?.stringToAsterisk(): String {
        // Null gives "". Strings of four characters or fewer come back unchanged, and "123456"
        // becomes "1234**".
        if (this == null) {
            return  ""
        }

        val sb = StringBuilder()
        // For an empty string the range is empty and the result is "".
        for (i in 0..this.length - 1) {
            if (i in 4..10) sb.append("*") else sb.append(this.substring(i, i + 1))
        }
        return sb.toString()
    }

}
