/*
 * Lets the user pick an HGS load amount, shows its price, service fee and total, asks the web
 * service to confirm the payment and then opens the secure payment screen. The amounts adapter
 * reports a tap through onPriceSelected, which stores the chosen ProductsItem and fills the three
 * price labels. A tap on the pay button checks that an amount and a card source exist. It then
 * either calls requestConfirm at once or validates the card form first, which continues in
 * onSaved. The confirmation reply is shown in a bottom sheet, and its OK button builds an
 * HGSPaymentModel from the stored amount and card.
 */
package tr.com.brisavo.hgs.ui.activity.controller

import android.content.Context
import android.net.Uri
import android.provider.Settings
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.HGSPaymentAmountsAdapter
import tr.com.brisavo.hgs.controller.CreditCardFormController
import tr.com.brisavo.hgs.listener.SaveCardListener
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.model.payment.ConfirmationModel
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.HGSPaymentModel
import tr.com.brisavo.hgs.model.querybalance.commission.HGSCommission
import tr.com.brisavo.hgs.model.querybalance.commission.ProductsItem
import tr.com.brisavo.hgs.ui.activity.SecurePaymentActivity
import tr.com.brisavo.hgs.ui.activity.controller.clicklistener.OnBalanceAmountSelectedListener
import tr.com.brisavo.hgs.ui.dialogfragment.AddCreditCardDialog
import tr.com.brisavo.hgs.ui.dialogfragment.SelectCreditCardDialog
import tr.com.brisavo.hgs.ui.dialogfragment.listener.CardInfoDialogDismissListener
import tr.com.brisavo.hgs.ui.dialogfragment.listener.SelectCreditCardDialogDismissListener
import tr.com.brisavo.hgs.ui.view.PaymentViewManager
import tr.com.brisavo.hgs.util.RequestUtil
import tr.com.brisavo.hgs.util.UrlUtil

/**
 * Takes its views from the caller and acts as click listener, amount-selection listener and
 * card-dialog listener. A null creditCardController means the payment uses the card already
 * selected in paymentViewManager rather than a form on screen.
 */
