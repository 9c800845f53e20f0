/*
 * Runs the balance top-up screen for one HGS id. onCreate first requests commission data from the
 * web service. Only a successful, error-free response makes startController bind the views into a
 * PaymentViewManager, an optional CreditCardFormController and a LoadBalanceController. The card
 * form is shown and wired only when no card is stored in preferences. Transport errors close the
 * screen, while the other failures only show a toast and leave it open with nothing bound.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.controller.CreditCardFormController
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.querybalance.commission.HGSCommission
import tr.com.brisavo.hgs.ui.activity.controller.LoadBalanceController
import tr.com.brisavo.hgs.ui.view.PaymentViewManager
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.RequestUtil
import tr.com.brisavo.hgs.util.UrlUtil

class LoadBalanceActivity : BaseHGSActivity() {
    /**
     * Null until startController runs, and it stays null when a saved card exists. It is handed to
     * LoadBalanceController either way.
     */
    private var creditCardController: CreditCardFormController? = null

    /**
     * Set in startController from the stored card info. It decides whether the new-card form is
     * shown.
     */
    private var isSavedCardExist = false
    /**
     * Initialized only in startController after a good commission response. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var paymentViewManager: PaymentViewManager

    /**
     * Empty string when the launching intent carries no hgs_id extra.
     */
    private var hgsId: String = ""

    companion object {
        private const val EXTRA_HGS_ID = "hgs_id"

        fun startActivity(context: Context, hgsId: String) {
            val intent = Intent(context, LoadBalanceActivity::class.java)
            intent.putExtra(EXTRA_HGS_ID, hgsId)
            context.startActivity(intent)
        }

        /**
         * No hgs_id is put in this intent, so hgsId falls back to the empty string. The context
         * must be an AppCompatActivity, otherwise the cast throws ClassCastException.
         */
        fun startActivityForResult(context: Context, reqCode: Int) {
            val intent = Intent(context, LoadBalanceActivity::class.java)
            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_load_balance)
        // getStringExtra returns null for a missing extra, and the elvis operator turns that into
        // an empty string.
        hgsId = intent.getStringExtra(EXTRA_HGS_ID) ?: ""
        // Only the layout is bound at this point. All controllers are built later, inside the
        // commission callback.
        requestCommission()
        sendScreenName("Bakiye Sorgula")
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        setTitle(getString(R.string.load_balance_title))
    }

    /**
     * Hands back the launching intent with RESULT_CANCELED, so a caller using
     * startActivityForResult sees a cancellation.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    private fun startController(hgsCommission: HGSCommission) {
        paymentViewManager = PaymentViewManager(
                this,
                findViewById(R.id.layoutDefinedCardArea) as LinearLayout,
                findViewById(R.id.textViewAddCard) as TextView,
                findViewById(R.id.imageViewCreditCardType) as ImageView,
                findViewById(R.id.textViewCardRecordName) as TextView,
                findViewById(R.id.textViewCardOwner) as TextView,
                findViewById(R.id.textViewCardNo) as TextView,
                findViewById(R.id.textViewCardName) as TextView,
                findViewById(R.id.imageViewExpandCards) as ImageView,
                findViewById(R.id.inputLayoutMail) as TextInputLayout,
                findViewById(R.id.editTextMail) as EditText
        )

        // Any non-empty stored card info string counts as a saved card. Only without one is the
        // card form made visible and its controller created.
        isSavedCardExist = !PreferenceManager.getInstance(this).getCardInfo().isEmpty()
        if (!isSavedCardExist) {
            (findViewById(R.id.layoutCardForm) as LinearLayout).visibility = View.VISIBLE
            creditCardController = CreditCardFormController(
                    this,
                    findViewById(R.id.layoutTitleArea) as LinearLayout,
                    findViewById(R.id.inputLayoutCardOwner) as TextInputLayout,
                    findViewById(R.id.editTextCardOwner) as EditText,
                    findViewById(R.id.inputLayoutCardNo) as TextInputLayout,
                    findViewById(R.id.editTextCardNo) as EditText,
                    findViewById(R.id.imageViewCardImage) as ImageView,
                    findViewById(R.id.spinnerMonth) as Spinner,
                    findViewById(R.id.spinnerYear) as Spinner,
                    findViewById(R.id.inputLayoutCCV) as TextInputLayout,
                    findViewById(R.id.editTextCCV) as EditText,
                    findViewById(R.id.inputLayoutRecordName) as TextInputLayout,
                    findViewById(R.id.editTextRecordName) as EditText,
                    findViewById(R.id.checkBoxSaveCard) as CheckBox,
                    findViewById(R.id.layoutPayButtonContainer) as LinearLayout
            )
        }

        // The instance is not kept in a field. When a saved card exists, it receives a null credit
        // card controller.
        LoadBalanceController(
                hgsCommission,
                hgsId,
                this,
                findViewById(R.id.textViewSelectedPriceTop) as TextView,
                findViewById(R.id.recyclerViewPaymnetAmounts) as RecyclerView,
                findViewById(R.id.textViewSelectedPrice) as TextView,
                findViewById(R.id.textViewServicePrice) as TextView,
                findViewById(R.id.textViewTotalPrice) as TextView,
                findViewById(R.id.layoutButtonContainer) as LinearLayout,
                findViewById(R.id.progressLoadingLoadBalance) as ProgressBar,
                paymentViewManager,
                creditCardController
        )
    }

    val TAG = "LoadBalanceActivity"

    private fun requestCommission() {
        // An empty map is passed to RequestUtil.getHeaders along with an empty string, so only
        // headers added by that helper are sent.
        val headers = HashMap<String, String>()
        WebServiceClient.getInstance(this@LoadBalanceActivity).requestComission(object: WebServiceClient.CommissionCallback {
            override fun onSuccess(hgsCommission: HGSCommission) {
                // A reply has three outcomes. Success with hasError shows a generic retry toast.
                // Success without an error starts the controllers. A false success flag shows the
                // server's errorMessage. In both toast cases the activity stays open with no
                // payment views bound.
                if (hgsCommission.success) {
                    if (hgsCommission.hasError) {
                        Toast.makeText(this@LoadBalanceActivity, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
                    } else {
                        startController(hgsCommission)
                    }
                } else {
                    Toast.makeText(this@LoadBalanceActivity, hgsCommission.errorMessage, Toast.LENGTH_SHORT).show()
                }
            }

            // Only this callback finishes the activity.
            override fun onError(errMsg: String) {
                Toast.makeText(this@LoadBalanceActivity, errMsg, Toast.LENGTH_SHORT).show()
                finish()
            }

            // An auth error shows its message but leaves the screen open and unbound.
            override fun onAuthError(errorResponse: ErrorResponse) {
                Toast.makeText(this@LoadBalanceActivity, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
            }
        }, getUrl("/product/calculate-commission"), RequestUtil.getHeaders(this@LoadBalanceActivity, headers, ""), false)
    }

    /**
     * Parses the UrlUtil result into a Uri and rebuilds it without changes before returning it as
     * a string. For example, the path "/product/calculate-commission" is passed straight to
     * getUrlForHgsAPI.
     */
    private fun getUrl(path: String): String {
        val urlUtil = UrlUtil()
        return Uri.parse(urlUtil.getUrlForHgsAPI(path)).buildUpon().build().toString()
    }
}
