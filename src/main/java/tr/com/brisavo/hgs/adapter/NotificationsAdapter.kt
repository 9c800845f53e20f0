/*
 * Binds a response model's notifications into RecyclerView rows. Unread entries are bolded, row
 * taps go to ItemClickListener, and Pageable is asked for more data when the last row is bound.
 * Both the count and the item lookup dereference notifications with !!, so it must be non-null
 * whenever the list is laid out.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.datatype.Pageable
import tr.com.brisavo.hgs.holder.NotificationsHolder
import tr.com.brisavo.hgs.model.notification.NotificationsItem
import tr.com.brisavo.hgs.model.notification.NotificationsResponseModel

class NotificationsAdapter(
    val context: Context,
    private val notificationsResponseModel: NotificationsResponseModel,
    val itemClickListener: ItemClickListener,
    val pageable: Pageable
) : RecyclerView.Adapter<NotificationsHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsHolder {
        return NotificationsHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notification,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return notificationsResponseModel.notifications!!.size
    }

    override fun onBindViewHolder(holder: NotificationsHolder, position: Int) {
        val item = getItem(position)
        holder.textViewTitle.text = item.title
        holder.textViewShortDesc.text = item.content
        holder.textViewDate.text = item.createdAt

        // Both typeface cases are set because holders are recycled: a row made bold for an unread
        // item would otherwise stay bold when reused for a read one.
        if (item.isRead) {
            holder.textViewTitle.setTypeface(null, Typeface.NORMAL)
            holder.textViewShortDesc.setTypeface(null, Typeface.NORMAL)
            holder.textViewDate.setTypeface(null, Typeface.NORMAL)
        } else {
            holder.textViewTitle.setTypeface(null, Typeface.BOLD)
            holder.textViewShortDesc.setTypeface(null, Typeface.BOLD)
            holder.textViewDate.setTypeface(null, Typeface.BOLD)
        }

        // position is captured at bind time and passed with the item to the listener.
        holder.itemView.setOnClickListener { itemClickListener.onItemClicked(position, item) }

        // Binding the last item requests the next page
        if (position == itemCount - 1) {
            // With 20 notifications, binding position 19 calls onNextPage. This happens on every
            // bind of that position, not just once.
            pageable.onNextPage()
        }
    }

    private fun getItem(position: Int): NotificationsItem {
        return notificationsResponseModel.notifications!![position]
    }

    interface ItemClickListener {
        fun onItemClicked(position: Int, notificationsItem: NotificationsItem)
    }
}