class LoadBalanceController(hgsCommission: HGSCommission,
                            hgsId: String,
                            context: Context,
                            textViewSelectedPriceTop: TextView,
                            recyclerViewPaymnetAmounts: RecyclerView,
                            textViewSelectedPrice: TextView,
                            textViewServicePrice: TextView,
                            textViewTotalPrice: TextView,
                            layoutPayButtonContainer: LinearLayout,
                            progressBarLoading: ProgressBar,
                            paymentViewManager: PaymentViewManager,
                            creditCardController: CreditCardFormController?) : BaseViewController(
        context as AppCompatActivity,
        progressBarLoading), View.OnClickListener, OnBalanceAmountSelectedListener,
        CardInfoDialogDismissListener, SelectCreditCardDialogDismissListener, SaveCardListener {

    private val hgsCommission: HGSCommission
    val hgsId: String
    /**
     * Null until the first amount is picked; onClick, requestConfirm, getUrl and the OK button all
     * depend on it being set by then.
     */
    var selectedProductsItem: ProductsItem? = null
    var context: Context
    var textViewSelectedPriceTop: TextView
    var recyclerViewPaymnetAmounts: RecyclerView
    var textViewSelectedPrice: TextView
    var textViewServicePrice: TextView
    var textViewTotalPrice: TextView
    var layoutPayButtonContainer: LinearLayout
    var progressBarLoading: ProgressBar
    var paymentViewManager: PaymentViewManager
    var creditCardController: CreditCardFormController?
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Replaced in init with the Android ID from Settings.Secure, which is then sent with the
     * confirmation request as "device".
     */
    var deviceId = ""
    lateinit var bottomSheetLayout: View

    init {
        this.hgsCommission = hgsCommission
        this.hgsId = hgsId
        this.context = context
        this.textViewSelectedPriceTop = textViewSelectedPriceTop
        this.recyclerViewPaymnetAmounts = recyclerViewPaymnetAmounts
        this.textViewSelectedPrice = textViewSelectedPrice
        this.textViewServicePrice = textViewServicePrice
        this.textViewTotalPrice = textViewTotalPrice
        this.layoutPayButtonContainer = layoutPayButtonContainer
        this.progressBarLoading = progressBarLoading
        this.paymentViewManager = paymentViewManager
        this.creditCardController = creditCardController

        // Read once here and reused for every confirmation request made by this controller.
        deviceId = Settings.Secure.getString(this.context.contentResolver, Settings.Secure.ANDROID_ID)
        this.layoutPayButtonContainer.setOnClickListener(this)
        // Four columns when there are more than six amounts, otherwise three
        recyclerViewPaymnetAmounts.layoutManager = GridLayoutManager(context, if (this.hgsCommission.products!!.size > 6) 4 else 3, GridLayoutManager.VERTICAL, false)
        // The adapter gets this controller as its listener, so a tap on an amount calls back into
        // onPriceSelected.
        recyclerViewPaymnetAmounts.adapter = HGSPaymentAmountsAdapter(context, hgsCommission, this)

        // Must run in init, because the fields it assigns are lateinit and later code reads them
        // without checks.
        initBottomSheetDialog();

    }


    /**
     * Inflates the confirmation sheet once and reuses it; requestConfirm only swaps the message
     * text before each show.
     */
    private fun initBottomSheetDialog() {
        bottomSheetLayout = LayoutInflater.from(this.context).inflate(R.layout.payment_confirm_bottom_sheet_dialog, null)
        bottomSheetLayout.findViewById<Button>(R.id.button_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog.dismiss()
            }

        })
        bottomSheetLayout.findViewById<Button>(R.id.button_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val userId = PreferenceManager.getInstance(context).getUserData().user.userId
                val email = PreferenceManager.getInstance(context).getUserData().user.email
                // This button is reached only after requestConfirm has shown the sheet, and by
                // then selectedProductsItem is set and a card is present: onClick requires one
                // when no form is shown, and onSaved stores one when a form is used. Only price is
                // passed as the amount; the commission is not added here.
                SecurePaymentActivity.startActivityForHGS(
                        this@LoadBalanceController.context,
                        HGSPaymentModel(
                                paymentViewManager.selectedCard!!,
                                userId,
                                hgsId,
                                selectedProductsItem!!,
                                email,
                                "",
                                "",
                                selectedProductsItem!!.price.toDouble(),
                                ""))
            }

        })
        bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog.setContentView(bottomSheetLayout)
    }

    /**
     * The form must be disabled during a request; requestConfirm does this, so repeated taps
     * cannot stack requests while one is running.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.layoutButtonContainer -> {
                if (selectedProductsItem == null) {
                    Toast.makeText(this.context, context.getString(R.string.select_amount_to_load), Toast.LENGTH_SHORT).show()
                    return
                }
                // Fails only when there is neither a selected card nor a card form on screen.
                if (paymentViewManager.selectedCard == null && creditCardController == null) {
                    Toast.makeText(this.context, R.string.define_card_message, Toast.LENGTH_LONG).show()
                    return
                }
                // When a card form exists, it takes precedence over any card already selected in
                // paymentViewManager.
                if (creditCardController == null) {
                    //Request confirmation
                    if (paymentViewManager.isMailValid())
                        requestConfirm()
                } else {
                    // Confirmation continues in onSaved once the entered card is valid
                    creditCardController?.validateCardInfo(this)
                }
            }
        }


    }

    private fun requestConfirm() {

        PreferenceManager.getInstance(context).getUserData().user.userId

        // The same four values go both into the request headers here and into the query string
        // built by getUrl.
        val headMap = HashMap<String, String>()
        headMap.put("product_no", hgsId)
        headMap.put("commission", selectedProductsItem?.commission.toString())
        // The !! throws if no amount is selected; onClick's first check keeps that from happening
        // on the normal path.
        headMap.put("total", selectedProductsItem!!.price.toString())
        headMap.put("device", deviceId)


        // Each callback branch below calls enableForm, so the form is usable again after any
        // outcome: auth error, network error or reply.
        disableForm()

        WebServiceClient.getInstance(context).requestConfirmation(object : WebServiceClient.CommonCallback {
            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm()
                Toast.makeText(this@LoadBalanceController.context, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onError(errMsg: String) {
                enableForm()
                Toast.makeText(this@LoadBalanceController.context, errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(responseData: ResponseData) {
                enableForm()
                // The sheet is shown only when success is true; a reply with hasError set gets a
                // generic retry message instead of the server's confirmMessage.
                if (responseData.success) {
                    val confirmationModel = responseData.getData(ConfirmationModel::class.java) as ConfirmationModel
                    if (confirmationModel.hasError) {
                        bottomSheetLayout.findViewById<TextView>(R.id.textViewMessage).text = context.getString(R.string.unexpected_error_try_again)
                        bottomSheetDialog.show()
                    } else {
                        // confirmMessage is parsed as HTML, so markup in it is rendered in the
                        // sheet rather than shown as text.
                        bottomSheetLayout.findViewById<TextView>(R.id.textViewMessage).text = Html.fromHtml(confirmationModel.confirmMessage)
                        bottomSheetDialog.show()
                    }
                } else {
                    Toast.makeText(this@LoadBalanceController.context, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                }
            }

        }, getUrl("/payment/confirm"), RequestUtil.getHeaders(this.context, headMap, ""), false)

    }

    /**
     * Appends product_no, commission, total and device to the HGS API URL for path; commission
     * uses toString, so a null commission is sent as the text "null".
     */
    private fun getUrl(path: String): String {

        return Uri.parse(UrlUtil().getUrlForHgsAPI(path)).buildUpon()
                .appendQueryParameter("product_no", hgsId)
                .appendQueryParameter("commission", selectedProductsItem?.commission.toString())
                .appendQueryParameter("total", selectedProductsItem!!.price.toString())
                .appendQueryParameter("device", deviceId)
                .build().toString()
    }

    override fun onDismiss(dialog: SelectCreditCardDialog, cardInfo: CreditCardInfo) {

    }

    override fun onDismissWithoutSelection() {

    }

    override fun onDismiss(dialog: AddCreditCardDialog) {

    }

    override fun onAction(dialog: AddCreditCardDialog, saveCard: Boolean, cardInfo: CreditCardInfo) {

    }

    /**
     * setSelected returns a position, which is refreshed first, and then the tapped position is
     * redrawn so the grid shows the new highlight.
     */
    override fun onPriceSelected(productsItem: ProductsItem, position: Int) {
        recyclerViewPaymnetAmounts.adapter!!.notifyItemChanged((recyclerViewPaymnetAmounts.adapter!! as HGSPaymentAmountsAdapter).setSelected(position))
        recyclerViewPaymnetAmounts.adapter!!.notifyItemChanged(position)
        processSelectedPrice(productsItem)
    }

    /**
     * Reached after validateCardInfo accepts the entered card; the mail check is repeated here
     * because onClick does not run it on the card-form path.
     */
    override fun onSaved(cardInfo: CreditCardInfo) {
        if (!paymentViewManager.isMailValid())
            return
        // Stored so that the sheet's OK button can read selectedCard when it builds the payment
        // model.
        paymentViewManager.selectedCard = cardInfo
        requestConfirm()
    }

    /**
     * Fills all three labels with the same price_text format; for example, price 100 and
     * commission 2 show 100, 2 and a total of 102.
     */
    private fun processSelectedPrice(productsItem: ProductsItem) {
        selectedProductsItem = productsItem
        val priceText = String.format(context.getString(R.string.price_text), selectedProductsItem!!.price)
        textViewSelectedPriceTop.text = priceText
        textViewSelectedPrice.text = priceText

        val servicePriceText = String.format(context.getString(R.string.price_text), selectedProductsItem!!.commission)
        textViewServicePrice.text = servicePriceText

        val totalPriceText = String.format(context.getString(R.string.price_text), selectedProductsItem!!.price + selectedProductsItem!!.commission)
        textViewTotalPrice.text = totalPriceText

    }
}
