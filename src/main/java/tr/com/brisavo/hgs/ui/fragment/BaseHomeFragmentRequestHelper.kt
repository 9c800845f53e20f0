/*
 * Sends one balance query for an identifier and turns WebServiceClient callbacks into
 * BalanceListener calls. The identifier is sent twice: once as a URL query parameter built by
 * getUrl and once inside the header parameters from RequestUtil.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.content.Context
import android.net.Uri

import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.querybalance.QueryBalanceModel
import tr.com.brisavo.hgs.util.RequestUtil
import tr.com.brisavo.hgs.util.UrlUtil

class BaseHomeFragmentRequestHelper(val context: Context) {

    fun requestBalance(balanceListener: BalanceListener, path: String, paramName: String, identityNo: String) {

        val params = HashMap<String, String>()
        params[paramName] = identityNo

        val webServiceClient = WebServiceClient.getInstance(context)
        webServiceClient.queryBalance(object : WebServiceClient.QueryBalanceCallback {
            override fun onSuccess(responseData: ResponseData) {
                // A successful response is converted to QueryBalanceModel, and an unsuccessful but
                // valid one passes its errorMessage to onError.
                if (responseData.success) {
                    val queryBalanceModel = responseData.getData(QueryBalanceModel::class.java) as QueryBalanceModel
                    balanceListener.onSuccess(queryBalanceModel)
                } else if (responseData.valid) {
                    balanceListener.onError(responseData.errorMessage)
                }
            }

            // Auth errors and plain errors both reach the listener as message strings.
            override fun onAuthError(errorResponse: ErrorResponse) {
                balanceListener.onError(errorResponse.errMsg)
            }

            override fun onError(errMsg: String) {
                balanceListener.onError(errMsg)
            }
        }, getUrl(path, paramName, identityNo), RequestUtil.getHeaders(context, params, ""), false)
    }

    /**
     * Appends one encoded query parameter to the hgs API URL for path; for example, paramName p
     * with identityNo AB 12 adds ?p=AB%2012.
     */
    private fun getUrl(path: String, paramName: String, identityNo: String): String {
        val builder = Uri.parse(UrlUtil().getUrlForHgsAPI(path)).buildUpon()
        builder.appendQueryParameter(paramName, identityNo)
        return builder.build().toString()
    }
}
