/*
 * Shows each saved HGS payment as one row, reusing the notification row layout and holder, and
 * opens the secure payment screen for the tapped payment.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.holder.NotificationsHolder
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.HGSPaymentModel
import tr.com.brisavo.hgs.ui.activity.SecurePaymentActivity

class QuickLoadAdapter(val context: Context, val quickLoadList: List<HGSPaymentModel>?) :
    RecyclerView.Adapter<NotificationsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification, parent, false)
        return NotificationsHolder(v)
    }

    override fun getItemCount(): Int = quickLoadList!!.size

    override fun onBindViewHolder(holder: NotificationsHolder, position: Int) {
        val item = getItem(position)

        holder.textViewTitle.text = item.recordName
        holder.textViewShortDesc.text = item.cardInfo.cardRecordName
        // The date slot holds the price, written with plain toString and no currency formatting.
        holder.textViewDate.text = item.price.toString()

        holder.itemView.setOnClickListener {
            // The listener captures the item bound at this moment and uses the adapter's own
            // context, not the parent's, to start the payment screen.
            SecurePaymentActivity.startActivityForHGS(context, item)
        }
    }

    private fun getItem(position: Int): HGSPaymentModel = quickLoadList!![position]

}
