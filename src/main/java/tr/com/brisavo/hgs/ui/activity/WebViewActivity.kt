/*
 * Shows a web page in an embedded WebView with JavaScript enabled, taking the URL and toolbar
 * title from intent extras that startActivity sets. Link navigations stay inside the WebView, and
 * the back key walks its history before closing the screen.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.view.Toolbar

class WebViewActivity : BaseHGSActivity() {
    var url: String = ""
    var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // Both extras are required; if either is missing, the !! throws and the activity fails to
        // start.
        url = intent.extras!!.getString(EXTRA_URL)!!
        title = intent.extras!!.getString(EXTRA_TITLE)!!
        setContentView(R.layout.activity_webview)

        findViewById<WebView>(R.id.webViewCommon).settings.javaScriptEnabled = true
        // Without this client, link taps could be handed off to another app instead of loading
        // here.
        findViewById<WebView>(R.id.webViewCommon).webViewClient = CommonWebViewClient()
        findViewById<WebView>(R.id.webViewCommon).loadUrl(url)

        sendScreenName(title)
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        setTitle(title)
    }

    /**
     * Back steps through pages visited in the WebView and only closes the activity once no history
     * is left.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webViewCommon).canGoBack())
            findViewById<WebView>(R.id.webViewCommon).goBack()
        else
            super.onBackPressed()
    }


    class CommonWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Returning false lets the WebView load every requested URL itself.
            return false
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        /**
         * Builds the intent with the title and URL extras that onCreate reads back.
         */
        fun startActivity(context: Context, title: String, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}
