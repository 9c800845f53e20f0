/*
 * Fills a payment form's saved-card area and email field from PreferenceManager, and updates them
 * when an add-card or select-card dialog reports a card. The constructor runs the setup at once,
 * so every view passed in must already be inflated. Each chosen card passes through
 * applySelectedCardToView, which also stores it in selectedCard. isMailValid checks the email
 * field and shows any error on its input layout.
 */
package tr.com.brisavo.hgs.ui.view

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.activity.WebViewActivity
import tr.com.brisavo.hgs.ui.dialogfragment.AddCreditCardDialog
import tr.com.brisavo.hgs.ui.dialogfragment.SelectCreditCardDialog
import tr.com.brisavo.hgs.ui.dialogfragment.listener.CardInfoDialogDismissListener
import tr.com.brisavo.hgs.ui.dialogfragment.listener.SelectCreditCardDialogDismissListener
import tr.com.brisavo.hgs.util.CCardUtil
import tr.com.brisavo.hgs.util.EditTextUtil

/**
 * context is cast to AppCompatActivity to open the dialogs, so any other Context type throws
 * ClassCastException when a card link is clicked.
 */
class PaymentViewManager(var context: Context, var layoutDefinedCardArea: LinearLayout, var textViewAddCreditCard: TextView, var imageViewCreditCardType: ImageView, var textViewCardRecordName: TextView, var textViewCardOwner: TextView, var textViewCardNo: TextView, var textViewCardName: TextView, var imageViewExpandCards: ImageView, var inputLayoutMail: TextInputLayout, var editTextMail: EditText) : CardInfoDialogDismissListener, SelectCreditCardDialogDismissListener, View.OnClickListener {

    /**
     * Stays null if no stored card is marked selected and no dialog has returned a card.
     */
    var selectedCard = null as CreditCardInfo?

    init {
        initPaymentView()
    }

    private fun initPaymentView() {
        textViewAddCreditCard.setOnClickListener(this)
        imageViewExpandCards.setOnClickListener(this)

        // Prefills the email with the stored user's address.
        editTextMail.setText(PreferenceManager.getInstance(context).getUserData().user.email)

        // A null or empty card list hides both the add-card link and the card area. Otherwise the
        // area stays as inflated until a selected card is found.
        val cardList = PreferenceManager.getInstance(context).getCardInfo() as ArrayList<CreditCardInfo>?
        if (cardList == null || cardList.isEmpty()) {
            textViewAddCreditCard.visibility = View.GONE
            layoutDefinedCardArea.visibility = View.GONE
        } else {
            // Only the first card with isSelected set is shown. For example, with three cards
            // where the second and third are selected, the second is applied and the loop returns.
            for (i in 0..(cardList.size - 1)) {
                val card = cardList[i]
                if (card.isSelected) {
                    applySelectedCardToView(card)
                    return
                }
            }
        }
    }

    private fun applySelectedCardToView(card: CreditCardInfo) {
        this.selectedCard = card
        this.layoutDefinedCardArea.visibility = View.VISIBLE
        imageViewCreditCardType.setImageResource(CCardUtil.getCardTypeImageResId(card.cardNo))
        textViewCardRecordName.text = card.cardRecordName
        textViewCardOwner.text = card.cardOwner
        // The card number is passed through CCardUtil.getSecretCardNo before it is displayed,
        // rather than shown as stored.
        textViewCardNo.text = CCardUtil.getSecretCardNo(card.cardNo)
        textViewCardName.text = card.cardName
    }

    /**
     * The card is applied whatever the saveCard value is.
     */
    override fun onAction(dialog: AddCreditCardDialog, saveCard: Boolean, cardInfo: CreditCardInfo) {
        applySelectedCardToView(cardInfo)
    }

    override fun onDismiss(dialog: AddCreditCardDialog) {
        // Do nothing
    }

    override fun onDismiss(dialog: SelectCreditCardDialog, cardInfo: CreditCardInfo) {
        applySelectedCardToView(cardInfo)
    }

    override fun onDismissWithoutSelection() {}

    /**
     * A null view throws here, because of the non-null assertion.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {

            R.id.textViewAddCard -> {
                AddCreditCardDialog.newInstance(this, null, false).show((context as AppCompatActivity).supportFragmentManager, "")
            }

            R.id.imageViewExpandCards -> {
                SelectCreditCardDialog.newInstance(this).show((context as AppCompatActivity).supportFragmentManager, "")
            }

            R.id.textViewTermsConditions -> {
                // Opens the policy link from the stored init parameters in a web view, under the
                // terms title.
                WebViewActivity.startActivity(context, context.getString(R.string.terms_conditions_title), PreferenceManager.getInstance(context).getInitParams().link.policy)
            }

        }

    }

    /**
     * When the check fails, the field gets an error and focus, and false is returned. For example,
     * "abc" is not empty but fails the email pattern, so it shows the invalid-mail message. A
     * valid address turns off error display on the layout.
     */
    fun isMailValid() : Boolean {
        val text = EditTextUtil.getText(editTextMail)

        return when {
            TextUtils.isEmpty(text) -> run {
                inputLayoutMail.error = context.getString(R.string.empty_mail_message)
                editTextMail.requestFocus()
                false
            }
            !Patterns.EMAIL_ADDRESS.matcher(text).matches() -> run {
                inputLayoutMail.error = context.getString(R.string.invalid_mail_message)
                editTextMail.requestFocus()
                false
            }
            else -> run {
                inputLayoutMail.isErrorEnabled = false
                true
            }
        }
    }

}
