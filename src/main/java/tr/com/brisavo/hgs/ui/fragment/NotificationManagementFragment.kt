/*
 * Shows a paged list of notifications in a vertical RecyclerView and lets the user mark all of
 * them as read. onCreateView asks for the first page. Each successful reply either builds the
 * adapter from it, when notificationsData is null, or appends its items to the stored model and
 * reports the inserted range. onNextPage asks for the following page until totalPage is reached.
 * Marking all as read, or an OK result from the detail screen, clears notificationsData and
 * reloads from the first page, so the next reply creates a fresh adapter.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.NotificationsAdapter
import tr.com.brisavo.hgs.datatype.Pageable
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.notification.MarkAllAsReadResponse
import tr.com.brisavo.hgs.model.notification.NotificationsItem
import tr.com.brisavo.hgs.model.notification.NotificationsResponseModel
import tr.com.brisavo.hgs.ui.activity.NotificationDetailActivity
import tr.com.brisavo.hgs.util.RequestUtil
import tr.com.brisavo.hgs.util.UrlUtil

class NotificationManagementFragment : BaseNavigationFragment(), Pageable, NotificationsAdapter.ItemClickListener {

    /**
     * Passed to every notification request as is_read; nothing in this class assigns it again, so
     * each request carries the same value.
     */
    private var isRead = true
    private lateinit var root: View
    /**
     * Null until the first page arrives; after that it is the model handed to the adapter, and
     * later pages are merged into it instead of replacing it.
     */
    private var notificationsData: NotificationsResponseModel? = null

    companion object {
        val TAG: String = NotificationManagementFragment::class.java.simpleName
        /**
         * Request code given to the detail activity and matched in onActivityResult to decide
         * whether to reload.
         */
        const val REQUEST_ID: Int = 2002

        @JvmStatic
        fun newInstance(): NotificationManagementFragment {
            // Arguments are set to an empty Bundle; nothing in this class reads them.
            val fragment = NotificationManagementFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_notification_management, container, false)
        root.findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener { performMarkAsRead() }

        with(root.findViewById(R.id.recyclerViewNotifications) as RecyclerView) {
            layoutManager = LinearLayoutManager(this@NotificationManagementFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        root.findViewById<RecyclerView>(R.id.recyclerViewNotifications).addItemDecoration(dividerItemDecoration)
        // The first load runs as soon as the view exists; root must already be assigned, since
        // requestNotifications finds its progress bar through it.
        requestNotifications(DEFAULT_PAGE_START, isRead)
        sendScreenName("Bildirimler")
        return root
    }

    private fun performMarkAsRead() {
        // This empty header map goes straight to the client, unlike the page request, which routes
        // its headers through RequestUtil.
        val headersMap = hashMapOf<String, String>()
        disableForm(root.findViewById<ProgressBar>(R.id.progressLoading))

        WebServiceClient.getInstance(context!!).requestReadNotifications(
                object : WebServiceClient.CommonCallback {
                    override fun onSuccess(responseData: ResponseData) {
                        // The form is re-enabled before the context check so the progress state is
                        // restored even after detaching; the toast needs a context, so the
                        // callback returns right after when there is none.
                        enableForm(root.findViewById<ProgressBar>(R.id.progressLoading))
                        if (context == null) return
                        if (responseData.success) {
                            val responseModel = responseData.getData(MarkAllAsReadResponse::class.java) as MarkAllAsReadResponse
                            Toast.makeText(context!!, responseModel.message, Toast.LENGTH_SHORT).show()
                            // The list is loaded again from its first page, not appended to.
                            notificationsData = null
                            requestNotifications(DEFAULT_PAGE_START, isRead)
                        } else {
                            Toast.makeText(context!!, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onAuthError(errorResponse: ErrorResponse) {
                        enableForm(root.findViewById<ProgressBar>(R.id.progressLoading))
                        if (context == null) return
                        Toast.makeText(context!!, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onError(errMsg: String) {
                        enableForm(root.findViewById<ProgressBar>(R.id.progressLoading))
                        if (context == null) return
                        Toast.makeText(context!!, errMsg, Toast.LENGTH_SHORT).show()
                    }
                },
                UrlUtil().getUrlForHgsAPI("/notifications/hgs-mobile-apps/read-all"),
                headersMap, false)
    }

    private fun requestNotifications(page: Int, isRead: Boolean) {
        val pageNotation = page.toString()

        val headersMap = hashMapOf<String, String>()
        // The same is_read and page values are sent both as headers here and as query parameters
        // built by getUrl.
        headersMap["is_read"] = isRead.toString()
        headersMap["page"] = pageNotation

        val progressView = root.findViewById<ProgressBar>(R.id.progressBarLoadingNotifications)
        disableForm(progressView)

        val callback = object : WebServiceClient.CommonCallback {
            override fun onSuccess(responseData: ResponseData) {
                enableForm(root.findViewById<ProgressBar>(R.id.progressBarLoadingNotifications))
                if (context == null) return
                if (responseData.success) {
                    val notificationsResponseModel =
                            responseData.getData(NotificationsResponseModel::class.java) as NotificationsResponseModel
                    notificationsResponseModel.run {
                        // A reply flagged with hasError hides the mark-all button and leaves the
                        // list untouched, whether or not a page is already shown.
                        if (hasError == true) {
                            root.findViewById<LinearLayout>(R.id.layoutButtonContainer).visibility = View.INVISIBLE
                            return
                        }

                        // Null means a fresh load: the reply becomes the stored model and a new
                        // adapter is built on it, with this fragment passed both as the paging
                        // listener and as the click listener.
                        if (notificationsData == null) {
                            notificationsData = notificationsResponseModel
                            root.findViewById<RecyclerView>(R.id.recyclerViewNotifications).adapter = NotificationsAdapter(
                                    context!!,
                                    notificationsData!!,
                                    this@NotificationManagementFragment,
                                    this@NotificationManagementFragment)
                        } else {
                            // When appending, the insert starts at the old size, so with 20 items
                            // shown and 20 more arriving the adapter is told about positions 20 to
                            // 39.
                            val itemCount = notificationsData?.notifications?.size
                            val positionStart = itemCount ?: 0
                            // page and totalPage are copied from the new reply so onNextPage
                            // compares against the latest position.
                            notificationsData?.page = notificationsResponseModel.page
                            notificationsData?.totalPage = notificationsResponseModel.totalPage

                            // Items go into the same model object the adapter was created with,
                            // and only the new range is reported, not the whole list.
                            notificationsData?.notifications?.addAll(notificationsResponseModel.notifications!!)
                            notifyItemRangeInserted(positionStart, notificationsResponseModel.notifications!!.size)
                        }
                    }
                }
            }

            // Auth and other errors only restore the form; a failed page load shows no message.
            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(root.findViewById<ProgressBar>(R.id.progressBarLoadingNotifications))
                if (context == null) return
            }

            override fun onError(errMsg: String) {
                enableForm(root.findViewById<ProgressBar>(R.id.progressBarLoadingNotifications))
                if (context == null) return
            }
        }
        // Uses pageNotation so the query string and the page header carry the same text.
        val url = getUrl("/notifications/hgs-mobile-apps/", pageNotation, isRead)

        WebServiceClient
                .getInstance(context!!)
                .requestNotifications(callback,
                        url,
                        RequestUtil.getHeaders(context!!, headersMap, ""), false)
    }

    override fun onItemClicked(position: Int, notificationsItem: NotificationsItem) {
        // The detail screen is started for a result so that an OK return can trigger a reload in
        // onActivityResult.
        NotificationDetailActivity.startActivityForResult(context!!, notificationsItem, REQUEST_ID)
    }

    /**
     * For path "/notifications/hgs-mobile-apps/", page "2" and isRead true, the base URL from
     * UrlUtil gains the query parameters is_read=true and page=2, in that order.
     */
    private fun getUrl(path: String, page: String, isRead: Boolean): String {
        var pathToUrl: String = UrlUtil().getUrlForHgsAPI(path)
        val uri: Uri = Uri.parse(pathToUrl)
                .buildUpon()
                .appendQueryParameter("is_read", isRead.toString())
                .appendQueryParameter("page", page)
                .build()
        pathToUrl = uri.toString()

        return pathToUrl
    }

    /**
     * Requires the adapter to exist, which holds once the first page has built it.
     */
    override fun notifyItemRangeInserted(startPosition: Int, count: Int) {
        root.findViewById<RecyclerView>(R.id.recyclerViewNotifications)
                .adapter!!.notifyItemRangeInserted(startPosition, count)
    }

    override fun onNextPage() {
        // Assumes a first page has loaded, since both fields are force-unwrapped from the stored
        // model.
        val page = notificationsData?.page!!
        val totalPage = notificationsData?.totalPage!!

        // Asks for more only while pages remain: on page 2 of 5 it requests page 3, and on page 5
        // of 5 it does nothing.
        if (page < totalPage) {
            requestNotifications(page = notificationsData?.page!! + 1, isRead = isRead)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returns that are not RESULT_OK, from any started activity, leave the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == REQUEST_ID) {
            // Clearing the model makes the reload build a new adapter from the first page instead
            // of appending to the old list.
            notificationsData = null
            requestNotifications(DEFAULT_PAGE_START, isRead)
        }
    }
}
