/*
 * Logs a successful raw response, parses it into a RemoveTicketResponse and hands it to the
 * RemoveTicketCallback given at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListener

import tr.com.brisavo.hgs.model.ticket.tickettransactions.RemoveTicketResponse

internal class WebServiceClientRemoveTicketClosure (private val callback: WebServiceClient.RemoveTicketCallback) : IResponseListener {
    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // Malformed JSON makes Gson throw here, so the callback is not reached.
        val data = Gson().fromJson(response, RemoveTicketResponse::class.java)
        callback.onSuccess(data)
    }
}
