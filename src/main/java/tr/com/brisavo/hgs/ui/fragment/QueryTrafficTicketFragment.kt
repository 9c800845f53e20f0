/*
 * Collects a vehicle plate and an identity number, checks both, and sends a query whose result is
 * shown in TrafficTicketResultActivity. The identity number is either a personal number or a tax
 * number, chosen with two toggle labels. A click on the button container first checks the module's
 * enabled flag from the stored init params, then runs both checks, then calls queryTrafficTicket.
 * That method disables the form, builds the URL from the configured path and the two fields, and
 * hands a callback to WebServiceClient.queryMTV. Every callback path re-enables the form. The
 * keyboard Go action reuses the button's click, and queryTypeModel is the state that the toggles
 * change and the checks, URL and result screen read.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import kotlin.jvm.JvmStatic

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.local.QueryType
import tr.com.brisavo.hgs.model.local.QueryTypeModel
import tr.com.brisavo.hgs.model.mtvkt.MTVResultModel
import tr.com.brisavo.hgs.model.mtvkt.PersonalData
import tr.com.brisavo.hgs.ui.activity.TrafficTicketResultActivity
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA
import tr.com.brisavo.hgs.util.UrlUtil

class QueryTrafficTicketFragment : BaseNavigationFragment() {

    lateinit var rootView: View
    /**
     * Starts as REEL_PERSON. The toggles switch its type, and its path, identityLimit and message
     * ids then drive the identity check, the URL and the person flag passed to the result screen.
     */
    var queryTypeModel: QueryTypeModel = QueryTypeModel(0, "", QueryType.REEL_PERSON)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PreferenceManager.getInstance(context!!).setNotificationTargetModule("")
        rootView = inflater.inflate(R.layout.fragment_query_traffic_ticket, container, false)

        // Assigning filters replaces any filters set in the layout. AllCaps upper-cases typed
        // letters and LengthFilter stops input at Constants.PLATE_LENGTH, so only the minimum is
        // checked later.
        rootView.findViewById<EditText>(R.id.editTextPlateNo).filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(Constants.PLATE_LENGTH))

        // Returning true from doAction consumes the action, so the keyboard does not handle Go
        // itself.
        rootView.findViewById<EditText>(R.id.editTextPlateNo).setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener doAction(actionId)
        }

        rootView.findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener {

            // The flag is read at click time, so a disabled module shows its message and stops
            // before any field error is shown.
            val trafficTicket = PreferenceManager.getInstance(context!!).getInitParams().module.trafficTicket
            if (!trafficTicket.isEnabled) {
                Toast.makeText(context!!, trafficTicket.getDisabledMessage(context!!), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // Both checks run into separate values before the &&, so both fields show their errors
            // together; putting the calls inside the && would skip the identity error whenever the
            // plate fails.
            val isPlateNoValid = isPlateNoValid()
            val isIdentityNoValid = isIdentityNoValid()
            if (isPlateNoValid && isIdentityNoValid) {
                queryTrafficTicket()
            }

        }

        rootView.findViewById<TextView>(R.id.textViewLegalEntity).setOnClickListener {
            // Input filters only act on new edits, so clearing the field stops a value typed under
            // the other type's limit from staying in place.
            rootView.findViewById<EditText>(R.id.editTextIdentityNo).text = Editable.Factory.getInstance().newEditable("")
            queryTypeModel.setObjectToLegalEntity()
            rootView.findViewById<TextView>(R.id.textViewLegalEntity).setTextColor(resources.getColor(R.color.white))
            rootView.findViewById<TextView>(R.id.textViewLegalEntity).setBackgroundResource(R.drawable.customer_type_selected)
            rootView.findViewById<TextView>(R.id.textViewReelPerson).setTextColor(resources.getColor(R.color.colorAccent))
            rootView.findViewById<TextView>(R.id.textViewReelPerson).setBackgroundResource(R.drawable.customer_type_unselected)

            rootView.findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo).hint = getString(R.string.hint_tax_no)
            // This must run after setObjectToLegalEntity so identityLimit already reflects the new
            // type.
            rootView.findViewById<EditText>(R.id.editTextIdentityNo).filters = arrayOf(InputFilter.LengthFilter(queryTypeModel.identityLimit))
        }

        rootView.findViewById<TextView>(R.id.textViewReelPerson).setOnClickListener {
            rootView.findViewById<EditText>(R.id.editTextIdentityNo).text = Editable.Factory.getInstance().newEditable("")
            queryTypeModel.setObjectToReelPerson()
            rootView.findViewById<TextView>(R.id.textViewLegalEntity).setTextColor(resources.getColor(R.color.colorAccent))
            rootView.findViewById<TextView>(R.id.textViewLegalEntity).setBackgroundResource(R.drawable.customer_type_unselected)
            rootView.findViewById<TextView>(R.id.textViewReelPerson).setTextColor(resources.getColor(R.color.white))
            rootView.findViewById<TextView>(R.id.textViewReelPerson).setBackgroundResource(R.drawable.customer_type_selected)

            rootView.findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo).hint = getString(R.string.hint_tc_no)
            rootView.findViewById<EditText>(R.id.editTextIdentityNo).filters = arrayOf(InputFilter.LengthFilter(queryTypeModel.identityLimit))
        }

        sendScreenName("Trafik Cezası Sorgula")
        return rootView
    }

    /**
     * Only IME_ACTION_GO is handled, and performClick runs the full button listener, including the
     * enabled check and validation. Other actions return false so default handling continues.
     */
    private fun doAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            rootView.findViewById<LinearLayout>(R.id.layoutButtonContainer).performClick()
            return true
        }

        return false
    }

    private fun queryTrafficTicket() {
        // Each callback re-enables the form before its context check, so the form is unlocked even
        // if the fragment has been detached.
        disableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))

        val callback: WebServiceClient.CommonCallback = object : WebServiceClient.CommonCallback {
            override fun onSuccess(responseData: ResponseData) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                // A null context means the fragment is no longer attached; returning here keeps
                // the later context!! calls from throwing.
                if (context == null) return
                if (responseData.success) {
                    val result = responseData.getData(MTVResultModel::class.java) as MTVResultModel
                    // An error result still opens the result screen, but with null instead of the
                    // model. The fourth argument is true only for REEL_PERSON.
                    if (result.hasError) {
                        TrafficTicketResultActivity.startActivity(context!!, null, EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextIdentityNo)), EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextPlateNo)), queryTypeModel.queryType == QueryType.REEL_PERSON, false)
                        return
                    }

                    // A missing debt list is replaced with an empty one
                    try {
                        // When debts is null, the !! throws a NullPointerException, which the
                        // Exception handler below catches.
                        result.debts!!.isEmpty()
                    } catch (t: Exception) {
                        result.debts = emptyList()
                    }
                    // A missing personal data block is replaced with a default PersonalData, so
                    // the result screen gets a non-null object.
                    if (result.kisiselData == null) {
                        result.kisiselData = PersonalData()
                    }
                    TrafficTicketResultActivity.startActivity(context!!, result, EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextIdentityNo)), EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextPlateNo)), queryTypeModel.queryType == QueryType.REEL_PERSON, false)
                } else {
                    // A failed response only shows its errorMessage and does not navigate.
                    Toast.makeText(context!!, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                if (context == null) return
                Toast.makeText(context, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onError(errMsg: String) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                if (context == null) return
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
            }
        }

        // The configured query path and the path of the current query type are joined before being
        // passed to UrlUtil. getURL then adds the field values.
        val url = UrlUtil().getURLForEpaAPI(PreferenceManager.getInstance(context!!).getInitParams().module.trafficTicket.data.queryPath + queryTypeModel.path)
        WebServiceClient.getInstance(context!!).queryMTV(callback, getURL(url), RequestUtilEPA.getHeaders(context!!, RequestUtilEPA.SERVICE_NAME_MOBILE, RequestUtilEPA.KEY_EPA_SERVICES, AppUtil.getAppVersionName(context!!)), false)
    }

    /**
     * Example: a base of B with plate 34ABC12 and identity 123 gives B/34ABC12/123/hgs_android.
     * The raw field text is used as it is.
     */
    private fun getURL(url: String): String {
        return url + "/" + EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextPlateNo)) + "/" + EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextIdentityNo)) + "/hgs_android"
    }

    /**
     * An empty plate gets the empty message, and one shorter than Constants.MIN_PLATE_LENGTH gets
     * the invalid message. Passing sets isErrorEnabled to false, which clears an error left from
     * an earlier attempt.
     */
    private fun isPlateNoValid(): Boolean {
        if (rootView.findViewById<EditText>(R.id.editTextPlateNo).text.length == 0) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutPlateNo).error = getString(R.string.empty_plate_no)
            return false
        }

        if (rootView.findViewById<EditText>(R.id.editTextPlateNo).text.length < Constants.MIN_PLATE_LENGTH) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutPlateNo).error = getString(R.string.invalid_plate_no)
            return false
        }

        rootView.findViewById<TextInputLayout>(R.id.inputLayoutPlateNo).isErrorEnabled = false
        return true
    }

    /**
     * The minimum here equals the LengthFilter maximum, so the number must be exactly
     * identityLimit characters long. With a limit of 11, ten characters fail with the invalid
     * message, eleven pass, and a twelfth cannot be typed.
     */
    private fun isIdentityNoValid(): Boolean {
        if (rootView.findViewById<EditText>(R.id.editTextIdentityNo).text.length == 0) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo).error = getString(queryTypeModel.emptyIdentityMessageResId)
            return false
        }

        if (rootView.findViewById<EditText>(R.id.editTextIdentityNo).text.length < queryTypeModel.identityLimit) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo).error = getString(queryTypeModel.invalidIdentityMessageResId)
            return false
        }

        rootView.findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo).isErrorEnabled = false
        return true
    }

    companion object {
        val TAG: String = QueryMTVFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): QueryTrafficTicketFragment {
            val fragment = QueryTrafficTicketFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
