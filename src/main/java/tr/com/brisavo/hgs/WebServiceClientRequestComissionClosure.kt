/*
 * Logs a successful raw response, parses it into an HGSCommission object and delivers it to the
 * CommissionCallback given at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListener

import tr.com.brisavo.hgs.model.querybalance.commission.HGSCommission

internal class WebServiceClientRequestComissionClosure (private val callback: WebServiceClient.CommissionCallback) : IResponseListener {


    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // Malformed JSON makes Gson throw here, so the callback is not reached.
        val data = Gson().fromJson(response, HGSCommission::class.java)
        callback.onSuccess(data)
    }
}
