/*
 * Wraps every HTTP call the app makes to its backend: each public method builds a fresh
 * WebServiceCallAdapter, sends one GET or POST, and turns the response text into a model object
 * with Gson before handing it to a typed callback. Failures from every method except login go
 * through processErrorEvent. That method picks onAuthError or onError and then sends a CRITICAL
 * log through HGSLogger, with the request map minus its password keys. The class is a singleton
 * holding one Context, shared by all requests for headers, localized fallback text and the device
 * identifier used in log entries.
 */
package tr.com.brisavo.hgs

import android.content.Context
import android.provider.Settings

import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.serefakyuz.weblibrary.volley.IErrorListener
import com.serefakyuz.weblibrary.volley.IResponseListener
import com.serefakyuz.weblibrary.volley.IResponseListenerWithHeader
import com.serefakyuz.weblibrary.volley.WebServiceCallAdapter

import tr.com.brisavo.hgs.logger.HGSLogger
import tr.com.brisavo.hgs.logger.IHGSLogger
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ErrorResponseString
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.UpdateResponseModel
import tr.com.brisavo.hgs.model.cardinfo.CardDetail
import tr.com.brisavo.hgs.model.querybalance.commission.HGSCommission
import tr.com.brisavo.hgs.model.ticket.tickettransactions.AddTicketResponse
import tr.com.brisavo.hgs.model.ticket.tickettransactions.EditTicketResponse
import tr.com.brisavo.hgs.model.ticket.tickettransactions.RemoveTicketResponse
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.RequestUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA
import tr.com.brisavo.hgs.util.TimeUtil

class WebServiceClient private constructor(var context: Context) {
    companion object {
        const val HEADER_HASH_KEY = "YOUR_HEADER_HASH_KEY"
        const val HEADER_VALUE_EPA_USER_ID = "hgs_android"
        /**
         * Request keys used by callers to build parameter maps. Inside this class only
         * LOGIN_PARAM_PASSWORD, REGISTER_PARAM_PASSWORD and REGISTER_PARAM_PASSWORD_AGAIN are
         * read, to strip those entries before logging. Several constants share the value
         * "user_id", so a map built with any of them holds a single entry for that key.
         */
        const val LOGIN_PARAM_USER_ID = "user_id"
        const val LOGIN_PARAM_PASSWORD = "user_password"
        const val REGISTER_PARAM_NAME = "name"
        const val REGISTER_PARAM_LASTNAME = "surname"
        const val REGISTER_PARAM_USERNAME = "username"
        const val REGISTER_PARAM_EMAIL = "email"
        const val REGISTER_PARAM_PASSWORD = "password"
        const val REGISTER_PARAM_PASSWORD_AGAIN = "password_again"
        const val REGISTER_PARAM_TC = "tc"
        const val REGISTER_PARAM_BIRTH_DATE = "birthdate"
        const val REGISTER_PARAM_GENDER = "gender"
        const val REGISTER_PARAM_NOTIFICATION = "notification"
        const val QUERY_BALANCE_PARAM_USER_ID = "user_id"
        const val QUERY_BALANCE_PARAM_PLATE_NO = "plate_no"
        const val QUERY_BALANCE_PARAM_IDENTITY_NO = "identity_no"
        const val PARAM_PRODUCT_NO = "product_no"
        const val GET_TICKETS_PARAM_USER_ID = "user_id"
        const val GET_TICKETS_PARAM_ACOOUNT_NO = "account_number"
        const val GET_TICKETS_PARAM_PLATE_NO = "plate_no"
        const val GET_TICKETS_PARAM_PRODUCT_NO = "product_no"
        const val GET_TICKETS_PARAM_PLATE = "plate"
        const val GET_TICKETS_PARAM_PAGE = "page"
        const val NOTIFICATION_PARAM_PAGE = "page"
        const val NOTIFICATION_PARAM_IS_READ = "is_read"
        const val MOVEMENTS_PARAM_START_DATE = "start_date"
        const val MOVEMENTS_PARAM_END_DATE = "end_date"
        /**
         * Bracketed key form, kept as a single literal string key rather than split into nested
         * parts by this class.
         */
        const val CARD_NO_KEY = "api[data][card_number]"

        internal val TAG = WebServiceClient::class.java.simpleName

        /**
         * Lazily created shared instance; it stays null until the first getInstance call.
         */
        private var client: WebServiceClient? = null

        /**
         * The first caller's context is stored and reused by every later request; a context passed
         * on any later call is ignored once the instance exists.
         */
        fun getInstance(context: Context): WebServiceClient {
            if (client == null) {
                client = WebServiceClient(context)
            }
            return client as WebServiceClient
        }
    }

