/*
 * Lets the user enter a plate number and pick a year, then queries a web service and opens
 * MTVResultActivity with the result. onCreateView builds the form and wires both the button
 * container and the keyboard Go action to one click handler, which checks the module's enabled
 * flag and the plate before calling queryMTV. queryMTV disables the form and builds the request
 * URL with getURL, and each of the three callbacks re-enables the form before acting on the
 * outcome. rootView is kept so the callbacks and validation can reach views after onCreateView
 * returns.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import kotlinx.android.synthetic.main.fragment_query_mtv.*
import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.mtvkt.MTVResultModel
import tr.com.brisavo.hgs.ui.activity.MTVResultActivity
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA
import tr.com.brisavo.hgs.util.TimeUtil
import tr.com.brisavo.hgs.util.UrlUtil

class QueryMTVFragment : BaseNavigationFragment() {

    lateinit var rootView : View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val context = requireContext()
        // Resets the stored notification target module each time this view is created.
        PreferenceManager.getInstance(context).setNotificationTargetModule("")

        rootView =  inflater.inflate(R.layout.fragment_query_mtv, container, false)

        // AllCaps upper-cases typed letters, so the plate reaches the URL in upper case.
        rootView.findViewById<EditText>(R.id.editTextPlateNo).filters =
            arrayOf<InputFilter>(InputFilter.AllCaps())

        // The keyboard action goes through doAction so that Go behaves like tapping the button.
        rootView.findViewById<EditText>(R.id.editTextPlateNo).setOnEditorActionListener { _, actionId, _ -> doAction(actionId) }

        rootView.findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener {
            val context = requireContext()

            // The enabled flag is read from the init parameters on every click rather than once at
            // creation.
            val mtv = PreferenceManager.getInstance(context).getInitParams().module.mtv

            // When the module is disabled, its own message is shown and neither validation nor the
            // request runs.
            if (!mtv.isEnabled) {
                Toast.makeText(
                    requireContext(),
                    mtv.getDisabledMessage(requireContext()),
                    Toast.LENGTH_LONG
                ).show()
            } else if (isPlateNoValid()) {
                queryMTV()
            }
        }

        val years =
            TimeUtil.getYearsArrayForMTV(requireContext().getString(R.string.year))

        val yearAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            years
        )

        rootView.findViewById<Spinner>(R.id.spinnerYear).adapter = yearAdapter

        return rootView;
    }

    /**
     * Returns true only for IME_ACTION_GO, which consumes the event after replaying a click on the
     * button container, so the enabled check and plate validation still apply; other actions
     * return false and are left to default handling.
     */
    private fun doAction(actionId: Int): Boolean {

        if (actionId == EditorInfo.IME_ACTION_GO) {
            this.view!!.findViewById<LinearLayout>(R.id.layoutButtonContainer).performClick()
            return true
        }
        return false
    }

    private fun queryMTV() {

        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressLoading)
        // The form stays disabled until one of the callbacks below runs enableForm.
        disableForm(progressBar)

        WebServiceClient.getInstance(requireContext())
            .queryMTV(object : WebServiceClient.CommonCallback {
                override fun onSuccess(responseData: ResponseData) {
                    val progressBar = rootView.findViewById<ProgressBar>(R.id.progressLoading)
                    // The form is re-enabled before the context check, so it is restored even when
                    // the fragment is no longer attached.
                    enableForm(progressBar)
                    // Without an attached context requireContext would throw, so the callback
                    // stops before any toast or activity start.
                    if (context == null) return

                    if (responseData.success) {
                        val mtvResultModel =
                            responseData.getData(MTVResultModel::class.java) as MTVResultModel

                        // A result flagged with hasError still opens the result screen, but with
                        // null in place of the model.
                        if (mtvResultModel.hasError) {
                            MTVResultActivity.startActivity(requireContext(), null)
                        } else {
                            MTVResultActivity.startActivity(requireContext(), mtvResultModel)
                        }

                    } else {
                        Toast.makeText(context, responseData.errorMessage, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onAuthError(errorResponse: ErrorResponse) {
                    val progressBar = rootView.findViewById<ProgressBar>(R.id.progressLoading)
                    enableForm(progressBar)
                    if (context == null) return

                    Toast.makeText(context, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
                }

                override fun onError(errMsg: String) {
                    val progressBar = rootView.findViewById<ProgressBar>(R.id.progressLoading)
                    enableForm(progressBar)
                    if (context == null) return

                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                }
            },
                getURL(link = UrlUtil().getURLForEpaAPI(PreferenceManager.getInstance(requireContext()).getInitParams().module.mtv.data.queryPath)),
                RequestUtilEPA.getHeaders(
                    requireContext(), RequestUtilEPA.SERVICE_NAME_MOBILE, RequestUtilEPA.KEY_EPA_SERVICES, AppUtil.getAppVersionName(requireContext())
                ),
                false)

        // The screen name is sent right after the request is dispatched, not when a response
        // arrives.
        sendScreenName("MTV Sorgula")
    }

    /**
     * Appends the plate, a slash, the trimmed spinner year and ANDROID_PATH to the given link; for
     * example link L, plate 34ABC12 and year 2020 give L34ABC12/2020/hgs_android.
     */
    private fun getURL(link: String): String {
        return link + EditTextUtil.getText(editTextPlateNo) + URL_PATH_SEPARATOR + spinnerYear.selectedItem.toString().trim() + ANDROID_PATH
    }

    private fun isPlateNoValid(): Boolean {
        val plateNo = editTextPlateNo.text

        // An empty plate and a plate shorter than Constants.MIN_PLATE_LENGTH each set a different
        // error text on the input layout; only a long enough plate clears the error and returns
        // true.
        val isValid = if (plateNo.isEmpty()) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutPlateNo).error =
                getString(R.string.empty_plate_no)
            false
        } else if (plateNo.length < Constants.MIN_PLATE_LENGTH) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutPlateNo).error =
                getString(R.string.invalid_plate_no)
            false
        } else {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutPlateNo).isErrorEnabled = false
            true
        }

        return isValid
    }

    companion object {

        val TAG: String = QueryMTVFragment::class.java.simpleName

        private const val ANDROID_PATH = "/hgs_android"

        private const val URL_PATH_SEPARATOR = "/"

        /**
         * Creates the fragment with an empty argument Bundle.
         */
        @JvmStatic
        fun newInstance() = QueryMTVFragment().apply {
            arguments = Bundle()
        }
    }
}
