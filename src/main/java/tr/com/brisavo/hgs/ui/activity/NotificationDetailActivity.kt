/*
 * Shows one notification in full. onCreate reads the NotificationsItem passed in the intent and
 * calls saveNotifAsRead. That single request marks the notification as read and also returns its
 * detail. The success callback fills the title, content and date views and sets RESULT_OK, while
 * any failure shows a toast and closes the screen.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.notfdetail.NotifDetail
import tr.com.brisavo.hgs.model.notification.NotificationsItem
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.UrlUtil

class NotificationDetailActivity : BaseHGSActivity() {

    val TAG = "TagActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)

        val notificationsItem: NotificationsItem = intent.extras.getParcelable(EXTRA_NOTIFICATION)
        // With no notification to show, the user is told and the screen closes before any request
        // is made.
        if (notificationsItem == null) {
            Toast.makeText(this, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The notification id is the only input the request needs.
        saveNotifAsRead(notificationsItem.id)

        sendScreenName("Bildirim Detayı")
    }

    private fun saveNotifAsRead(notifId: String) {
        val params: HashMap<String, String> = HashMap()
        // The id goes both into the body params and into the query string built by getUrl.
        params["notification_id"] = notifId

        val notifCallback = object : WebServiceClient.CommonCallback {

            // When success is false, the screen shows the message and closes, as on any error.
            override fun onSuccess(responseData: ResponseData) {
                if (responseData.success) {
                    val notifDetail = responseData.getData(NotifDetail::class.java) as NotifDetail

                    val textViewTitle = findViewById<TextView>(R.id.textViewTitle)
                    // Title and content come from their tr fields; the date is shown exactly as
                    // the server sends it, with no formatting.
                    textViewTitle.text = notifDetail.notification.title.tr

                    val textViewShortDesc = findViewById<TextView>(R.id.textViewShortDesc)
                    textViewShortDesc.text = notifDetail.notification.content.tr

                    val textViewDate = findViewById<TextView>(R.id.textViewDate)
                    textViewDate.text = notifDetail.notification.createdAt

                    // RESULT_OK tells a caller that used startActivityForResult that the request
                    // succeeded.
                    setResult(RESULT_OK)
                } else {
                    Toast.makeText(this@NotificationDetailActivity, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onAuthError(errorResponse: ErrorResponse) {
                Toast.makeText(this@NotificationDetailActivity, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onError(errMsg: String) {
                Toast.makeText(this@NotificationDetailActivity, errMsg, Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        WebServiceClient.getInstance(this).requestReadNotification(notifCallback,
            getUrl("/notifications/hgs-mobile-apps/detail", notifId), params, false)
    }

    private fun getNotificationDetail() {
    }

    /**
     * Resolves path against the API base from UrlUtil and appends notification_id as an encoded
     * query parameter.
     */
    private fun getUrl(path: String, notifId: String): String {
        return Uri.parse(UrlUtil().getUrlForHgsAPI(path)).buildUpon()
            .appendQueryParameter("notification_id", notifId)
            .build().toString()
    }

    override fun initToolbar(viewGroup: ViewGroup) {

        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)

        title = getString(R.string.notification_detail_activity_title)
    }

    companion object {

        /**
         * The launch helpers and onCreate share this key, so the extra is written and read under
         * one name.
         */
        private const val EXTRA_NOTIFICATION = "notification"

        fun startActivity(context: Context, notificationsItem: NotificationsItem) {
            val intent = Intent(context, NotificationDetailActivity::class.java)
            intent.putExtra(EXTRA_NOTIFICATION, notificationsItem)
            context.startActivity(intent)
        }

        /**
         * context must be an AppCompatActivity or the cast throws; the result set after a
         * successful load reaches its callback with reqCode.
         */
        fun startActivityForResult(context: Context, notificationsItem: NotificationsItem, reqCode: Int) {
            val intent = Intent(context, NotificationDetailActivity::class.java)
            intent.putExtra(EXTRA_NOTIFICATION, notificationsItem)
            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }
}