    /**
     * Failure contract shared by all callbacks except LoginCallback. onAuthError is only chosen by
     * processErrorEvent when the status equals Constants.UNAUTHORIZED_USER_CODE, and every other
     * failure reaches onError with a plain message.
     */
    interface BaseRequestCallback {
        fun onError(errMsg: String)
        fun onAuthError(errorResponse: ErrorResponse)
    }

    /**
     * Stands apart from BaseRequestCallback: login has no onAuthError path, and its success also
     * delivers the response headers from requestStringLogin.
     */
    interface LoginCallback {
        fun onError(errMsg: String)
        fun onSuccess(responseData: ResponseData, responseHeaders: Map<String, String>)
    }

    /**
     * Several read-style methods share this callback and all deliver an unparsed-into-domain
     * ResponseData, so callers must know which endpoint answered to interpret it.
     */
    interface CommonCallback : BaseRequestCallback {
        fun onSuccess(responseData: ResponseData)
    }

    interface SignupCallback : BaseRequestCallback {
        fun onSuccess(responseData: ResponseData)
    }

    interface UpdateProfileCallback : BaseRequestCallback {
        fun onSuccess(response: UpdateResponseModel)
    }

    interface QueryBalanceCallback : BaseRequestCallback {
        fun onSuccess(responseData: ResponseData)
    }

    interface QueryTicketsCallback : BaseRequestCallback {
        fun onSuccess(responseData: ResponseData)
    }

    interface QueryCardDetailCallback : BaseRequestCallback {
        fun onSuccess(cardDetail: CardDetail)
    }

    interface CommissionCallback : BaseRequestCallback {
        fun onSuccess(hgsCommission: HGSCommission)
    }

    interface AddTicketCallback : BaseRequestCallback {
        fun onSuccess(addTicketResponse: AddTicketResponse)
    }

    interface EditTicketCallback : BaseRequestCallback {
        fun onSuccess(editTicketResponse: EditTicketResponse)
    }

    interface RemoveTicketCallback : BaseRequestCallback {
        fun onSuccess(removeTicketResponse: RemoveTicketResponse)
    }

    interface SupportCallback : BaseRequestCallback {
        fun onSuccess(response: String)
    }

    interface ForgotPassCallback : BaseRequestCallback {
        fun onSuccess(response: String)
    }

