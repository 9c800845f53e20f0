/*
 * Shows the signed-in user's home screen: a warning card the user can close and a horizontal,
 * paged list of the user's tags fetched from the HGS API. Each resume clears the shared tag list
 * and page counter in the companion object, attaches a new MyTicketsAdapter and requests page 1.
 * When the adapter reports that its last item is shown, the next page is requested until totalPage
 * is reached. Each successful response appends its tags and hands the whole list to the adapter. A
 * tag action opens the matching activity, and the see-all link calls the listener stored by
 * newInstance.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.MyTicketsAdapter
import tr.com.brisavo.hgs.enums.TicketActionType
import tr.com.brisavo.hgs.listener.ShowAllTicketsListener
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.model.ticket.TicketModel
import tr.com.brisavo.hgs.ui.activity.BalanceMovementsActivity
import tr.com.brisavo.hgs.ui.activity.LoadBalanceActivity
import tr.com.brisavo.hgs.ui.activity.LoadHistoryActivity
import tr.com.brisavo.hgs.ui.activity.TagActivity
import tr.com.brisavo.hgs.ui.activity.ViolationsActivity
import tr.com.brisavo.hgs.util.RequestUtil
import tr.com.brisavo.hgs.util.UrlUtil

/**
 * Home fragment will be shown when User is logged in
 *
 * Provides functionality to see warnings.
 * Also some hgs functionality to see tickets, balance, history and violations
 *
 * This page does not require current location
 *
 */

