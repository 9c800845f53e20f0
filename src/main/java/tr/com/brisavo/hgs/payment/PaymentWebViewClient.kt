package tr.com.brisavo.hgs.payment

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.Log
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.listener.IPaymentStartActivity
import tr.com.brisavo.hgs.logger.HGSLogger
import tr.com.brisavo.hgs.logger.IHGSLogger

/**
 * Web view client class for 3D Secure WebView.
 *
 * @property context
 * @property caller
 */
@Suppress("DEPRECATION")
class PaymentWebViewClient(val context: Context, private val caller: IPaymentStartActivity) : WebViewClient() {

    private val TAG = "PaymentWebViewClient"
    private val IN_URL = "https://api.shop-portal.example/payment/" //it is necesary to use master url. Do not add any parameters to here.
    private var isWebViewIn = false
    private val errorUrlList = HashMap<String, String>()
    private var redirectCount = 0

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (url != "about:blank") {
            Log.d("HGS-WebView", "onPageStarted:$url")
            AppParams.paymentUrlHistory.add(url)
            if (url.contains(IN_URL) && AppParams.paymentUrlHistory.size > 3) {
                isWebViewIn = true
            }
        }
        redirectCount++
        caller.showLoaderDialog()
    }

    override fun onPageFinished(view: WebView, url: String) {
        view.clearHistory()

        super.onPageFinished(view, url)
        Log.e(TAG, "onPageFinished: $redirectCount")
        if (redirectCount >= 2) {
            caller.hideLoaderDialog()
        }

        Log.d("HGS-WebView", "onPageFinished: $url")
        view.post {
            caller.autoZoom3DView()
        }
        getCookie("api.shop-portal.example", "device_type")
    }

    /**
     * Get the value of cookie.
     * @param siteName
     * @param CookieName Key
     * @return cookie Value
     */
    fun getCookie (siteName: String, CookieName: String): String? {
        var cookieValue: String? = null

        val cookies = CookieManager.getInstance().getCookie(siteName)

        if (cookies != null) {
            val temp = cookies.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (ar1 in temp) {
                if (ar1.trim().startsWith("$CookieName=")) {
                    val temp1 = ar1.split("=".toRegex(), 2).toTypedArray()
                    cookieValue = temp1[1]
                }
            }
        }
        return cookieValue
    }
    /**
     * Loads the next URL in the WebView.
     * @param url
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url) // We load the redirect links from the webview manually.
        return true
    }
    /**
     * Intercepts errors received by WebView for the page itself; a failed sub-resource is ignored.
     * Stops loading, marks the payment as failed, logs the error and redirects to the error screen.
     * If the payment page has already been reached, the "payment could be succeed" message is shown instead of the error description.
     * @param request(url)
     * @param error
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (!request.isForMainFrame) return
        try {
            view.stopLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            view.loadUrl("about:blank")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (view.canGoBack()) {
            view.goBack()
        }

        caller.setFailure(true)
        errorUrlList[view.url] = "Error Code " + error.errorCode.toString()
        caller.addToPaymentLog("url_history", StringHelper.listToJson(AppParams.paymentUrlHistory))
        caller.addToPaymentLog("error_url", errorUrlList.toString())
        caller.addToPaymentLog("error", error.description.toString())
        HGSLogger.sendLog(context, "Payment Error (onReceivedError)", IHGSLogger.LogLevel.ERROR, caller.getPaymentLog())
        super.onReceivedError(view, request, error)
        caller.redirectToError(getMessage(request.url.toString(), error.description.toString()), null)
    }

    /**
     * Intercepts response errors from http.
     * Favicon and preloader requests are ignored. Other errors are logged, and if the URL
     * belongs to the payment history, the payment is marked as failed and redirected to the error screen.
     *
     * @param view
     * @param request
     * @param errorResponse
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse)
    {
        val curURL = request.url.toString()
        if (!curURL.contains("/favicon.ico") && !curURL.contains("/preloader.gif")) {
            val logMap = HashMap<String, String>()
            logMap["error_url"] = curURL
            logMap["error"] = errorResponse.statusCode.toString()
            logMap["url_history"] = StringHelper.listToJson(AppParams.paymentUrlHistory)
            HGSLogger.sendLog(context, "Webview received http error during operation (onReceivedHttpError)", IHGSLogger.LogLevel.ERROR, logMap)
            if (AppParams.paymentUrlHistory.contains(request.url.toString())) {
                caller.setFailure(true)
                errorUrlList[request.url.toString()] = errorResponse.statusCode.toString()
                caller.addToPaymentLog("error_url", errorUrlList.toString())
                caller.redirectToError(getMessage(curURL, "Code: " + errorResponse.statusCode), null)
            }
        }
    }
    /**
     * Handles error messages during the SSL handshake phase.
     * The error is logged and shown to the user.
     *
     * @param view
     * @param handler handles the error
     * @param error
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        val logMap = HashMap<String, String>()
        logMap["ssl_error_url"] = view.url
        logMap["ssl_error"] = error.toString()
        logMap["url_history"] = StringHelper.listToJson(AppParams.paymentUrlHistory)
        HGSLogger.sendLog(context, "SSL Error (onReceivedSslError)", IHGSLogger.LogLevel.ERROR, logMap)
        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
    }

    /**
     * Returns the data stored in the errorUrlList field.
     * @return data
     */
    fun getErrorUrlList(): Map<String, String> {
        return errorUrlList
    }

    private fun getMessage(url: String, defErrorMsg: String): String {
        var errorMessage = defErrorMsg
        if (isWebViewIn) {
            errorMessage = context.getString(R.string.payment_could_be_succeed)
        }
        return errorMessage
    }
}