    /**
     * Login differs from the other methods. It passes a null plain listener and gets its success
     * through an IResponseListenerWithHeader passed to requestStringLogin. Its error handling is
     * inline rather than in processErrorEvent.
     */
    fun login(callback: LoginCallback, url: String, params: HashMap<String, String>, enableCaching: Boolean) {
        // Captured before the adapter is built, so the logged duration covers the whole round trip
        // up to the failure callback.
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                null, object : IErrorListener {
                override fun onFail(response: String, code: Int) {
                    // Statuses equal to Constants.UNAUTHORIZED_USER_CODE or HTTP 403 are not
                    // logged, and every other failure is. Unlike processErrorEvent, the log is
                    // sent before the callback. The request body here is the map's toString, not
                    // JSON.
                    if (code != Constants.UNAUTHORIZED_USER_CODE && code != 403) HGSLogger.sendLog(context, "[Android] StatusCode: $code", IHGSLogger.LogLevel.CRITICAL,
                        getRollbarHashMap(
                            requestURL = url,
                            httpMethod = Request.Method.POST.toString(),
                            // The password is not sent to the remote log
                            requestBody = (params - LOGIN_PARAM_PASSWORD).toString(),
                            operationDuration = (TimeUtil.getTimestamp() - startMillis).toString(),
                            responseCode = code.toString(),
                            errMessage = response
                        )
                    )
                    // Tries to read errMsg from an ErrorResponse body. Any exception while parsing
                    // or reading it sends the raw response text to onError instead, so a non-JSON
                    // error page reaches the caller verbatim.
                    try {
                        callback.onError(Gson().fromJson(response, ErrorResponse::class.java).errMsg)
                    } catch (e: Exception) {
                        callback.onError(response)
                    }
                }
            })
        // Headers come from RequestUtilEPA using the mobile service name, EPA key and the
        // installed app version name, the same header set update uses.
        requestCallAdapter.requestStringLogin(Request.Method.POST, url, params,
            RequestUtilEPA.getHeaders(context, RequestUtilEPA.SERVICE_NAME_MOBILE, RequestUtilEPA.KEY_EPA_SERVICES,
                AppUtil.getAppVersionName(context)),
            enableCaching, IResponseListenerWithHeader { response, headers ->
                callback.onSuccess(Gson().fromJson(response, ResponseData::class.java), headers)
            })
    }

    /**
     * Sends a POST whose failure goes through processErrorEvent with the full params map, which
     * later drops the password keys for the log only.
     */
    fun signup(callback: SignupCallback, url: String, params: HashMap<String, String>, enableCaching: Boolean) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })

        // Headers are derived by RequestUtil.getHeaders from the same params map that forms the
        // body, so both must be final before this call.
        requestCallAdapter.requestString(Request.Method.POST, url, params, RequestUtil.getHeaders(context, params, ""),
            enableCaching)
    }

    /**
     * Same flow as signup but parses an UpdateResponseModel and uses the RequestUtilEPA header set
     * instead of RequestUtil.
     */
    fun update(callback: UpdateProfileCallback, url: String, params: HashMap<String, String>, enableCaching: Boolean) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, UpdateResponseModel::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })

        requestCallAdapter.requestString(Request.Method.POST, url, params,
            RequestUtilEPA.getHeaders(context, RequestUtilEPA.SERVICE_NAME_MOBILE, RequestUtilEPA.KEY_EPA_SERVICES,
                AppUtil.getAppVersionName(context)),
            enableCaching)
    }

    /**
     * GET whose only map is named headers. It goes to the four-argument requestString overload
     * with no separate body map. On failure the same map is logged as request_body.
     */
    fun queryBalance(
        callback: QueryBalanceCallback, url: String,
        headers: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, headers, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        // No header builder runs here; whatever the caller put in the map is all that is sent
        // besides the URL.
        requestCallAdapter.requestString(Request.Method.GET, url, headers, enableCaching)
    }

    /**
     * Same shape as queryBalance, differing only in the callback type.
     */
    fun queryTickets(
        callback: QueryTicketsCallback, url: String,
        headers: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, headers, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.GET, url, headers, enableCaching)
    }

    /**
     * POST with RequestUtil headers built from the params, parsed into AddTicketResponse.
     * editTicket and removeTicket repeat this pattern with their own response types.
     */
    fun addTicket(
        callback: AddTicketCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, AddTicketResponse::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(
            Request.Method.POST, url, params, RequestUtil.getHeaders(
                context, params, ""
            ), enableCaching
        )
    }

    fun editTicket(
        callback: EditTicketCallback, url: String, params: HashMap<String, String>,
        enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, EditTicketResponse::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(
            Request.Method.POST, url, params, RequestUtil.getHeaders(
                context, params, ""
            ), enableCaching
        )
    }

    fun removeTicket(
        callback: RemoveTicketCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, RemoveTicketResponse::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(
            Request.Method.POST, url, params, RequestUtil.getHeaders(
                context, params, ""
            ), enableCaching
        )
    }

    /**
     * Unlike most POSTs here, the caller supplies both maps. The logged request_body uses params
     * only, never headers.
     */
    fun queryCardInfo(
        callback: QueryCardDetailCallback, url: String,
        headers: HashMap<String, String>, params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, CardDetail::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        // Five-argument overload order is method, url, body params, headers, caching, which is the
        // order every five-argument call in this class follows.
        requestCallAdapter.requestString(Request.Method.POST, url, params, headers, enableCaching)
    }

    /**
     * GET that still passes params in the body-params position and derives headers from them
     * through RequestUtil.getHeaders. getCommonMovements is identical apart from its name.
     */
    fun getBalanceHistory(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.GET, url, params, RequestUtil.getHeaders(
            context, params, ""
        ), enableCaching)
    }

    fun getCommonMovements(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.GET, url, params, RequestUtil.getHeaders(
            context, params, ""
        ), enableCaching)
    }

    /**
     * GET that sends an empty map as body params and the caller's params in the position other
     * calls use for headers. requestComission, requestConfirmation and requestNotifications do the
     * same. The log still labels that map as request_body.
     */
    fun queryMTV(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(
            Request.Method.GET, url, HashMap(),
            params, enableCaching
        )
    }

    /**
     * POST with caller-built params and headers, parsed into ResponseData.
     */
    fun queryTrafficTicket(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, headers: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.POST, url, params, headers, enableCaching)
    }

    /**
     * Success hands the raw response string to the callback with no Gson parsing, so any format
     * handling is the caller's job. requestPassMail behaves the same way.
     */
    fun sendMessage(
        callback: SupportCallback, url: String,
        params: HashMap<String, String>, headers: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response -> callback.onSuccess(response) },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.POST, url, params, headers, enableCaching)
    }

    fun requestPassMail(
        callback: ForgotPassCallback, url: String,
        params: HashMap<String, String>, headers: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response -> callback.onSuccess(response) },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.POST, url, params, headers, enableCaching)
    }

    /**
     * Parses the success body into HGSCommission; the request maps are laid out as in queryMTV.
     */
    fun requestComission(
        callback: CommissionCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, HGSCommission::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(
            Request.Method.GET, url, HashMap(),
            params, enableCaching
        )
    }

    /**
     * Same empty-params, params-as-headers layout as queryMTV, with a ResponseData result.
     */
    fun requestConfirmation(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(
            Request.Method.GET, url, HashMap(),
            params, enableCaching
        )
    }

    /**
     * Paging and read-state keys such as NOTIFICATION_PARAM_PAGE travel in the caller's map, which
     * this method sends in the headers position.
     */
    fun requestNotifications(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(
            Request.Method.GET, url, HashMap(),
            params, enableCaching
        )
    }

    /**
     * Uses POST with RequestUtil headers derived from params, while the singular
     * requestReadNotification below uses GET with the same header builder.
     */
    fun requestReadNotifications(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.POST, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.POST, url, params, RequestUtil.getHeaders(
            context, params, ""
        ), enableCaching)
    }

    /**
     * GET that passes params both as body params and as the input to RequestUtil.getHeaders.
     */
    fun requestReadNotification(
        callback: CommonCallback, url: String,
        params: HashMap<String, String>, enableCaching: Boolean
    ) {
        val startMillis = TimeUtil.getTimestamp()
        val requestCallAdapter =
            WebServiceCallAdapter(context,
                IResponseListener { response ->
                    callback.onSuccess(Gson().fromJson(response, ResponseData::class.java))
                },
                object : IErrorListener {
                    override fun onFail(errorMessage: String?, statusCode: Int) {
                        processErrorEvent(url, Request.Method.GET, params, callback, errorMessage, statusCode, startMillis, statusCode)
                    }
                })
        requestCallAdapter.requestString(Request.Method.GET, url, params, RequestUtil.getHeaders(
            context, params, ""
        ), enableCaching)
    }

    /**
     * Shared failure path for every method but login. It first notifies the callback and then
     * always logs, whatever the status. errCode is the value written as response_code; every call
     * shown passes statusCode for it.
     */
    private fun processErrorEvent(
        url: String, method: Int, params: Map<String, String>, callback: BaseRequestCallback,
        errorMessage: String?, statusCode: Int, startMillis: Long, errCode: Int
    ) {
        var errMessage = errorMessage
        // A null message is replaced by the localized fallback so the later parse and log always
        // have text.
        if (errMessage == null)
            errMessage = context.getString(R.string.unexpected_error_try_again)
        // The auth branch passes the original errorMessage, which may be null, to
        // getErrorResponse; that function has its own null fallback and may clear stored user
        // data.
        if (statusCode == Constants.UNAUTHORIZED_USER_CODE) {
            callback.onAuthError(getErrorResponse(errorMessage))
        } else {
            // Non-auth errors must parse as ErrorResponseString. Any exception, including JSON
            // that doesn't fit the model, replaces the message with the fallback for both the
            // callback and the log. So server text that fails to parse is never logged here.
            try {
                callback.onError(Gson().fromJson(errMessage!!, ErrorResponseString::class.java).errMsg)
            } catch (e: Exception) {
                errMessage = context.getString(R.string.unexpected_error_try_again)
                callback.onError(errMessage)
            }
        }
        // Logging happens after the callback returns. The password keys are removed from a copy of
        // params by the map minus operator, and the result is serialized with Gson. For example,
        // {user_id: 7, user_password: x} is logged as {"user_id":"7"}.
        HGSLogger.sendLog(
            context, "[Android] StatusCode: ${statusCode}", IHGSLogger.LogLevel.CRITICAL,
            getRollbarHashMap(
                requestURL = url,
                httpMethod = method.toString(),
                // Passwords are not sent to the remote log
                requestBody = Gson().toJson(
                    params - REGISTER_PARAM_PASSWORD - REGISTER_PARAM_PASSWORD_AGAIN - LOGIN_PARAM_PASSWORD
                ).toString(),
                operationDuration = (TimeUtil.getTimestamp() - startMillis).toString(),
                responseCode = errCode.toString(),
                errMessage = errMessage!!
            )
        )
    }

    /**
     * Builds the object passed to onAuthError. Null gives the fallback text with false and 0. A
     * message is parsed as JSON only if it contains both the substrings "err_msg" and "err_code".
     * For example, "Session expired" lacks them and becomes ErrorResponse("Session expired",
     * false, 0) untouched.
     */
    private fun getErrorResponse(message: String?): ErrorResponse {
        return if (message == null) {
            ErrorResponse(context.getString(R.string.unexpected_error_try_again), false, 0)
        } else if (message.contains("err_msg") && message.contains("err_code")) {
            try {
                val errorResponse: ErrorResponse = Gson().fromJson(message, ErrorResponse::class.java)
                // Calling this function can wipe stored user data: when the parsed errCode equals
                // Constants.UNAUTHORIZED_USER_CODE, PreferenceManager clears all user data before
                // returning.
                if (errorResponse.errCode == Constants.UNAUTHORIZED_USER_CODE) {
                    // Clean user data
                    PreferenceManager.getInstance(context).clearAllUserData()
                }
                errorResponse
            } catch (e: JsonSyntaxException) {
                // Only JsonSyntaxException is caught here. Text that merely contains the two key
                // names but is malformed JSON falls back to the localized message with false and
                // 0.
                ErrorResponse(context.getString(R.string.unexpected_error_try_again), false, 0)
            }
        } else {
            ErrorResponse(message, false, 0)
        }
    }

    /**
     * Builds the string map sent to HGSLogger. Every value is already a String, so callers convert
     * method, duration and codes with toString before passing them.
     */
    private fun getRollbarHashMap(requestURL: String, httpMethod: String, requestBody: String,
                                  operationDuration: String, responseCode: String, errMessage: String): HashMap<String, String> {
        // request_id joins the device's ANDROID_ID and a fresh timestamp with a dot. That
        // timestamp is taken here, separately from the one used for duration, so the two can
        // differ slightly.
        return hashMapOf(
            "request_url" to requestURL,
            "request_id" to "${
                Settings.Secure.getString(
                    context.contentResolver, Settings.Secure.ANDROID_ID
                )}.${TimeUtil.getTimestamp()}",
            "request_body" to requestBody,
            "http_method" to httpMethod,
            "duration" to operationDuration,
            "response_code" to responseCode,
            "error_message" to errMessage
        )
    }
}
