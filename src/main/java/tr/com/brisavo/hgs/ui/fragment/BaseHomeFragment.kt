/*
 * Runs the shared balance query form, where a spinner picks the query type, an edit text takes the
 * identifier and a button validates and sends it. The spinner position indexes three parallel
 * string arrays for the hint, path and parameter name, and local variables captured by the
 * listeners hold the chosen path and name. A click checks the hgs module flag, validates, disables
 * the form and passes the request to BaseHomeFragmentRequestHelper. Its BalanceListener re-enables
 * the form, then opens the result activity or shows a toast.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.model.querybalance.QueryBalanceModel
import tr.com.brisavo.hgs.ui.activity.QueryBalanceResultActivity
import tr.com.brisavo.hgs.util.EditTextUtil

abstract class BaseHomeFragment : BaseNavigationFragment() {

    /**
     * The subclass sets this because onCreateView reads it but never inflates it, and lateinit
     * throws if it is still unset.
     */
    lateinit var root: View
    lateinit var progressBarLoading: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // root has to be assigned before this runs; it is not inflated here
        val queryTypeArray = resources.getStringArray(R.array.query_type)
        // The three arrays are read in parallel, so the same spinner position picks the hint, path
        // and parameter name; they must keep equal length and order.
        val queryPathArray = resources.getStringArray(R.array.query_type_path)
        val queryParamArray = resources.getStringArray(R.array.query_param_names)
        // These defaults match position 0 and are used until the spinner reports a selection; the
        // listener closures below reassign them.
        var path = queryPathArray[0]
        var paramName = queryParamArray[0]
        progressBarLoading = root.findViewById(R.id.progressLoading)
        val editText = root.findViewById<View>(R.id.editTextId) as EditText
        // Assigning the array replaces any filters set in the layout, so input is upper-cased as
        // it is typed.
        editText.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        // The IME Go action goes through doAction to the query button's click handler.
        root.findViewById<EditText>(R.id.editTextId).setOnEditorActionListener { _, actionId, _ ->
            doAction(actionId)
        }

        val spinner = root.findViewById<Spinner>(R.id.spinnerQueryType)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
                inputLayout.hint = queryTypeArray[position]
                path = queryPathArray[position]
                paramName = queryParamArray[position]
                // Position 0 takes text with the visible-password variation, positions 1 and 2
                // take digits only, and any other position keeps the previous input type.
                when (position) {
                    0 -> (root.findViewById<View>(R.id.editTextId) as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    1 -> (root.findViewById<View>(R.id.editTextId) as EditText).inputType = InputType.TYPE_CLASS_NUMBER
                    2 -> (root.findViewById<View>(R.id.editTextId) as EditText).inputType = InputType.TYPE_CLASS_NUMBER
                }
                (root.findViewById<View>(R.id.editTextId) as EditText).setText("")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        root.findViewById<TextView>(R.id.textViewQueryBalance).setOnClickListener {
            // This runs before validation, so a disabled module shows its own message and no
            // request is made.
            val hgs = PreferenceManager.getInstance(context!!).getInitParams().module.hgs
            if (!hgs.isEnabled) {
                Toast.makeText(context!!, hgs.getDisabledMessage(context!!), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            if (!validateId(root, path)) {
                return@setOnClickListener
            }
            disableForm(progressBarLoading)

            val helper = BaseHomeFragmentRequestHelper(context!!)

            val listener = object : BalanceListener {
                override fun onSuccess(queryBalanceModel: QueryBalanceModel?) {
                    enableForm(progressBarLoading)
                    // The response arrives later, so the fragment may be detached by then; the
                    // form is re-enabled first, and only the work that needs a context is skipped.
                    if (context == null) return
                    // A null model, null products or an empty list all lead to the no-product
                    // toast.
                    if (queryBalanceModel != null && queryBalanceModel.products != null && queryBalanceModel.products?.size != 0) {
                        QueryBalanceResultActivity.startActivityForResult(context!!, queryBalanceModel, 1002)
                    } else {
                        Toast.makeText(context, getString(R.string.no_product_found_for_query), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(errMsg: String) {
                    enableForm(progressBarLoading)
                    if (context != null) {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // The trimmed text becomes identityNo for both the header parameters and the URL
            // query.
            helper.requestBalance(listener, path, paramName, (root.findViewById<View>(R.id.editTextId) as EditText).text.toString().trim())
        }

        // This is called after the shared listeners are attached and before root is returned.
        initViews()
        return root
    }

    abstract fun initViews()

    /**
     * Returns true, which consumes the event, only for IME_ACTION_GO. It reuses the button's click
     * path, so the module check and validation still run; view!! is set once onCreateView has
     * returned.
     */
    private fun doAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            val button = view!!.findViewById(R.id.textViewQueryBalance) as TextView
            button.performClick()

            return true
        }

        return false
    }

    /**
     * Only the progress bar changes here, and INVISIBLE keeps its layout space, so nothing around
     * it shifts.
     */
    fun enableItems() {
        progressBarLoading.visibility = View.INVISIBLE
    }

    fun disableItems() {
        progressBarLoading.visibility = View.VISIBLE
    }

    /**
     * Picks the rule by comparing path with the query_type_path entries, then sets an error on the
     * input layout and returns false when the entry fails. An empty entry fails for every path.
     * Index 0 needs at least MIN_PLATE_LENGTH characters, index 1 needs exactly TC_LENGTH or
     * VK_NO_LENGTH characters, and any other path accepts any non-empty text.
     */
    fun validateId(root: View, path: String): Boolean {
        var isValid = true
        val queryPathArray = resources.getStringArray(R.array.query_type_path)
        val enteredId = EditTextUtil.getText(root.findViewById(R.id.editTextId))

        // This empty case sets the error text but neither requests focus nor changes
        // isErrorEnabled.
        if (enteredId.isEmpty()) {
            val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
            inputLayout.error = resources.getString(R.string.empty_query_message)
            isValid = false
        } else if ((path == queryPathArray[0])) {
            if (enteredId.length < Constants.MIN_PLATE_LENGTH) {
                val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
                inputLayout.error = resources.getString(R.string.invalid_plate_no)
                isValid = false
            }

            // Focus is requested whether or not the check passed, and isErrorEnabled then shows
            // the error on failure or clears an earlier one on success.
            root.findViewById<EditText>(R.id.editTextId).requestFocus()
            val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
            inputLayout.isErrorEnabled = !isValid
        } else if ((path == queryPathArray[1])) {
            // For example, a 10-character entry passes only if one of these two constants equals
            // 10.
            if (!(enteredId.length == Constants.TC_LENGTH || enteredId.length == Constants.VK_NO_LENGTH)) {
                val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
                inputLayout.error = resources.getString(R.string.invalid_tc_vk_no_message)
                isValid = false
            }
            root.findViewById<EditText>(R.id.editTextId).requestFocus()
            val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
            inputLayout.isErrorEnabled = !isValid
        } else if ((path == queryPathArray[2])) {
            root.findViewById<EditText>(R.id.editTextId).requestFocus()
            val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
            inputLayout.isErrorEnabled = false
        } else {
            root.findViewById<EditText>(R.id.editTextId).requestFocus()
            val inputLayout = root.findViewById<TextInputLayout>(R.id.inputLayoutId)
            inputLayout.isErrorEnabled = false
        }

        return isValid
    }

}
