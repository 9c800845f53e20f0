package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.MTVDebtAdapter
import tr.com.brisavo.hgs.controller.CreditCardFormController
import tr.com.brisavo.hgs.listener.SaveCardListener
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.model.mtvkt.Debt
import tr.com.brisavo.hgs.model.mtvkt.MTVResultModel
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.MTVPaymentModel
import tr.com.brisavo.hgs.ui.view.PaymentViewManager
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.EditTextUtil

class MTVResultActivity : BaseHGSActivity(), MTVDebtAdapter.ItemModifiedListener, SaveCardListener,
    View.OnClickListener {

    lateinit var adapter: MTVDebtAdapter
    /**
     * This stays null when a card is already saved, because the form is then never built. onClick
     * uses null to choose the saved-card path over form validation.
     */
    private var creditCardController: CreditCardFormController? = null
    private var isSavedCardExist: Boolean = false
    var mtvModel: MTVResultModel? = null
    lateinit var paymentViewManager: PaymentViewManager
    val TAG: String = "MTVResultActivity"
    /**
     * This is kept as a field because onSaved reads it after the card form reports back, outside
     * the click that filled it.
     */
    private var selectedDebtIds = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mtv_result)

        //INIT
        if (intent.extras == null)
            // With no extras, the layout is shown with no button listener and no adapter.
            return

        // The listener is attached before the model is parsed so that the button still responds
        // after transformButtonToBack. onClick then finishes the activity when the model or its
        // debts are null or the debts are empty.
        findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener(this)

        //gelen sonucu al
        try {
            // Unmarshalling the parcel can throw, and that is handled the same as a missing
            // result.
            mtvModel = intent.extras!!.getParcelable<MTVResultModel>(EXTRA_RESULT_MODEL)
        } catch (e: Exception) {
            transformButtonToBack()
            return
        }

        //gelen sonuç yoksa geri döndür
        if (mtvModel == null) {
            transformButtonToBack()
            return
        }


        if (mtvModel!!.debts == null) {
            transformButtonToBack()
            return
        }
        // An empty list shows the no-debt view, and a single debt starts selected.
        transformButtonToBack()


        //kişisel bilgileri set et
        if (mtvModel!!.kisiselData != null) {
            findViewById<TextView>(R.id.textViewPlateNo).text = mtvModel!!.kisiselData!!.plaka
            findViewById<TextView>(R.id.textViewPlateOwner).text =
                mtvModel!!.kisiselData!!.adSoyad
            findViewById<TextView>(R.id.textViewPlateOwnerTC).text =
                mtvModel!!.kisiselData!!.tckn
            findViewById<TextView>(R.id.textViewPlateOwnerTaxNo).text = mtvModel!!.kisiselData!!.vkno
        } else {
            findViewById<LinearLayout>(R.id.viewPersonalData).visibility = View.GONE
        }


        //init recylerview
        initRecyclerView()

        //kart model view init
        paymentViewManager = PaymentViewManager(
            this,
            findViewById(R.id.layoutDefinedCardArea), //define container
            findViewById(R.id.textViewAddCard), //define card - add text view
            findViewById(R.id.imageViewCreditCardType), //credit card type image view
            findViewById(R.id.textViewCardRecordName), //define card - card record name
            findViewById(R.id.textViewCardOwner), //define card - card owner
            findViewById(R.id.textViewCardNo), //define card - card no
            findViewById(R.id.textViewCardName), //define card - card name
            findViewById(R.id.imageViewExpandCards), //define card - expand cards
            findViewById(R.id.inputLayoutMail), //mail input layout
            findViewById(R.id.editTextMail) //mail text view
        )

        //PreferenceManager'da kart tutuluyor mu?
        isSavedCardExist = !PreferenceManager.getInstance(this).getCardInfo().isEmpty()

        //kart bilgilerini gir
        if (!isSavedCardExist) {

            //make visible form view
            findViewById<LinearLayout>(R.id.layoutCardForm).visibility = View.VISIBLE

            //credit card model view init
            creditCardController = CreditCardFormController(
                this,
                findViewById(R.id.layoutTitleArea), //title area view
                findViewById(R.id.inputLayoutCardOwner), //card owner input layout
                findViewById(R.id.editTextCardOwner), //card owner edit text view
                findViewById(R.id.inputLayoutCardNo), //card no. input layout
                findViewById(R.id.editTextCardNo), //card no. edit text view
                findViewById(R.id.imageViewCardImage), //card image view
                findViewById(R.id.spinnerMonth), //month spinner
                findViewById(R.id.spinnerYear), //year spinner
                findViewById(R.id.inputLayoutCCV), //card cvv input layout
                findViewById(R.id.editTextCCV), //card cvv edit text view
                findViewById(R.id.inputLayoutRecordName), //card record name input layout
                findViewById(R.id.editTextRecordName), //card record name edit text view
                findViewById(R.id.checkBoxSaveCard), //card save checkbox view
                findViewById(R.id.layoutPayButtonContainer) //card pay button
            )
        }

        sendScreenName("MTV Sonuç")
    }


    private fun initRecyclerView() {
        //init adapter
        adapter = MTVDebtAdapter(this, mtvModel!!, this)

        //init recylerview
        findViewById<RecyclerView>(R.id.recyclerViewResults).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewResults).adapter = adapter
    }


    private fun transformButtonToBack() {
        // A null model, null debts or an empty list all show the no-debt view with a back button.
        // Otherwise the result view is restored with a pay button.
        if (mtvModel == null || mtvModel!!.debts == null || mtvModel!!.debts!!.isEmpty()) {
            //ekranda scroll view'i gizle
            findViewById<ScrollView>(R.id.scrollViewMtvResult).visibility = View.GONE

            //layout No Data'yı göster
            findViewById<LinearLayout>(R.id.viewNoDebt).visibility = View.VISIBLE

            //buton back'i göster
            val buttonTextView = findViewById<TextView>(R.id.textViewButtonText)
            buttonTextView.setText(R.string.back_uppercase)
        } else {
            //ekranda scroll view'i göster
            findViewById<ScrollView>(R.id.scrollViewMtvResult).visibility = View.VISIBLE
            //araç bilgilerini göster
            findViewById<LinearLayout>(R.id.viewPersonalData).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.viewNoDebt).visibility = View.GONE


            val buttonTextView = findViewById<TextView>(R.id.textViewButtonText)
            buttonTextView.setText(R.string.pay_uppercase)

            //tek bir borç varsa seçili olarak başlat
            if (mtvModel!!.debts!!.size == 1) {
                // A single debt starts selected, so the user can pay without ticking it.
                mtvModel!!.debts!![0].isSelected = true
            }
        }

    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layoutButtonContainer -> {

                // This is the back-button state set by transformButtonToBack when no usable result
                // arrived.
                if (mtvModel == null || mtvModel!!.debts == null || mtvModel!!.debts!!.isEmpty()) {
                    finish()
                    return
                }


                // The selection is read from the adapter, not from mtvModel, so that toggles made
                // in the list are included.
                selectedDebtIds = adapter.selectedDebtList

                //please select at least one payment before continue!
                if (selectedDebtIds.size == 0) {
                    Toast.makeText(
                        this,
                        R.string.empty_debt_payment_warning,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }


                //please define card in order to continue!
                if (paymentViewManager.selectedCard == null && creditCardController == null) {
                    Toast.makeText(this, R.string.define_card_message, Toast.LENGTH_LONG).show()
                    return
                }


                // go to payment activity
                if (creditCardController == null) {
                    // mail geçerli değilse return
                    if (!paymentViewManager.isMailValid()) {
                        return
                    }

                    // open secure payment activity
                    val paymentModel = MTVPaymentModel(
                        paymentViewManager.selectedCard!!,
                        mtvModel!!.sorguID,
                        selectedDebtIds,
                        EditTextUtil.getText(paymentViewManager.editTextMail),
                        adapter.selectedDebtAmount
                    )
                    // go to payment activity
                    SecurePaymentActivity.startActivityForMTV(this, paymentModel)
                } else {
                    // The activity is passed as the SaveCardListener, so payment continues in
                    // onSaved with the card entered in the form rather than from here.
                    creditCardController?.validateCardInfo(this)
                }
            }
        }
    }


    /**
     * This relies on selectedDebtIds having been stored by onClick before the form was validated.
     * The mail check is repeated because this path bypasses the one in onClick.
     */
    override fun onSaved(cardInfo: CreditCardInfo) {
        // mail geçerli değilse return
        if (!paymentViewManager.isMailValid()) {
            return
        }

        // open secure payment activity
        paymentViewManager.selectedCard = cardInfo
        val paymentModel = MTVPaymentModel(
            paymentViewManager.selectedCard!!,
            mtvModel!!.sorguID,
            selectedDebtIds,
            EditTextUtil.getText(paymentViewManager.editTextMail),
            adapter.selectedDebtAmount
        )
        // go to payment activity
        SecurePaymentActivity.startActivityForMTV(this, paymentModel)
    }


    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)

        title = getString(R.string.mtv_debt_payment)
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onItemSelected(borclar: Debt, position: Int) {
        // RecyclerView throws IllegalStateException if notified while it is computing a layout or
        // animating, which can happen when the adapter reports a change from inside binding. In
        // that case the refresh of this row is skipped.
        if (!findViewById<RecyclerView>(R.id.recyclerViewResults).isComputingLayout
            && !findViewById<RecyclerView>(R.id.recyclerViewResults).isAnimating
        ) {
            adapter.notifyItemChanged(position)
        }
    }


    override fun onItemDeselected(borclar: Debt, position: Int) {
        if (!findViewById<RecyclerView>(R.id.recyclerViewResults).isComputingLayout
            && !findViewById<RecyclerView>(R.id.recyclerViewResults).isAnimating
        ) {
            adapter.notifyItemChanged(position)
        }
    }


    override fun onListItemClicked(borclar: Debt, position: Int) {
    }


    companion object {
        const val EXTRA_RESULT_MODEL = "mtv_model"

        /**
         * resultModel may be null. onCreate then finds a null model and shows the no-debt view.
         */
        fun startActivity(context: Context, resultModel: MTVResultModel?) {
            val intent = Intent(context, MTVResultActivity::class.java)
            intent.putExtra(EXTRA_RESULT_MODEL, resultModel)
            context.startActivity(intent)
        }


        /**
         * context must be an AppCompatActivity or the cast throws ClassCastException. The result
         * goes back to that activity with reqCode.
         */
        fun startActivityForResult(context: Context, resultModel: MTVResultModel, reqCode: Int) {
            val intent = Intent(context, MTVResultActivity::class.java)
            intent.putExtra(EXTRA_RESULT_MODEL, resultModel)
            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }
}
