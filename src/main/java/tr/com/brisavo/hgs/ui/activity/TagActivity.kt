/*
 * Shows one tag's plate and balance and sends each button tap to its screen or to a confirmed
 * delete. The tag arrives as a Parcelable extra, put by startActivityForResult and read back in
 * onCreate. Every later handler relies on ticketItem having been set there. A delete posts the
 * product number to the tag delete endpoint and, on success, returns RESULT_OK to the calling
 * activity before finishing. The toolbar edit icon opens an edit dialog, and saving in that dialog
 * also closes this screen.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import java.util.HashMap

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.model.ticket.tickettransactions.RemoveTicketResponse
import tr.com.brisavo.hgs.ui.dialog.TicketActionsAlertDialogHelper
import tr.com.brisavo.hgs.ui.dialogfragment.EditTicketDialog
import tr.com.brisavo.hgs.ui.dialogfragment.listener.TicketTransactionDialogListener
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.UrlUtil

class TagActivity : BaseHGSActivity(), View.OnClickListener, TicketTransactionDialogListener {

    val TAG = "TagActivity"

    /**
     * Stays null until onCreate reads the extra, and onCreate finishes when it is still null, so
     * the click handlers unwrap it with !!.
     */
    var ticketItem: TagsItem? = null

    companion object {
        private val EXTRA_TICKET_ITEM = "ticket"

        /**
         * The context is cast to AppCompatActivity, so any other context throws here; the calling
         * activity receives the result under reqCode.
         */
        fun startActivityForResult(context: Context, ticketItem: TagsItem, reqCode: Int) {
            val intent = Intent(context, TagActivity::class.java)
            // The cast selects the Parcelable overload of putExtra, which matches the
            // getParcelable call that onCreate uses with the same key.
            intent.putExtra(EXTRA_TICKET_ITEM, ticketItem as Parcelable)
            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without extras ticketItem stays null, and the check below ends the screen.
        intent.extras?.let {
            ticketItem = it.getParcelable(EXTRA_TICKET_ITEM)
        }
        setContentView(R.layout.activity_tag)

        // A missing or unreadable tag shows a generic error and closes the screen, and the return
        // stops the view wiring below from running.
        if (ticketItem == null) {
            Toast.makeText(this, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<TextView>(R.id.textViewPlateNo).text = ticketItem?.plate
        findViewById<TextView>(R.id.textViewRemainingBalance).text = ticketItem?.getBalance(this)
        findViewById<LinearLayout>(R.id.buttonRemoveShortcut).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.buttonLoadHistory).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.buttonBalanceMovements).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.buttonViolationReports).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.buttonLoadBalance).setOnClickListener(this)

        //Log aracı için ekrana ait ismi set ediyoruz.
        sendScreenName("Tekil Etiket")
    }

    /**
     * History, balance movements and violation reports share one rule: if the tag carries a
     * warning, that warning is shown instead of the screen opening. Load balance and the edit icon
     * skip this check.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The delete request runs only after the user confirms with the positive button.
            R.id.buttonRemoveShortcut -> {
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.remove_ticket_alert_title))
                        .setMessage(getString(R.string.remove_ticket_alert_message))
                        .setPositiveButton(R.string.remove, { _, _ ->
                            removeTicket()
                        })
                        .setNegativeButton(getString(R.string.cancel), { dialog, _ ->
                            dialog.dismiss()
                        })
                        .show()
            }
            R.id.buttonLoadHistory -> {
                if (ticketItem?.isWarningExists!!) {
                    TicketActionsAlertDialogHelper.showAlertDialog(this@TagActivity, ticketItem?.warning!!)
                } else {
                    LoadHistoryActivity.startActivity(this, ticketItem!!)
                }
            }
            R.id.buttonBalanceMovements -> {
                if (ticketItem?.isWarningExists!!) {
                    TicketActionsAlertDialogHelper.showAlertDialog(this@TagActivity, ticketItem?.warning!!)
                } else {
                    BalanceMovementsActivity.startActivity(this, ticketItem!!)
                }
            }
            R.id.buttonViolationReports -> {
                if (ticketItem?.isWarningExists!!) {
                    TicketActionsAlertDialogHelper.showAlertDialog(this@TagActivity, ticketItem?.warning!!)
                } else {
                    ViolationsActivity.startActivity(this, ticketItem!!)
                }
            }
            R.id.buttonLoadBalance -> {
                LoadBalanceActivity.startActivity(this, ticketItem?.productNo!!)
            }
            R.id.ImageViewToolbarEnd -> {
                // This activity is passed as the dialog's listener, so onSaved or onDismiss below
                // receive the outcome.
                EditTicketDialog.newInstance(this, ticketItem?.productNo!!).show(supportFragmentManager, "")
            }
        }
    }

    /**
     * The form stays disabled behind the progress bar until one of the three callbacks below
     * enables it again.
     */
    private fun removeTicket() {
        val params = HashMap<String, String>()
        params.put("product_no", ticketItem?.productNo!!)
        val progressBar = findViewById<ProgressBar>(R.id.progressLoading)
        disableForm(progressBar)
        val webServiceClient = WebServiceClient.getInstance(this)
        val url = UrlUtil().getUrlForHgsAPI("/tag/delete")
        val callback = object : WebServiceClient.RemoveTicketCallback {

            override fun onSuccess(removeTicketResponse: RemoveTicketResponse) {
                enableForm(findViewById(R.id.progressLoading))
                // Three outcomes are handled here. On success the server message is shown, the
                // starting intent is returned with RESULT_OK, and the screen finishes. A valid but
                // unsuccessful reply shows the server's error text. Any other reply shows a
                // generic error.
                if (removeTicketResponse.success) {
                    Toast.makeText(this@TagActivity, removeTicketResponse.data.message, Toast.LENGTH_SHORT).show()
                    findViewById<ImageView>(R.id.imageViewFav).setImageResource(R.drawable.icon_fav)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (removeTicketResponse.valid) {
                    Toast.makeText(this@TagActivity, removeTicketResponse.errorMessage, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@TagActivity, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
                }
            }

            // An auth error shows the message and closes the screen, whereas onError leaves it
            // open so the user can try again.
            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(findViewById(R.id.progressLoading))
                Toast.makeText(this@TagActivity, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onError(errMsg: String) {
                enableForm(findViewById(R.id.progressLoading))
                Toast.makeText(this@TagActivity, errMsg, Toast.LENGTH_SHORT).show()
            }
        }
        webServiceClient.removeTicket(callback, url, params, false)
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        setRightImage(R.drawable.edit)
        // Clicks on the edit image reach onClick through the same listener as the buttons.
        toolbarHolder.imageViewRightImage.setOnClickListener(this)

        // The title string resource is a format string that is filled with the tag's nickname.
        val titleFormat = (getString(R.string.tag_activity_title))
        val title = String.format(titleFormat, ticketItem?.nickname)
        setTitle(title)
    }

    /**
     * Finishes without calling setResult, unlike the delete path.
     */
    override fun onSaved(productNo: String) {
        finish()
    }

    /**
     * Dismissing the dialog without saving keeps the screen as it is.
     */
    override fun onDismiss() {
    }

}
