/*
 * Turns a successful raw string response into an AddTicketResponse and hands it to the
 * AddTicketCallback given at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListener

import tr.com.brisavo.hgs.model.ticket.tickettransactions.AddTicketResponse

internal class WebServiceClientAddTicketClosure (private val callback: WebServiceClient.AddTicketCallback) : IResponseListener {
    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // Malformed JSON makes Gson throw here, so the callback is not reached.
        val data = Gson().fromJson(response, AddTicketResponse::class.java)
        callback.onSuccess(data)
    }
}