class DefinedUserHomeFragment : BaseHomeFragment(), View.OnClickListener, MyTicketsAdapter.TicketItemClickedListener,
    MyTicketsAdapter.LastTicketShownedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Every other method finds its views through root, so root must be set here before
        // onResume or any network callback runs; the adapter is attached later, on each resume.
        root = inflater.inflate(R.layout.fragment_defined_user_home, container, false)

        root.findViewById<CardView>(R.id.cardViewWarningArea).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.imageViewCloseWarningArea).setOnClickListener(this)
        root.findViewById<TextView>(R.id.textViewSeeAll).setOnClickListener(this)

        root.findViewById<LinearLayout>(R.id.viewCreateTicket).setOnClickListener(this)

        root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets)
            .layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Resetting tags and page before attaching a new adapter stops a returning user from
        // seeing tags appended twice; the adapter starts empty and is filled when page 1 arrives.
        tags = listOf()
        page = 1
        root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets).adapter =
            MyTicketsAdapter(context!!, tags, R.layout.item_ticket, this, this)
        requestTickets(page)
        sendScreenName("Anasayfa (Kullanıcı)")
    }

    override fun initViews() {}

    /**
     * Every branch uses context!!, so this must only be called while the fragment is attached.
     * LOAD_BALANCE passes only productNo, the other actions pass the whole tag, and TICKET_DETAIL
     * is started for a result with REQUEST_ID.
     */
    override fun onTicketItemClicked(actionType: TicketActionType, ticket: TagsItem) {
        when(actionType) {
            TicketActionType.BALANCE_HISTORY -> LoadHistoryActivity.startActivity(context!!, ticket)
            TicketActionType.BALANCE_MOVEMENTS -> BalanceMovementsActivity.startActivity(context!!, ticket)
            TicketActionType.VIOLATIONS -> ViolationsActivity.startActivity(context!!, ticket)
            TicketActionType.LOAD_BALANCE -> LoadBalanceActivity.startActivity(context!!, ticket.productNo)
            TicketActionType.TICKET_DETAIL -> TagActivity.startActivityForResult(context!!, ticket, REQUEST_ID)
        }
    }

    /**
     * With totalPage 3, page goes from 1 to 2 to 3 and then stops, because 3 > 3 is false;
     * totalPage is 0 until the first response arrives, so no further page is requested before
     * then.
     */
    override fun onLastTicketShowned() {
        if (totalPage > page) {
            page ++
            requestTickets(page)
        }
    }

    /**
     * Shows the progress bar through disableForm, builds headers and starts an asynchronous
     * queryTickets call; each callback re-enables the form before it changes any views, though
     * onError does so only while context is non-null.
     */
    private fun requestTickets(page: Int) {

        val isBufferingEnabled = false
        val headerParams: HashMap<String, String> =  HashMap()
        val encryptKey = ""
        val progressBar = root.findViewById<ProgressBar>(R.id.progressLoadingTickets)
          disableForm(progressBar)

        val response = WebServiceClient.getInstance(context!!)

        val queryTicketsCallback: WebServiceClient.QueryTicketsCallback = object : WebServiceClient.QueryTicketsCallback {
            override fun onSuccess(responseData: ResponseData) {

                enableForm(root.findViewById<ProgressBar>(R.id.progressLoadingTickets))

                if (responseData.success) {
                    // totalPage is refreshed from every successful page, and the page's tags are
                    // appended after those of earlier pages, so the list keeps the order in which
                    // responses arrive.
                    val ticketModel = responseData.getData(TicketModel::class.java) as TicketModel
                    totalPage = ticketModel.totalPage
                    if (ticketModel.tags != null) {

                        tags = tags.plus(ticketModel.tags!!)
                    }

                    // When hasError is set, the list area is hidden and the empty-state text is
                    // shown; otherwise the add-ticket card is hidden and the adapter gets the full
                    // accumulated list and redraws every item.
                    if (ticketModel.hasError) {
                        root.findViewById<TextView>(R.id.textViewNoSavedTicket).visibility = View.VISIBLE
                        root.findViewById<LinearLayout>(R.id.viewTagListArea).visibility = View.GONE
                    } else {
                        root.findViewById<TextView>(R.id.textViewNoSavedTicket).visibility = View.GONE
                        root.findViewById<LinearLayout>(R.id.viewTagListArea).visibility = View.VISIBLE
                        root.findViewById<CardView>(R.id.cardViewAddTicketArea).visibility = View.GONE
                        (root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets).adapter as MyTicketsAdapter).ticketList = tags
                        (root.findViewById<RecyclerView>(R.id.recyclerViewMyTickets).adapter as MyTicketsAdapter).notifyDataSetChanged()
                    }
                } else if (responseData.valid) {
                    // A failed response shows its errorMessage only when valid is true; otherwise
                    // the only visible change is the re-enabled form.
                    Toast.makeText(context, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                }
            }

            // An auth error replaces the list with the empty-state text and shows the server's
            // errMsg in it.
            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(root.findViewById<ProgressBar>(R.id.progressLoadingTickets))
                root.findViewById<TextView>(R.id.textViewNoSavedTicket).visibility = View.VISIBLE
                root.findViewById<LinearLayout>(R.id.viewTagListArea).visibility = View.GONE
                root.findViewById<TextView>(R.id.textViewNoSavedTicket).text = errorResponse.errMsg
            }

            override fun onError(errMsg: String) {
                // The context check keeps getString and the view updates from running once the
                // fragment is detached; network errors show a fixed connection message.
                if (context != null) {
                    enableForm(root.findViewById<ProgressBar>(R.id.progressLoadingTickets))
                    root.findViewById<TextView>(R.id.textViewNoSavedTicket).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.viewTagListArea).visibility = View.GONE
                    root.findViewById<TextView>(R.id.textViewNoSavedTicket).text = getString(R.string.unexpected_error_check_connection)
                }
            }
        }

        // Headers come from RequestUtil with no extra parameters, and buffering is turned off for
        // this call.
        val headers: HashMap<String, String> = RequestUtil.getHeaders(context!!, headerParams, encryptKey)
        response.queryTickets(queryTicketsCallback, getUrl(page.toString()), headers, isBufferingEnabled)
    }

    /**
     * Builds the URL from the HGS API path /tag/ and appends page as a query parameter, so page 2
     * adds page=2 to the query string.
     */
    private fun getUrl(page: String): String {
        val myUrl = UrlUtil().getUrlForHgsAPI("/tag/")
        return Uri.parse(myUrl).buildUpon().appendQueryParameter("page", page).build().toString()
    }

    override fun onClick(v: View?) {
        // Handles the four views registered in onCreateView; v is dereferenced with !!, so a null
        // view throws.
        when(v!!.id) {
            R.id.imageViewCloseWarningArea -> {
                root.findViewById<CardView>(R.id.cardViewWarningArea).visibility = View.GONE
            }
            R.id.textViewSeeAll -> {
                // showAllListener is lateinit, so this throws if newInstance has not set it.
                showAllListener.onShowAll(true)
            }
            R.id.viewCreateTicket -> {
                // TODO
                Toast.makeText(context, "Implement This!", Toast.LENGTH_SHORT).show()
            }
            R.id.cardViewWarningArea -> {
                // TODO
                Toast.makeText(context, "Implement This!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                requestTickets( 1)
            }
        }
    }

    /**
     * Values here are shared by every instance of the fragment and outlive any one of them, which
     * is why onResume resets page and tags itself.
     */
    companion object {

        const val REQUEST_ID = 3001

        lateinit var showAllListener: ShowAllTicketsListener

        /**
         * Page count last reported by the server, compared with page in onLastTicketShowned.
         */
        var totalPage = 0

        var page = 1

        /**
         * All tags loaded so far across pages; plus builds a new list each time, so the adapter is
         * given the new reference after each append.
         */
        var tags = listOf<TagsItem>()

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         *
         * @return A new instance of fragment DefinedUserHomeFragment.
         */
        @JvmStatic
        fun newInstance(showAllTicketsListener: ShowAllTicketsListener): DefinedUserHomeFragment {
            val fragment = DefinedUserHomeFragment()
            val args = Bundle()
            // The listener is kept in the companion and not in the Bundle, so the listener from
            // the most recent call applies to every instance.
            showAllListener = showAllTicketsListener
            fragment.arguments = args
            return fragment
        }
    }
}
