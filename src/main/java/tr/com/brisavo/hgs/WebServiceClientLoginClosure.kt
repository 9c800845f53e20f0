/*
 * Adapts a web library success callback to the login callback: Gson parses the response string
 * into ResponseData, which is passed on with the response headers.
 */
package tr.com.brisavo.hgs

import com.google.gson.Gson
import com.serefakyuz.weblibrary.volley.IResponseListenerWithHeader

import tr.com.brisavo.hgs.model.ResponseData

internal class WebServiceClientLoginClosure (
    private val callback: WebServiceClient.LoginCallback) : IResponseListenerWithHeader {

    override fun onSuccess(response: String, headers: Map<String, String>) {

        val data = Gson().fromJson(response, ResponseData::class.java)
        callback.onSuccess(data, headers)
    }
}
