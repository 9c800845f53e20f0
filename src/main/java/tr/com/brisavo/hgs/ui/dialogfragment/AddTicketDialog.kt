/*
 * Shows a non-cancelable dialog where the user enters a nickname for a product number and sends
 * both to the "/tag/" path built by UrlUtil. newInstance puts the product number and position into
 * the arguments and stores the listener in a companion field shared by all instances, so it has to
 * run before the view is created. The button checks that the name is not empty, then
 * performAddTicket locks the form, sends the request and unlocks the form again in each callback.
 * Only a successful response dismisses the dialog and reports the product number through onSaved.
 */
package tr.com.brisavo.hgs.ui.dialogfragment

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ticket.tickettransactions.AddTicketResponse
import tr.com.brisavo.hgs.ui.dialogfragment.listener.TicketTransactionDialogListener
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.UrlUtil

class AddTicketDialog : BaseHgsDialog() {

    lateinit var rootView : View
    private var position: Int = 0

    companion object {
        private const val EXTRA_PRODUCT_NO = "product_no"
        private const val EXTRA_POSITION = "position"
        /**
         * Every instance shares this listener, and each newInstance call replaces it. Because it
         * is lateinit, reading it before any newInstance call throws.
         */
        lateinit var dialogListener: TicketTransactionDialogListener

        fun newInstance(listener: TicketTransactionDialogListener
                        , productNo: String, position: Int): AddTicketDialog {
            val dialog = AddTicketDialog()
            val args = Bundle()
            args.putString(EXTRA_PRODUCT_NO, productNo)
            args.putInt(EXTRA_POSITION, position)
            dialogListener = listener
            dialog.arguments = args
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_NoTitle)
            // The back key and outside taps do not close the dialog. Only the close icon or a
            // successful save dismisses it.
            dialog.isCancelable = false
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_add_ticket, container, false)
        // The listener's onDismiss runs before the fragment is dismissed, so it is called while
        // the dialog is still attached.
        rootView.findViewById<ImageView>(R.id.imageViewCloseDialog).setOnClickListener {
            dialogListener.onDismiss()
            this.dismiss()
        }
        val productNo = arguments?.getString(EXTRA_PRODUCT_NO)
        // The `!!` means the arguments bundle must already be set, which newInstance does.
        position = arguments!!.getInt(EXTRA_POSITION)
        rootView.findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener {
            if (isTicketNameValid()) {
                // This throws if no product number was put into the arguments.
                performAddTicket(productNo!!)
            }
        }
        // This goes through BaseHgsDialog, which needs an attached activity, so it is called in
        // onCreateView and not earlier.
        sendScreenName("AddTicketDialog")
        return rootView
    }

    private fun performAddTicket(productNo: String) {
        val params = HashMap<String, String>()
        params["product_no"] = productNo
        params["nickname"] = EditTextUtil.getText(rootView.findViewById(R.id.editTextTicketName))

        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressLoading)
        // disableForm locks the host screen. Each of the three callbacks below calls enableForm,
        // so the screen is unlocked whichever way the request ends.
        disableForm(progressBar)
        val webService = WebServiceClient.getInstance(context!!)
        webService.addTicket(object : WebServiceClient.AddTicketCallback {
            override fun onSuccess(response: AddTicketResponse) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                if (response.success) {
                    Toast.makeText(context, response.data.message, Toast.LENGTH_SHORT).show()
                    // The dialog is dismissed before onSaved, so the listener sees it already
                    // closing.
                    dismiss()
                    dialogListener.onSaved(productNo)
                } else {
                    // When the call fails, a valid response shows the server's errorMessage. Any
                    // other failed response shows the generic retry string.
                    if (response.valid)
                        Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(context, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                Toast.makeText(context, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onError(errMsg: String) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
            }
        }, UrlUtil().getUrlForHgsAPI("/tag/"),params,false)
    }

    private fun isTicketNameValid(): Boolean {
        val ticketName = rootView.findViewById<EditText>(R.id.editTextTicketName)
        // An empty name sets the error on the TextInputLayout and no request is sent.
        if (EditTextUtil.getText(ticketName).isEmpty()) {
            (rootView.findViewById<TextInputLayout>(R.id.inputLayoutTicketName)).error = getString(R.string.empty_tag_name_error)
            return false
        }
        (rootView.findViewById<TextInputLayout>(R.id.inputLayoutTicketName)).isErrorEnabled = false
        return true
    }

}
