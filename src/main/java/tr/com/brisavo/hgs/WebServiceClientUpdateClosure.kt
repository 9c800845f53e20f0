/*
 * Logs a successful raw response, parses it into an UpdateResponseModel and delivers it to the
 * UpdateProfileCallback given at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListener

import tr.com.brisavo.hgs.model.UpdateResponseModel

internal class WebServiceClientUpdateClosure (private val callback: WebServiceClient.UpdateProfileCallback) : IResponseListener {


    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // Malformed JSON makes Gson throw here, so the callback is not reached.
        val data = Gson().fromJson(response, UpdateResponseModel::class.java)
        callback.onSuccess(data)
    }
}
