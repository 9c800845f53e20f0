/*
 * Shows a credit card form in a dialog fragment and hands all form behaviour to
 * AddCreditCardController. newInstance puts the optional card and a payment-management flag in the
 * arguments and keeps the dismiss listener in a companion field. onCreateView inflates the layout,
 * finds each view, builds the controller from them and reports the screen name. The camera
 * listener made there starts Card.io scanning when the init settings allow it, and
 * onActivityResult passes the scanned card to the controller. Companion fields are shared by all
 * instances, so newInstance must run before the view is created, and the last dialog created
 * overwrites them.
 */
package tr.com.brisavo.hgs.ui.dialogfragment

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.dialogfragment.controller.AddCreditCardController
import tr.com.brisavo.hgs.ui.dialogfragment.listener.CardInfoDialogDismissListener

class AddCreditCardDialog : BaseHgsDialog() {
    /**
     * These fields are static: one controller, listener, camera listener and dialog reference
     * exist at a time, shared by every instance. Reading one before it is set throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        val EXTRA_TITLE = "title"
        val EXTRA_CARD = "card"
        val EXTRA_COME_FROM = "come_from"


        lateinit var dialogController: AddCreditCardController
        lateinit var dialogListener: CardInfoDialogDismissListener
        lateinit var cameraButtonListener: View.OnClickListener
        lateinit var dialog: AddCreditCardDialog

        /**
         * card may be null for a new card; getParcelable then returns null to the controller. The
         * listener is not put in the bundle, so it exists only in the companion field.
         */
        fun newInstance(listener: CardInfoDialogDismissListener,
                        card: CreditCardInfo?,isFromPaymentManagement:Boolean): AddCreditCardDialog {
            dialog = AddCreditCardDialog()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_CARD, card)
            bundle.putBoolean(EXTRA_COME_FROM,isFromPaymentManagement)
            dialogListener = listener
            dialog.arguments = bundle
            dialog.setStyle(STYLE_NO_TITLE, R.style.DialogTheme_NoTitle)
            // Back press and outside touches do not close the dialog.
            dialog.isCancelable = false
            return dialog
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The scanning setting is read on each click, not when the view is built.
        cameraButtonListener = View.OnClickListener {
            if (PreferenceManager.getInstance(context!!).getInitParams().settings.cardScanningIsEnabled) {
                openIoCard()
            } else {
                Toast.makeText(context!!, context!!.getString(R.string.not_enabled), Toast.LENGTH_LONG).show()
            }
        }
        val view = inflater.inflate(R.layout.dialog_credit_card_form, container, false)
        val context = context!!
        val card = arguments!!.getParcelable<CreditCardInfo>(EXTRA_CARD)
        // newInstance must have run first in this process, or this lateinit read throws.
        val listener = dialogListener
        val cameraListener = cameraButtonListener


        val closeImageView: ImageView = view.findViewById(R.id.imageViewCloseCardDialog)

        val textInputLayoutCardOwner: TextInputLayout = view.findViewById(R.id.inputLayoutCardOwner)
        val editTextCardOwner: EditText = view.findViewById(R.id.editTextCardOwner)

        val textInputLayoutCardNo: TextInputLayout = view.findViewById(R.id.inputLayoutCardNo)
        val editTextCardNo: EditText = view.findViewById(R.id.editTextCardNo)
        val imageViewCardImage: ImageView = view.findViewById(R.id.imageViewCardImage)

        val spinnerMonth: Spinner = view.findViewById(R.id.spinnerMonth)
        val spinnerYear: Spinner = view.findViewById(R.id.spinnerYear)

        val textInputLayoutCCV: TextInputLayout = view.findViewById(R.id.inputLayoutCCV)
        val editTextCCV: EditText = view.findViewById(R.id.editTextCCV)

        val textInputLayoutRecordName: TextInputLayout = view.findViewById(R.id.inputLayoutRecordName)
        val editTextRecordName: EditText = view.findViewById(R.id.editTextRecordName)

        val checkBoxSaveCard: CheckBox = view.findViewById(R.id.checkBoxSaveCard)

        val layoutPayButtonContainer: LinearLayout = view.findViewById(R.id.layoutPayButtonContainer)
        val layoutCameraButtonContainer: LinearLayout = view.findViewById(R.id.layoutCameraButtonContainer)
        val progressLoading: ProgressBar = view.findViewById(R.id.progressLoading)
        // getBoolean gives false if the argument is absent.
        val comeFromBoolean:Boolean =  arguments!!.getBoolean(EXTRA_COME_FROM)
        // Replaces the shared controller each time a view is created; onActivityResult uses
        // whichever controller was built last.
        dialogController = AddCreditCardController(context = context, card = card, dialog = this
                , dialogListener = listener, cameraButtonListener = cameraListener
                , imageViewClose = closeImageView, inputLayoutCardOwner = textInputLayoutCardOwner
                , editTextCardOwner = editTextCardOwner, inputLayoutCardNo = textInputLayoutCardNo
                , editTextCardNo = editTextCardNo, imageViewCardImage = imageViewCardImage
                , spinnerMonth = spinnerMonth, spinnerYear = spinnerYear
                , inputLayoutCCV = textInputLayoutCCV, editTextCCV = editTextCCV
                , inputLayoutRecordName = textInputLayoutRecordName, editTextRecordName = editTextRecordName
                , checkBoxSaveCard = checkBoxSaveCard, layoutPayButtonContainer = layoutPayButtonContainer
                , layoutCameraButtonContainer = layoutCameraButtonContainer
                , progressLoading = progressLoading,isFromPaymentManagement = comeFromBoolean)

        sendScreenName("AddCreditCardDialog")
        return view
    }


    fun openIoCard() {
        val scanIntent = Intent(getContext(), CardIOActivity::class.java)

        // Card.io must capture expiry, CVV and cardholder name but no postal code, and its logo is
        // hidden.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false)
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)

        // Started from the fragment, so the result comes back to this fragment's onActivityResult,
        // matched by the same request code.
        startActivityForResult(scanIntent, 123)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            // If there is no data or no scan-result extra, the form is left unchanged.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                val scanResult = data.getParcelableExtra<CreditCard>("io.card.payment.scanResult")
                dialogController.insertCardInfoFromCam(scanResult)
            }
        }

    }
}
