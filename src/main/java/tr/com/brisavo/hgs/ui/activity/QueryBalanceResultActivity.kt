/*
 * Lists the products from a balance query and handles the actions on each item. The
 * QueryBalanceModel comes in as a Parcelable intent extra, which the companion starters set, and
 * onCreate hands it to the adapter. Removing a favorite first asks for confirmation, then calls
 * the delete endpoint, and on success clears the item's flag and redraws the list. Adding a
 * favorite opens AddTicketDialog, and onSaved sets the flag. Both paths call setResult(RESULT_OK),
 * so a caller that started this screen for a result can tell that favorites changed.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.Toast

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_query_balance_result.*

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.QueryBalanceResultAdapter
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.querybalance.Product
import tr.com.brisavo.hgs.model.querybalance.QueryBalanceModel
import tr.com.brisavo.hgs.model.ticket.tickettransactions.RemoveTicketResponse
import tr.com.brisavo.hgs.ui.activity.controller.clicklistener.QueryBalanceResultItemActionListener
import tr.com.brisavo.hgs.ui.dialogfragment.AddTicketDialog
import tr.com.brisavo.hgs.ui.dialogfragment.listener.TicketTransactionDialogListener
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.UrlUtil

class QueryBalanceResultActivity : BaseHGSActivity(), QueryBalanceResultItemActionListener, TicketTransactionDialogListener {

    val TAG = "LoginActivity"

    /**
     * Stays null until onCreate reads the extra, and the !! in onCreate throws if the activity was
     * started without EXTRA_BALANCE_MODEL.
     */
    var queryBalanceModel: QueryBalanceModel? = null

    /**
     * Assigned in onCreate, so onSaved and the remove callbacks depend on onCreate having already
     * run.
     */
    lateinit var adapter: QueryBalanceResultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_balance_result)

        val intent = intent
        if (intent.extras != null) {
            queryBalanceModel = intent.extras!!.getParcelable<QueryBalanceModel>(EXTRA_BALANCE_MODEL)
        }

        recyclerViewQueryBalanceResult.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = QueryBalanceResultAdapter(this, queryBalanceModel!!, this)
        recyclerViewQueryBalanceResult.adapter = adapter

        sendScreenName("Bakiye Sorgula Sonuç")
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)

        setTitle(getString(R.string.query_load_balance))
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onActionAddTicket(position: Int, product: Product) {
        Toast.makeText(this, "Implement This!!", Toast.LENGTH_SHORT).show()
    }

    override fun onActionAddShortcut(position: Int, product: Product) {
        // Guests cannot change favorites, so the tap does nothing.
        if (isGuest()) {
            return;
        }
        // The favorite flag picks the action: a favorite is removed after confirmation, and any
        // other item gets the add dialog.
        if (product.isFavorite) {
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.remove_ticket_alert_title))
                    .setMessage(getString(R.string.remove_ticket_alert_message))
                    .setPositiveButton(R.string.remove, { dialog, which ->
                        removeTicket(product)
                    })
                    .setNegativeButton(getString(R.string.cancel), DismissDialogClickListener)
                    .show();
        } else {
            // onSaved later finds the item by its product number, not by this position.
            AddTicketDialog.newInstance(this, product.productNo!!, position).show(supportFragmentManager, "")
        }
    }

    override fun onActionLoadBalance(position: Int, product: Product) {
        LoadBalanceActivity.startActivity(this, product.productNo!!)
    }

    override fun onActionBalanceMovements(position: Int, product: Product) {

    }

    override fun onDismiss() {

    }

    /**
     * Marks the matching product as a favorite and redraws the whole list. If no item has that
     * product number, the result is still set and the list still redraws.
     */
    override fun onSaved(productNo: String) {
        setResult(Activity.RESULT_OK)
        val item = adapter.getItem(productNo)
        if (item != null)
            item.isFavorite = true
        recyclerViewQueryBalanceResult.adapter!!.notifyDataSetChanged()
    }

    /**
     * Sends the product number under the product_no key to the tag delete endpoint. The form stays
     * disabled until one of the three callbacks enables it again.
     */
    private fun removeTicket(product: Product) {
        val data = HashMap<String, String>()
        data.put("product_no", product.productNo!!)
        disableForm(progressLoading)

        WebServiceClient.getInstance(this).removeTicket(object : WebServiceClient.RemoveTicketCallback {
            override fun onSuccess(removeTicketResponse: RemoveTicketResponse) {
                enableForm(progressLoading)
                // A successful response updates the item. A valid but unsuccessful one shows the
                // server's error message. Anything else shows a generic retry message.
                if (removeTicketResponse.success) {
                    Toast.makeText(this@QueryBalanceResultActivity, removeTicketResponse.data.message, Toast.LENGTH_SHORT).show()
                    val item = adapter.getItem(product.productNo)
                    if (item != null)
                        item.isFavorite = false
                    recyclerViewQueryBalanceResult.adapter!!.notifyDataSetChanged()
                    // Returns RESULT_OK together with this activity's own launching intent.
                    setResult(Activity.RESULT_OK, intent)
                } else if (removeTicketResponse.valid) {
                    Toast.makeText(this@QueryBalanceResultActivity, removeTicketResponse.errorMessage, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@QueryBalanceResultActivity, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(progressLoading)
                Toast.makeText(this@QueryBalanceResultActivity, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onError(errMsg: String) {
                enableForm(progressLoading)
                Toast.makeText(this@QueryBalanceResultActivity, errMsg, Toast.LENGTH_SHORT).show()
            }
        }, UrlUtil().getUrlForHgsAPI("/tag/delete"), data, false)
    }

    companion object {
        const val EXTRA_BALANCE_MODEL = "balance_model"
        /**
         * Plain launch, where no result comes back to the caller.
         */
        fun startActivity(context: Context, queryBalanceModel: QueryBalanceModel) {
            val intent = Intent(context, QueryBalanceResultActivity::class.java)
            intent.putExtra(EXTRA_BALANCE_MODEL, queryBalanceModel)
            context.startActivity(intent)
        }

        /**
         * Casts context to AppCompatActivity, so the caller must be one. The result goes to that
         * activity's onActivityResult under reqCode.
         */
        fun startActivityForResult(context: Context, queryBalanceModel: QueryBalanceModel, reqCode: Int) {
            val intent = Intent(context, QueryBalanceResultActivity::class.java)
            intent.putExtra(EXTRA_BALANCE_MODEL, queryBalanceModel)
            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }
}
