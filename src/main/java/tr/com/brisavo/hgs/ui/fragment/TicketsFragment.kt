/*
 * Lists the user's tags page by page in a RecyclerView and loads the next page when the adapter
 * reports that its last item is shown. Each onResume resets the list to page one and installs a
 * fresh adapter. requestTickets then fetches a page, appends its tags and hands the whole list
 * back to the adapter. The current page, the total page count and the accumulated tags live in the
 * companion object, so all instances share them. Taps on a ticket's actions open the matching
 * activity.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.MyTicketsAdapter
import tr.com.brisavo.hgs.enums.TicketActionType
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.model.ticket.TicketModel
import tr.com.brisavo.hgs.ui.activity.BalanceMovementsActivity
import tr.com.brisavo.hgs.ui.activity.LoadBalanceActivity
import tr.com.brisavo.hgs.ui.activity.LoadHistoryActivity
import tr.com.brisavo.hgs.ui.activity.TabActivity
import tr.com.brisavo.hgs.ui.activity.TagActivity
import tr.com.brisavo.hgs.ui.activity.ViolationsActivity
import tr.com.brisavo.hgs.util.RequestUtil
import tr.com.brisavo.hgs.util.UrlUtil
import java.util.HashMap

class TicketsFragment : BaseNavigationFragment(), MyTicketsAdapter.TicketItemClickedListener, MyTicketsAdapter.LastTicketShownedListener {

    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        root = inflater.inflate(R.layout.fragment_tickets, container, false)

        root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets)?.let {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            it.layoutManager = linearLayoutManager
        }

        return root
    }

    /**
     * Resetting tags and page before building the adapter makes each return to this screen start
     * again from page one, so tags from an earlier visit are not appended a second time.
     */
    override fun onResume() {
        super.onResume()

        tags = emptyList()
        page = 1

        root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets)
                .adapter =
                MyTicketsAdapter(context!!, tags, R.layout.item_ticket, this, this)

        requestTickets(page)

        sendScreenName("Etiketlerim")
    }

    override fun onTicketItemClicked(actionType: TicketActionType, ticket: TagsItem) {

        when (actionType) {
            TicketActionType.BALANCE_HISTORY -> {
                LoadHistoryActivity.startActivity(context!!, ticket)
            }

            TicketActionType.BALANCE_MOVEMENTS -> {
                BalanceMovementsActivity.startActivity(context!!, ticket)
            }

            TicketActionType.VIOLATIONS -> {
                ViolationsActivity.startActivity(context!!, ticket)
            }

            TicketActionType.LOAD_BALANCE -> {
                LoadBalanceActivity.startActivity(context!!, ticket.productNo)
            }

            TicketActionType.TICKET_DETAIL -> {
                TagActivity.startActivityForResult(context!!, ticket, 3001)
            }
        }
    }

    /**
     * A further page is fetched only while one remains. With totalPage 3 and page 3 nothing is
     * requested. While totalPage is still 0, before the first response, no extra request is made
     * either.
     */
    override fun onLastTicketShowned() {
        if (totalPage > page) {
            ++page

            requestTickets(page)
        }
    }

    /**
     * The progress bar is shown while the request runs, and every callback hides it again before
     * handling the result. The page number is sent both in the header parameters and as a URL
     * query parameter.
     */
    private fun requestTickets(page: Int) {

        val params = HashMap<String, String>()
        params["page"] = page.toString()

        disableForm(root.findViewById<ProgressBar>(R.id.progressLoadingTickets)!!)

        WebServiceClient.getInstance(context!!)
                .queryTickets(object : WebServiceClient.QueryTicketsCallback {
                    override fun onSuccess(responseData: ResponseData) {

                        enableForm(root.findViewById(R.id.progressLoadingTickets))

                        if (responseData.success) {

                            val ticketModel = responseData.getData(TicketModel::class.java) as TicketModel

                            // A response that succeeds but carries hasError hides the list and
                            // shows the empty-state text instead of appending anything.
                            if (ticketModel.hasError) {
                                root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets).visibility = View.GONE
                                root.findViewById<TextView>(R.id.textViewNoItems).visibility = View.VISIBLE
                            } else {
                                totalPage = ticketModel.totalPage

                                // Appending keeps the earlier pages. After pages 1 and 2 with five
                                // tags each, tags holds ten items, and the adapter gets the whole
                                // list before notifyDataSetChanged redraws it.
                                tags += ticketModel.tags!!

                                (root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets).adapter as MyTicketsAdapter).ticketList = tags
                                (root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets).adapter as MyTicketsAdapter).notifyDataSetChanged()
                            }
                        } else if (responseData.valid) {
                            // An error message is shown only when the response is flagged valid.
                            // An unsuccessful response that is not valid only hides the progress
                            // bar.
                            Toast.makeText(context, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onAuthError(errorResponse: ErrorResponse) {
                        enableForm(root.findViewById(R.id.progressLoadingTickets))

                        (activity as TabActivity).onShowAll(false)

                    }

                    override fun onError(errMsg: String) {
                        enableForm(root.findViewById(R.id.progressLoadingTickets))

                        // The toast is skipped once the fragment no longer has a context.
                        context?.let {
                            Toast.makeText(context!!, errMsg, Toast.LENGTH_SHORT).show()
                        }
                    }

                }, getUrl(page.toString()), RequestUtil.getHeaders(context!!, params, ""), false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ID) {
            requestTickets(1)
        }
    }

    /**
     * For example, page "2" appends ?page=2 to the tag endpoint base returned by UrlUtil.
     */
    private fun getUrl(page: String): String {
        return Uri.parse(UrlUtil().getUrlForHgsAPI("/tag/"))
                .buildUpon()
                .appendQueryParameter("page", page)
                .build()
                .toString()
    }

    companion object {
        const val REQUEST_ID = 1002
        var DEFAULT_PAGE_ITEM_COUNT = 5

        /**
         * page is the last page requested, and totalPage is the count from the latest successful
         * response. tags holds every tag loaded since the last reset in onResume.
         */
        var page = 1

        var totalPage = 0

        var tags: List<TagsItem> = listOf()

        @JvmStatic
        fun newInstance(): TicketsFragment {
            val ticketsFragment = TicketsFragment()
            val args = Bundle()
            ticketsFragment.arguments = args
            return ticketsFragment
        }

        val TAG: String = TicketsFragment::class.java.simpleName
    }
}
