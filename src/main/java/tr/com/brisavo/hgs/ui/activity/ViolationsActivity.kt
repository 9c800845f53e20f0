/*
 * Shows a paged list of violation records for one ticket, reusing the balance-history layout with
 * a two-button toggle that switches between the "/ptt/violations" and "/ptt/approved-violations"
 * endpoints. Each toggle, period change or custom-date send calls requestHistory, which sends
 * ticket and date fields as headers and fills the list from the response. violationModel is the
 * shared state: while it is null the next successful response replaces the list, otherwise its
 * records are appended and page counters advanced. Callers that want a fresh list must null it
 * before requesting, as the toggles, spinner and clearList do.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.MovementsAdapter
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.loadhistory.DataItem
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.model.ticket.violation.ViolationResponseData
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.UrlUtil

class ViolationsActivity : BaseMovementActivity() {
    val TAG = "ViolationsActivity"

    /**
     * Accumulated result across pages; null means the next response starts a new list instead of
     * appending.
     */
    var violationModel: ViolationResponseData? = null

    var dataList: List<DataItem> = listOf()


    companion object {
        // The ticket is passed under the "ticket" extra key.
        fun startActivity(context: Context, ticket: TagsItem) {
            val intent = Intent(context, ViolationsActivity::class.java)
            intent.putExtra("ticket", ticket)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Borrows the balance-history screen layout and makes its approve/not-approve area
        // visible.
        setContentView(R.layout.activity_balance_history)

        val layoutApproveArea = findViewById<LinearLayout>(R.id.layoutApproveArea)
        layoutApproveArea.visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.layoutButtonApproved).setOnClickListener { approvedClick() }
        findViewById<LinearLayout>(R.id.layoutButtonNotApproved).setOnClickListener { notApprovedClick() }

        sendScreenName("İhlaller")
    }


    /**
     * Switches to the not-approved endpoint; the two buttons swap backgrounds so each toggle
     * leaves exactly one of them with the accent colour.
     */
    private fun notApprovedClick() {
        path = "/ptt/violations"
        findViewById<LinearLayout>(R.id.layoutButtonApproved).setBackgroundResource(R.color.colorAccent)
        findViewById<LinearLayout>(R.id.layoutButtonNotApproved).setBackgroundResource(R.color.separator_bg)

        val layoutCustomDateArea = findViewById<LinearLayout>(R.id.layoutCustomDateArea)
        // With the custom date area open, the send button's own handler issues the request so the
        // custom range applies; otherwise the first page is loaded with the current dates.
        if (layoutCustomDateArea.visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.imageViewSend).performClick()
        } else {
            // Resetting here stops the other endpoint's records from being merged with this one's.
            this@ViolationsActivity.violationModel = null
            requestHistory(path, DEFAULT_PAGE_START, startDate, endDate)
        }
    }

    private fun approvedClick() {
        path = "/ptt/approved-violations"
        findViewById<LinearLayout>(R.id.layoutButtonApproved).setBackgroundResource(R.color.separator_bg)
        findViewById<LinearLayout>(R.id.layoutButtonNotApproved).setBackgroundResource(R.color.colorAccent)
        val layoutCustomDateArea = findViewById<LinearLayout>(R.id.layoutCustomDateArea)
        if (layoutCustomDateArea.visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.imageViewSend).performClick()
        } else {
            this@ViolationsActivity.violationModel = null
            requestHistory(path, DEFAULT_PAGE_START, startDate, endDate)
        }
    }

    override fun onLoadBalanceButtonClicked() {
        //do nothing
    }


    /**
     * Page and dates travel both as headers and in the URL built by getUrl.
     */
    override fun requestHistory(path: String, page: Int, startTime: String, endTime: String) {
        val pageStr = page.toString()
        val headers = HashMap<String, String>()
        // A null ticketItem, plate or product number throws here; a missing account number is sent
        // as the text "null".
        headers["plate"] = ticketItem?.plate!!
        headers["product_no"] = ticketItem?.productNo!!
        headers["account_number"] = ticketItem?.accountNo.toString()
        headers["start_date"] = startTime
        headers["end_date"] = endTime
        headers["page"] = pageStr

        // The form stays disabled until one of the three callbacks re-enables it.
        disableForm(findViewById(R.id.progressLoadingMovements))

        WebServiceClient.getInstance(this).getCommonMovements(object : WebServiceClient.CommonCallback {
            override fun onSuccess(responseData: ResponseData) {
                enableForm(findViewById(R.id.progressLoadingMovements))

                if (responseData.success) {
                    val data = responseData.getData(ViolationResponseData::class.java) as ViolationResponseData
                    // Only an explicit true counts as an error; a null hasError is treated as
                    // success.
                    if (data.hasError == true) {
                        setError(getString(R.string.no_record))
                        return
                    }
                    // First page: e.g. 10 records become the model; a later page of 10 is
                    // appended, giving 20, and the adapter is rebuilt with all 20.
                    if (violationModel == null) {
                        violationModel = (data)
                        // An empty first page shows the no-record message but keeps the model
                        // assigned.
                        if (violationModel?.records!!.size == 0) {
                            setError(getString(R.string.no_record))
                            return
                        }
                        dismissErrorView()
                        setRecyclerView(MovementsAdapter(this@ViolationsActivity, this@ViolationsActivity, violationModel?.records!!))
                    } else {
                        // An empty later page leaves page counters unchanged, so the same page is
                        // requested again next time.
                        if ((data.records?.size ?: 0) == 0) {
                            setError(getString(R.string.no_record))
                            return
                        }
                        dismissErrorView()
                        // Taking page and totalPage from the latest response lets onNextPage ask
                        // for the following page.
                        violationModel?.page = data.page
                        violationModel?.totalPage = data.totalPage
                        violationModel?.records?.addAll(data.records!!)
                        setRecyclerView(MovementsAdapter(this@ViolationsActivity, this@ViolationsActivity, violationModel?.records!!))
                    }
                } else {
                    // Server-reported failures show the server's own message.
                    setError(responseData.errorMessage)
                }
            }

            override fun onError(errMsg: String) {
                enableForm(findViewById(R.id.progressLoadingMovements))
                setError(getString(R.string.unexpected_error_try_again))
            }

            // Authentication failures get the same generic message as network errors.
            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(findViewById(R.id.progressLoadingMovements))
                setError(getString(R.string.unexpected_error_try_again))
            }
        }, getUrl(UrlUtil().getUrlForHgsAPI(path), startTime, endTime, pageStr), headers, false)
    }


    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        title = getString(R.string.violation_reports_single_line)
    }

    /**
     * A new query period discards loaded records and reloads from the first page.
     */
    override fun onQueryPeriodSpinnerItemSelected(itemIndex: Int) {
        clearList()
        requestHistory(path, DEFAULT_PAGE_START, startDate, endDate)
    }

    override fun onNextPage() {
        // Nothing is requested while no page is loaded. With page 2 of 3, page 3 is requested; at
        // 3 of 3 nothing happens.
        if (violationModel != null && violationModel?.page!! < violationModel?.totalPage!!) {
            requestHistory(path, violationModel?.page!! + 1, startDate, endDate)
        }
    }

    /**
     * Makes the next response replace rather than extend the list.
     */
    fun clearList() {
        this.violationModel = null
    }
}
