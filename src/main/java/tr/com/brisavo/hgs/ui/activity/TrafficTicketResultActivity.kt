/*
 * Shows the result of a traffic-fine debt query passed in through the launching Intent, lists its
 * debts for selection, and gathers a card and e-mail before opening the secure payment screen.
 * onCreate reads the extras, fills the personal data, builds the adapter and a PaymentViewManager,
 * and creates a CreditCardFormController only when preferences hold no card. The bottom button
 * then goes one of two ways: with a stored card it builds the MTVPaymentModel at once, otherwise
 * it asks the controller to validate and onSaved builds the same model. onSaved reuses the debt
 * ids copied in onClick, so it relies on that click having run first.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_traffic_ticket_result.*

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.MTVDebtAdapter
import tr.com.brisavo.hgs.adapter.TrafficTicketResultAdapter
import tr.com.brisavo.hgs.controller.CreditCardFormController
import tr.com.brisavo.hgs.listener.SaveCardListener
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.model.mtvkt.Debt
import tr.com.brisavo.hgs.model.mtvkt.MTVResultModel
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.MTVPaymentModel
import tr.com.brisavo.hgs.ui.view.PaymentViewManager
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.EditTextUtil

class TrafficTicketResultActivity : BaseHGSActivity(),
    MTVDebtAdapter.ItemModifiedListener,
    SaveCardListener,
    View.OnClickListener {

    val TAG = "MTVResultActivity"

    var mtvModel: MTVResultModel? = null

    /**
     * Copied from the adapter on each pay click and read again by onSaved, which has no other
     * source for the chosen debts.
     */
    private var selectedDebtIds = arrayListOf<String>()

    /**
     * Set only in the branch where the model reports debt; onClick checks borcVarMi before
     * touching it, and onSaved is reached only through the controller created in that same branch.
     */
    lateinit var paymentViewManager: PaymentViewManager
    /**
     * Null when a card is already stored; onClick uses its presence to pick the form path over the
     * stored-card path.
     */
    private var creditCardController: CreditCardFormController? = null
    private var isReelPerson = false
    private var isSavedCardExist = false
    private var isFromDeclared = false
    private var plateNo: String? = null

    /**
     * Set in initRecyclerView, so it exists only when the model reports debt, like
     * paymentViewManager.
     */
    lateinit var adapter: TrafficTicketResultAdapter

    companion object {
        const val EXTRA_RESULT_MODEL = "mtv_model"
        const val EXTRA_IDENTITY_NO = "identity_no"
        const val EXTRA_IS_REEL_PERSON = "reel_person"
        const val EXTRA_IS_FROM_DECLARED = "from_declared"
        const val EXTRA_PLATE_NO = "plate_no"

        /**
         * Packs the extras under the keys that onCreate reads back; a key changed on one side
         * alone leaves the value missing there.
         */
        fun startActivity(context: Context,
                          resultModel: MTVResultModel?,
                          identityNo: String,
                          plateNo:String,
                          isReelPerson: Boolean,
                          isFromDeclared: Boolean
        ) {
            val intent = Intent(context, TrafficTicketResultActivity::class.java)
            intent.putExtra(EXTRA_RESULT_MODEL, resultModel)
            intent.putExtra(EXTRA_IDENTITY_NO, identityNo)
            intent.putExtra(EXTRA_PLATE_NO, plateNo)
            intent.putExtra(EXTRA_IS_REEL_PERSON, isReelPerson)
            intent.putExtra(EXTRA_IS_FROM_DECLARED, isFromDeclared)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic_ticket_result)
        // With no extras the layout stays shown but the bottom button gets no click listener.
        if (intent.extras == null) return

        layoutButtonContainer.setOnClickListener(this)
        try {
            mtvModel = intent.extras?.getParcelable(EXTRA_RESULT_MODEL)
            isReelPerson = intent.extras?.getBoolean(EXTRA_IS_REEL_PERSON) ?: false
            isFromDeclared = intent.extras?.getBoolean(EXTRA_IS_FROM_DECLARED) ?: false
            plateNo = intent.extras?.getString(EXTRA_PLATE_NO)
        } catch (e: Exception) {
            // A failed read leaves mtvModel null or partly read; transformButtonToBack then shows
            // the no-debt view.
            transformButtonToBack()
            return
        }
        if (mtvModel != null) {
            // The declaration screen gets the identity number, plate and tax office name and code;
            // each !! throws if that value is missing. finish removes this screen so it is not
            // left under the new one.
            textViewPayWithDeclaration.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    PaymentWithDeclarationActivity.startActivity(
                        this@TrafficTicketResultActivity,
                        intent.extras.getString(EXTRA_IDENTITY_NO),
                        plateNo!!,
                        mtvModel?.vergiDairesi!!,
                        mtvModel?.vergiDairesiKodu!!,
                        isReelPerson)
                    finish()
                }
            })

            // borcVarMi!! throws when the field is null; false or null model both fall back to
            // transformButtonToBack.
            if (mtvModel?.borcVarMi!!) {
                // The personal block is hidden when there is no data or the plate is an empty
                // string.
                if (mtvModel!!.kisiselData == null || mtvModel?.kisiselData!!.plaka == "") {
                    viewPersonalData.visibility = View.GONE
                } else {
                    textViewPlateNo.text = mtvModel?.kisiselData!!.plaka
                    textViewPlateOwner.text = mtvModel?.kisiselData!!.adSoyad
                    textViewPlateOwnerTC.text = mtvModel?.kisiselData!!.tckn
                    textViewPlateOwnerTaxNo.text = mtvModel?.kisiselData!!.vkno
                }
                // Coming from the declared flow already, the link back into it is hidden.
                textViewPayWithDeclaration.visibility =if (isFromDeclared)View.GONE else View.VISIBLE
                // When isReelPerson is false the plate row and its label are hidden, while the
                // other owner fields stay shown.
                if (!isReelPerson) {
                    textViewPlateNo.visibility = View.GONE
                    textViewLabelPlateNo.visibility = View.GONE
                }
                initRecyclerView()

                paymentViewManager = PaymentViewManager(
                    this,
                    layoutDefinedCardArea,
                    textViewAddCard,
                    imageViewCreditCardType,
                    textViewCardRecordName,
                    textViewCardOwner,
                    textViewCardNo,
                    textViewCardName,
                    imageViewExpandCards,
                    inputLayoutMail,
                    editTextMail
                )

                // The card form appears only when the stored card list is empty; otherwise
                // PaymentViewManager offers the stored cards.
                isSavedCardExist =
                    PreferenceManager.getInstance(this).getCardInfo().isNotEmpty()
                if (!isSavedCardExist) {
                    layoutCardForm.visibility = View.VISIBLE
                    creditCardController = CreditCardFormController(
                        this, layoutTitleArea,
                        inputLayoutCardOwner,
                        editTextCardOwner,
                        inputLayoutCardNo,
                        editTextCardNo,
                        imageViewCardImage,
                        spinnerMonth,
                        spinnerYear,
                        inputLayoutCCV,
                        editTextCCV,
                        inputLayoutRecordName,
                        editTextRecordName,
                        checkBoxSaveCard,
                        layoutPayButtonContainer
                    )
                }
                sendScreenName("Trafik Ceza Sonuç")
            } else {
                transformButtonToBack()
            }
        } else {
            transformButtonToBack()
        }
    }


    private fun initRecyclerView() {
        adapter = TrafficTicketResultAdapter(this, mtvModel!!, this)
        recyclerViewResults.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewResults.adapter = adapter
    }

    /**
     * Chooses between the no-debt view with a BACK label and the results view with a PAY label.
     * debts!! throws if the list is null. With exactly one debt it is marked selected, so a list
     * of size 1 needs no tap before paying.
     */
    private fun transformButtonToBack() {
        if (mtvModel == null || mtvModel!!.debts!!.isEmpty()) {
            scrollViewMtvResult.visibility = View.GONE
            viewNoDebt.visibility = View.VISIBLE
            textViewButtonText.setText(R.string.back_uppercase)
        } else {
            scrollViewMtvResult.visibility = View.VISIBLE
            viewPersonalData.visibility = View.VISIBLE
            viewNoDebt.visibility = View.GONE
            textViewButtonText.setText(R.string.pay_uppercase)
            if (mtvModel!!.debts!!.size == 1) {
                mtvModel!!.debts!![0].isSelected = true
            }
        }
    }

    /**
     * Only the bottom button is handled. Without a model or debt it closes the screen; otherwise
     * the checks run in order: no debt chosen, then no card source, then an invalid mail on the
     * stored-card path (which returns with no toast), then either the stored card or the form.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layoutButtonContainer -> if (mtvModel != null && mtvModel?.borcVarMi!!) {
                // The snapshot is kept in the field because the form path finishes later in
                // onSaved.
                selectedDebtIds = adapter.selectedDebtList
                if (selectedDebtIds.size == 0) {
                    Toast.makeText(
                        this,
                        R.string.empty_debt_payment_warning,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (paymentViewManager.selectedCard == null && creditCardController == null) {
                    Toast.makeText(this, R.string.define_card_message, Toast.LENGTH_LONG).show()
                } else if (creditCardController == null && !paymentViewManager.isMailValid()) {
                    return
                } else if (creditCardController == null) {
                    val model =
                        MTVPaymentModel(
                            paymentViewManager.selectedCard!!,
                            mtvModel!!.sorguID,
                            selectedDebtIds,
                            EditTextUtil.getText(paymentViewManager.editTextMail),
                            adapter.selectedDebtAmount
                        )
                    // Stored-card path: the selected card, query id, chosen debt ids, mail text
                    // and total from the adapter form the payment request.
                    SecurePaymentActivity.startActivityForTrafficTicket(this, model)
                } else {
                    // This activity is passed as the SaveCardListener whose onSaved builds the
                    // payment.
                    creditCardController?.validateCardInfo(this)
                }
            } else {
                finish()
            }
        }
    }

    //listener for credit card controller
    override fun onSaved(cardInfo: CreditCardInfo) {

        // The mail was not checked on the form path in onClick, so it is checked here; an invalid
        // mail drops the card and nothing opens.
        if (!paymentViewManager.isMailValid()) return

        // The card from the form becomes the selected card so the model below is built from it,
        // the same way as the stored-card path.
        paymentViewManager.selectedCard = cardInfo

        val model =
            MTVPaymentModel(
                paymentViewManager.selectedCard!!,
                mtvModel!!.sorguID,
                selectedDebtIds,
                EditTextUtil.getText(paymentViewManager.editTextMail),
                adapter.selectedDebtAmount
            )
        SecurePaymentActivity.startActivityForTrafficTicket(this, model)
    }

    /**
     * Builds the toolbar from its layout inside the given group and sets the screen title.
     */
    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(
            this,
            R.layout.toolbar,
            viewGroup,
            false
        )

        setToolbar(toolbarHolder, viewGroup)

        title = getString(R.string.traffic_ticket_payment)

    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onListItemClicked(borclar: Debt, position: Int) {

    }

    /**
     * notifyItemChanged is skipped while RecyclerView is computing layout, where it would throw,
     * and also while it animates, so the row is not redrawn in those cases.
     */
    override fun onItemSelected(borclar: Debt, position: Int) {
        if (!recyclerViewResults.isComputingLayout) {
            if (!recyclerViewResults.isAnimating) {
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Same guard as onItemSelected, applied when a debt is deselected.
     */
    override fun onItemDeselected(borclar: Debt, position: Int) {
        if (!recyclerViewResults.isComputingLayout) {
            if (!recyclerViewResults.isAnimating) {
                adapter.notifyItemChanged(position)
            }
        }
    }

}
