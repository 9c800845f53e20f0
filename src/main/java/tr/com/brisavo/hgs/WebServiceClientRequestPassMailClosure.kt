/*
 * Logs a successful response and hands the raw string, unparsed, to the ForgotPassCallback given
 * at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.serefakyuz.weblibrary.volley.IResponseListener

internal class WebServiceClientRequestPassMailClosure (private val callback: WebServiceClient.ForgotPassCallback) : IResponseListener {


    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // The callback receives exactly the text that was logged.
        callback.onSuccess(response)
    }
}
