/*
 * Lets the user rename a ticket, identified by a product number, in a dialog that back press and
 * outside taps cannot close. newInstance puts the product number in the arguments and stores the
 * listener in a companion field that all instances share. onCreateView wires the close icon and
 * the save button. Save first checks that the name is not empty. It then sends product_no and
 * nickname to the tag update endpoint through WebServiceClient and keeps the form disabled until a
 * callback arrives. Success closes the dialog and passes the product number to the listener; every
 * other outcome shows a toast.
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

import java.util.HashMap

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ticket.tickettransactions.EditTicketResponse
import tr.com.brisavo.hgs.ui.dialogfragment.listener.TicketTransactionDialogListener
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.UrlUtil

class EditTicketDialog : BaseHgsDialog() {

    /**
     * Set in onCreateView; the validation and request helpers find their views through it, so they
     * must only run after the view exists.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.dialog_edit_ticket, container, false)

        rootView.findViewById<ImageView>(R.id.imageViewCloseDialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is told before the dialog closes. Because the dialog is
                // non-cancelable, this icon is the user's only way to close it without saving.
                dialogListener.onDismiss()
                this@EditTicketDialog.dismiss()
            }
        })


        // Read once per view creation and captured by the save handler; the !! below throws if the
        // dialog was built without this argument.
        val productNo = arguments?.getString(EXTRA_PRODUCT_NO)

        rootView.findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Validation also sets or clears the error on the input layout, so each press
                // refreshes the message.
                if (isTicketNameValid()) {
                    performEditTicket(productNo!!)
                }
            }
        })

        sendScreenName("EditTicketDialog")

        return rootView
    }

    private fun performEditTicket(productNo: String) {

        val params = HashMap<String, String>()
        params["product_no"] = productNo
        // The nickname is the current text of the name field, read through EditTextUtil at the
        // moment of sending.
        params["nickname"] = EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextTicketName))

        // The form stays disabled until one of the three callbacks below re-enables it.
        disableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))

        WebServiceClient.getInstance(context!!).editTicket(object : WebServiceClient.EditTicketCallback {
            override fun onSuccess(editTicketResponse: EditTicketResponse) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))

                // There are three outcomes. Success shows the server message, closes the dialog
                // and reports productNo to the listener. valid without success shows the server's
                // errorMessage. Anything else shows a generic retry message.
                if (editTicketResponse.success) {
                    Toast.makeText(context, editTicketResponse.data.message, Toast.LENGTH_SHORT).show()
                    this@EditTicketDialog.dismiss()
                    dialogListener.onSaved(productNo)
                } else if (editTicketResponse.valid) {
                    Toast.makeText(context, editTicketResponse.errorMessage, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
                }

            }

            // The dialog stays open and the listener is not called, so the user can try again.
            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                Toast.makeText(context, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
            }

            // Unlike the auth path, this closes the dialog, and the listener is not notified.
            override fun onError(errMsg: String) {
                this@EditTicketDialog.dismiss()
                enableForm(rootView.findViewById<ProgressBar>(R.id.progressLoading))
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
            }
        }, UrlUtil().getUrlForHgsAPI("/tag/update"), params, false)
    }

    private fun isTicketNameValid(): Boolean {
        // An empty name, for example "", returns false and shows the empty-name error. Any other
        // text turns the error display off and returns true.
        if (EditTextUtil.getText(rootView.findViewById<EditText>(R.id.editTextTicketName)).isEmpty()) {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutTicketName).error = getString(R.string.empty_tag_name_error)
            return false
        } else {
            rootView.findViewById<TextInputLayout>(R.id.inputLayoutTicketName).isErrorEnabled = false
        }
        return true

    }

    companion object {
        private const val EXTRA_PRODUCT_NO = "product_no"

        /**
         * One listener is shared by every instance, and each newInstance call overwrites it.
         * Reading it before any call throws, because it is lateinit.
         */
        lateinit var dialogListener: TicketTransactionDialogListener

        fun newInstance(listener: TicketTransactionDialogListener, productNo: String): EditTicketDialog {
            val fragment = EditTicketDialog()

            val args = Bundle()
            args.putString(EXTRA_PRODUCT_NO, productNo)

            dialogListener = listener

            fragment.arguments = args
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_NoTitle)
            fragment.isCancelable = false

            return fragment
        }
    }
}
