/*
 * Turns a successful raw string response into an EditTicketResponse and hands it to the
 * EditTicketCallback passed in at construction.
 */
package tr.com.brisavo.hgs

import android.util.Log

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListener

import tr.com.brisavo.hgs.model.ticket.tickettransactions.EditTicketResponse

internal class WebServiceClientEditTicketClosure (private val callback: WebServiceClient.EditTicketCallback) : IResponseListener {
    override fun onSuccess(response: String) {
        Log.e(WebServiceClient.TAG, response)
        // Malformed JSON makes Gson throw here, so the callback is not reached.
        val data = Gson().fromJson(response, EditTicketResponse::class.java)
        callback.onSuccess(data)
    }
}
