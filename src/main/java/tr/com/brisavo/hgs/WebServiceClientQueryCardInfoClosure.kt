/*
 * Logs a successful raw response, parses it into a CardDetail object and delivers it to the
 * QueryCardDetailCallback given at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListener

import tr.com.brisavo.hgs.model.cardinfo.CardDetail

internal class WebServiceClientQueryCardInfoClosure (private val callback: WebServiceClient.QueryCardDetailCallback) : IResponseListener {
    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // Malformed JSON makes Gson throw here, so the callback is not reached.
        val data = Gson().fromJson(response, CardDetail::class.java)
        callback.onSuccess(data)
    }
}
