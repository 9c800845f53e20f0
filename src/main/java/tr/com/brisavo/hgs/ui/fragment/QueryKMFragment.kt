/*
 * A screen for a paid kilometre query. The user picks a query type, enters a plate or chassis
 * value and pays with either a saved card or a newly entered one. onCreateView fills the price and
 * date texts from the init params, wires the spinner and the button, and builds the card form only
 * when no saved card exists. A button tap runs performQuery, which checks the request step by step
 * and either starts payment at once or hands off to CreditCardFormController. The controller
 * answers through onSaved. Both paths end in startPaymentActivity, which reads queryType and
 * paymentViewManager.selectedCard.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.controller.CreditCardFormController
import tr.com.brisavo.hgs.listener.SaveCardListener
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.KMPaymentModel
import tr.com.brisavo.hgs.ui.activity.SecurePaymentActivity
import tr.com.brisavo.hgs.ui.view.PaymentViewManager
import tr.com.brisavo.hgs.util.EditTextUtil

class QueryKMFragment : BaseNavigationFragment(), SaveCardListener {

    /**
     * Starts as the first entry of query_type_km and follows the spinner's selection after that;
     * it is sent unchanged as the query type in KMPaymentModel.
     */
    lateinit var queryType: String
    lateinit var rootView: View
    /**
     * Set only when no saved card existed at view creation, so its null state tells performQuery
     * which payment path to take.
     */
    private var creditCardController: CreditCardFormController? = null
    lateinit var paymentViewManager: PaymentViewManager
    private var isSavedCardExist: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PreferenceManager.getInstance(context!!).setNotificationTargetModule("")
        rootView = inflater.inflate(R.layout.fragment_query_km, container, false)
        val queryTypeArrayHint = resources.getStringArray(R.array.query_type_km_hint)
        val queryTypeArray = resources.getStringArray(R.array.query_type_km)
        // Gives the query a type even if the spinner listener has not yet fired.
        queryType = queryTypeArray[0]

        val initParams = PreferenceManager.getInstance(context!!).getInitParams()

        // Both descriptions come from the km module data, one formatted with its price and the
        // other with its date.
        rootView.findViewById<TextView>(R.id.txtKmSorgulamaDesc).text = String.format(getString(R.string.arac_km_sorgulama_desc), initParams.module.km.data.price)
        rootView.findViewById<TextView>(R.id.txtKmSorgulamaDesc2).text = String.format(getString(R.string.arac_km_sorgulama_desc2), initParams.module.km.data.date)

        rootView.findViewById<TextView>(R.id.textViewPrice).text = String.format(getString(R.string.price_text), initParams.module.km.data.price)

        rootView.findViewById<Spinner>(R.id.spinnerKmQueryType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Position 1 gets the chassis length limit and every other position keeps the
                // plate length, so selecting index 1 caps input at CHASSIS_LENGTH characters.
                var inputLimit = Constants.PLATE_LENGTH
                val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(
                        when (i) {
                            1 -> Constants.CHASSIS_LENGTH
                            else -> inputLimit
                        }
                ), InputFilter.AllCaps(), NoWhitespaceInputFilter)
                // Assigning the array replaces any earlier filters, so switching type also resets
                // the length limit; text already typed is not trimmed by this step.
                rootView.findViewById<EditText>(R.id.editTextQueryValue).filters = filters
                // The hint and type arrays are indexed by the same spinner position, so each must
                // hold at least as many entries as the spinner.
                rootView.findViewById<TextInputLayout>(R.id.inputLayoutQueryValue)
                        .hint = queryTypeArrayHint[i]
                queryType = queryTypeArray[i]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        rootView.findViewById<LinearLayout>(R.id.layoutButtonContainer)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        performQuery()
                    }
                })

        paymentViewManager = PaymentViewManager(context!!, rootView.findViewById(R.id.layoutDefinedCardArea), rootView.findViewById(R.id.textViewAddCard),
                rootView.findViewById(R.id.imageViewCreditCardType), rootView.findViewById(R.id.textViewCardRecordName), rootView.findViewById
                (R.id.textViewCardOwner), rootView.findViewById(R.id.textViewCardNo), rootView.findViewById(R.id.textViewCardName), rootView.findViewById
                (R.id.imageViewExpandCards), rootView.findViewById(R.id.inputLayoutMail), rootView.findViewById(R.id.editTextMail)
        )

        // Checked once here; a card saved later in this view does not change which path
        // performQuery takes.
        isSavedCardExist = !PreferenceManager.getInstance(context!!).getCardInfo().isEmpty()
        if (!isSavedCardExist) {
            (rootView.findViewById(R.id.layoutCardForm) as LinearLayout).visibility = View.VISIBLE

            creditCardController = CreditCardFormController(context!!, rootView.findViewById(R.id.layoutTitleArea), rootView.findViewById(R.id
                    .inputLayoutCardOwner), rootView.findViewById(R.id.editTextCardOwner), rootView.findViewById(R.id.inputLayoutCardNo), rootView
                    .findViewById(R.id.editTextCardNo), rootView.findViewById(R.id.imageViewCardImage), rootView.findViewById(R.id.spinnerMonth),
                    rootView.findViewById(R.id.spinnerYear), rootView.findViewById(R.id.inputLayoutCCV), rootView.findViewById(R.id.editTextCCV),
                    rootView.findViewById(R.id.inputLayoutRecordName), rootView.findViewById(R.id.editTextRecordName), rootView.findViewById(R
                    .id.checkBoxSaveCard), rootView.findViewById(R.id.layoutPayButtonContainer)
            )
        }
        sendScreenName("KGM Muayene Km Sorgulama")
        return rootView
    }

    private fun performQuery() {
        // Read again on each tap, so the module's current enabled state and disabled message are
        // used.
        val km = PreferenceManager.getInstance(context!!).getInitParams().module.km

        if (!km.isEnabled) {
            Toast.makeText(context!!, km.getDisabledMessage(context!!), Toast.LENGTH_LONG).show()
            return
        }

        if (!isValueValid()) {
            return
        }

        // With no selected saved card and no form, there is nothing to pay with.
        if (paymentViewManager.selectedCard == null && creditCardController == null) {
            Toast.makeText(context, R.string.define_card_message, Toast.LENGTH_LONG).show()
            return
        }

        // This is the saved-card path, where only the mail field needs checking before payment.
        if (creditCardController == null) {
            if (!paymentViewManager.isMailValid())
                return
            startPaymentActivity()
            return
        }
        // The form path passes this fragment as the SaveCardListener, so payment continues in
        // onSaved once validation succeeds.
        creditCardController?.validateCardInfo(this)
    }

    /**
     * Storing cardInfo as selectedCard lets the non-null assertion in startPaymentActivity hold
     * for cards entered through the form.
     */
    override fun onSaved(cardInfo: CreditCardInfo) {
        if (!paymentViewManager.isMailValid())
            return
        paymentViewManager.selectedCard = cardInfo
        startPaymentActivity()
    }

    private fun startPaymentActivity() {
        val userData = PreferenceManager.getInstance(context!!).getUserData()
        val queryValue = EditTextUtil.getText(rootView.findViewById(R.id.editTextQueryValue))
        // selectedCard must be set before this point, either by the user choosing a saved card or
        // by onSaved.
        val model = KMPaymentModel(paymentViewManager.selectedCard!!, userData.user.userId, userData.user.email, queryType, queryValue, "", "")
        SecurePaymentActivity.startActivityForKM(context!!, model)
    }

    private fun isValueValid(): Boolean {
        var valid = true
        // Only emptiness is checked here, because the length and case of the value are already
        // enforced by the input filters.
        if (EditTextUtil.getText(rootView.findViewById(R.id.editTextQueryValue)).isEmpty()) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutQueryValue)
                    .error = getString(R.string.empty_query_message)
            valid = false
        } else {
            // Turning error display off clears a message left from an earlier empty attempt.
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutQueryValue)
                    .isErrorEnabled = false
        }
        return valid
    }

    companion object {
        val TAG = QueryKMFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): QueryKMFragment = QueryKMFragment().apply { arguments = Bundle() }
    }
}
