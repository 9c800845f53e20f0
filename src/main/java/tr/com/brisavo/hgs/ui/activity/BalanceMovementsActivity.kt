/*
 * Shows a paged list of transitions for one tag, built on BaseMovementActivity. requestHistory
 * sends the tag's plate, product number, account number, date range and page through
 * WebServiceClient. The first successful page becomes violationModel and fills a MovementsAdapter;
 * later pages are appended to its records with an inserted-range notification. onNextPage asks for
 * the next page while page is below totalPage. Choosing a query period clears violationModel, so
 * the next response starts a fresh list. The form is disabled during each request, and every
 * callback branch enables it again.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.MovementsAdapter
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.model.ticket.violation.ViolationResponseData
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.UrlUtil

/**
 * @Detaylı Bakiye Hareketleri Activity
 */
class BalanceMovementsActivity : BaseMovementActivity() {

    /**
     * Holds the pages loaded so far; null means the next successful response is treated as the
     * first page.
     */
    var violationModel: ViolationResponseData? = null
    val TAG = "BalanceMovementsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_history)
        sendScreenName("Geçiş Hareketleri")
    }

    override fun requestHistory(path: String,page: Int, startTime: String, endTime: String) {
        val pageString = page.toString()
        val params = HashMap<String, String>().apply {
            // A null ticketItem, plate or product number throws here.
            put("plate", ticketItem?.plate!!)
            put("product_no", ticketItem?.productNo!!)
            // A missing account number does not throw: the safe call yields null and toString
            // sends the text null.
            put("account_number", ticketItem?.accountNo.toString())
            put("start_date", startTime)
            put("end_date", endTime)
            put("page", pageString)
        }
        disableForm(findViewById<ProgressBar>(R.id.progressLoadingMovements))
        // The path argument is never used; every request goes to this endpoint, combined with the
        // dates and page by getUrl.
        val url = UrlUtil().getUrlForHgsAPI("/ptt/transitions")
        WebServiceClient.getInstance(this).getCommonMovements(object : WebServiceClient.CommonCallback {
            override fun onSuccess(responseData: ResponseData) {
                enableForm(findViewById<ProgressBar>(R.id.progressLoadingMovements))
                if (responseData.success) {
                    val responseDataResponse =
                            responseData.getData(ViolationResponseData::class.java) as ViolationResponseData
                    // A response flagged hasError is shown as no record rather than as an error.
                    if (responseDataResponse.hasError) {
                        setError(getString(R.string.no_record))
                    } else {
                        if (violationModel == null) {
                            /* INIT */
                            violationModel = responseDataResponse
                            // records!! throws if the first page has no list. An empty list is
                            // still stored, so the next response takes the append branch.
                            if (violationModel?.records!!.size == 0) {
                                setError(getString(R.string.no_record))
                            } else {
                                dismissErrorView()
                                setRecyclerView(MovementsAdapter(
                                        this@BalanceMovementsActivity,
                                        this@BalanceMovementsActivity,
                                        violationModel?.records!!))
                            }
                        } else {
                            // The size is taken before appending so the inserted range starts at
                            // the old end. Example: 20 stored and 20 new records gives
                            // notifyItemRangeInserted(20, 20).
                            val previousSize = violationModel?.records?.size ?: 0
                            if (previousSize == 0) {
                                setError(getString(R.string.no_record))
                            } else {
                                dismissErrorView()
                                /* UPDATE INTERNAL DATA STORAGESINI DE GUNCELLIYORUZZ */
                                violationModel?.page = responseDataResponse.page
                                violationModel?.totalPage = responseDataResponse.totalPage
                                // records!! throws if a later page arrives without a list.
                                violationModel?.records?.addAll(responseDataResponse.records!!)
                                notifyItemRangeInserted(previousSize, responseDataResponse.records.size)
                            }
                        }
                    }
                } else {
                    setError(getString(R.string.unexpected_error_try_again))
                }
            }
            override fun onError(errMsg: String) {
                enableForm(findViewById<ProgressBar>(R.id.progressLoadingMovements))
                setError(getString(R.string.unexpected_error_try_again))
            }
            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(findViewById<ProgressBar>(R.id.progressLoadingMovements))
                setError(errorResponse.errMsg)
            }
        }, getUrl(url, startTime, endTime, pageString), params, enableCaching = false)
    }

    override fun onNextPage() {
        // Example: page 2 of 3 requests page 3, and at page 3 nothing is sent. This throws if no
        // page has loaded yet, because violationModel is still null.
        if (violationModel?.page!! < violationModel?.totalPage!!) {
            requestHistory("",violationModel?.page!! + 1, startDate, endDate)
        }
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        setTitle(getString(R.string.balance_movements_single_line))
    }

    override fun onLoadBalanceButtonClicked() {
        println("sss onloadbalance button clicked")
    }

    /**
     * Every selection drops the stored pages and reloads from DEFAULT_PAGE_START with the current
     * startDate and endDate.
     */
    override fun onQueryPeriodSpinnerItemSelected(itemIndex: Int) {
        clearList()
        requestHistory("",DEFAULT_PAGE_START, startDate, endDate)
    }

    fun clearList() {
        violationModel = null
    }

    companion object {
        /**
         * The tag travels as the ticket extra, so TagsItem must be a type that putExtra accepts.
         */
        fun startActivity(context: Context, ticket: TagsItem) {
            val intent = Intent(context, BalanceMovementsActivity::class.java).apply {
                putExtra("ticket", ticket)
            }
            context.startActivity(intent)
        }
    }
}
