/*
 * Shows a paged list of balance-load records for one tag product, fetched from the
 * /balance/history endpoint. requestHistory sends the date range, product number and page number.
 * Its callback appends each returned page to dataList, hands the whole list to the adapter and
 * switches between the list and an error view. The adapter calls onLastRecordShowned when its last
 * row appears, which asks for the next page while pages remain. Choosing a new query period resets
 * the list and the page counter and fetches again from the first page, so dataList, page and
 * totalPage are state shared by all these calls.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ProgressBar

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.LoadHistoryAdapter
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.loadhistory.DataItem
import tr.com.brisavo.hgs.model.loadhistory.LoadHistoryResultModel
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.UrlUtil

class LoadHistoryActivity : BaseMovementActivity(), LoadHistoryAdapter.LastRecordShownedListener {

    val TAG = "LoadHistoryActivity"
    /**
     * Number of the last page requested; it starts at 1 and clearList sets it back to 1.
     */
    var page = 1
    var dataList: List<DataItem> = emptyList()
    var DEFAULT_PAGE_ITEM_COUNT = 25
    lateinit var listAdapter: LoadHistoryAdapter

    /**
     * Page count from the last successful response; it stays 0 until one arrives, so no further
     * page is requested before the first reply.
     */
    var totalPage = 0


    override fun onLastRecordShowned() {
        // Example: with totalPage 3, reaching the end at page 1 requests page 2, then page 3; at
        // page 3 the check fails and loading stops.
        if (totalPage > page) {
            page++
            requestHistory("", page, startDate, endDate)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_history)

        // Resetting first gives the adapter an empty list and page 1 before any request runs.
        clearList()
        listAdapter = LoadHistoryAdapter(this, dataList, this)
        setRecyclerView(listAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        sendScreenName("Geçmiş Yüklemelerim")
    }

    fun clearList() {
        dataList = emptyList()
        page = 1
    }

    /**
     * The path argument is not used, and the URL is always built for /balance/history; ticketItem
     * and its productNo must be non-null or the !! throws.
     */
    override fun requestHistory(path: String, page: Int, startTime: String, endTime: String) {
        val params: HashMap<String, String> = HashMap()
        params["start_date"] = startTime
        params["end_date"] = endTime
        params["product_no"] = ticketItem?.productNo!!

        val progressBar = findViewById<ProgressBar>(R.id.progressLoadingMovements)
        // The form stays disabled until one of the three callbacks below re-enables it.
        disableForm(progressBar)

        WebServiceClient.getInstance(this).getBalanceHistory(
            object : WebServiceClient.CommonCallback {

                override fun onSuccess(responseData: ResponseData) {
                    enableForm(progressBar)
                    if (responseData.success) {
                        val loadHistoryResultModel =
                            responseData.getData(LoadHistoryResultModel::class.java) as LoadHistoryResultModel
                        if (loadHistoryResultModel.hasError) {
                            setError(getString(R.string.no_record))
                            return
                        }
                        totalPage = loadHistoryResultModel.totalPage
                        // Pages are appended rather than replaced, so the list holds every page
                        // fetched since the last clearList.
                        this@LoadHistoryActivity.dataList =
                            this@LoadHistoryActivity.dataList + loadHistoryResultModel.data!!
                        listAdapter.dataItemList = this@LoadHistoryActivity.dataList
                        listAdapter.notifyDataSetChanged()

                        // This is checked after the append, so the error shows only when no page
                        // fetched so far has returned any rows.
                        if (this@LoadHistoryActivity.dataList.isEmpty()) {
                            setError(getString(R.string.no_record))
                            return
                        }

                        dismissErrorView()
                    } else {
                        setError(responseData.errorMessage)
                    }

                }

                override fun onError(errMsg: String) {
                    enableForm(progressBar)
                    setError(errMsg)
                }

                override fun onAuthError(errorResponse: ErrorResponse) {
                    enableForm(progressBar)
                    setError(errorResponse.errMsg)
                }
            },
            getUrl(UrlUtil().getUrlForHgsAPI("/balance/history"), startTime, endTime, page.toString()),
            params,
            false
        )
    }

    override fun getUrl(url: String, startTime: String, endTime: String, page: String): String {
        // The same product number, dates and page also travel in params; here they go into the
        // query string, encoded by Uri.Builder.
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("product_no", ticketItem?.productNo)
            .appendQueryParameter("start_date", startTime)
            .appendQueryParameter("end_date", endTime)
            .appendQueryParameter("page", page)
            .build().toString()
    }

    override fun initToolbar(viewGroup: ViewGroup) {

        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)

        title = getString(R.string.load_history)
    }

    companion object {

        fun startActivity(context: Context, ticket: TagsItem) {
            val intent = Intent(context, LoadHistoryActivity::class.java)
            intent.putExtra("ticket", ticket)
            context.startActivity(intent)
        }
    }

    override fun onLoadBalanceButtonClicked() {}

    override fun onNextPage() {}

    /**
     * A new period discards the earlier pages before the first page of the new range is fetched.
     */
    override fun onQueryPeriodSpinnerItemSelected(itemIndex: Int) {
        clearList()
        requestHistory("", DEFAULT_PAGE_START, startDate, endDate)
    }
    
}
