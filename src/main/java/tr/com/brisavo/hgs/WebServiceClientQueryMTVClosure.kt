/*
 * Logs a successful raw response, parses it as ResponseData and forwards it to the CommonCallback
 * given at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListener

import tr.com.brisavo.hgs.model.ResponseData

internal class WebServiceClientQueryMTVClosure (private val callback: WebServiceClient.CommonCallback) : IResponseListener {


    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // Malformed JSON makes Gson throw here, so the callback is not reached.
        val data = Gson().fromJson(response, ResponseData::class.java)
        callback.onSuccess(data)
    }
}
