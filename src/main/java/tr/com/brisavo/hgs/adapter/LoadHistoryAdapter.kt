/*
 * Shows load history entries with price, name and creation date as plain text, and tells the owner
 * when the end of the list is reached. getItem also serves as the trigger: binding the last
 * position calls LastRecordShownedListener. dataItemList is a var, so the owner can replace it
 * with another list.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.holder.LoadHistoryHolder
import tr.com.brisavo.hgs.model.loadhistory.DataItem

class LoadHistoryAdapter(
        private val context: Context,
        var dataItemList: List<DataItem>,
        val recordShownListener: LastRecordShownedListener
) : RecyclerView.Adapter<LoadHistoryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadHistoryHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_load_history, parent, false)
        return LoadHistoryHolder(view)
    }

    override fun getItemCount(): Int {
        return dataItemList.size
    }

    override fun onBindViewHolder(holder: LoadHistoryHolder, position: Int) {
        val item = getItem(position)
        holder.textViewPrice.text = item.price
        holder.textViewName.text = item.name
        holder.textViewDate.text = item.createdAt
    }

    private fun getItem(position: Int): DataItem {
        // Fires on every bind of the last row, including rebinds after scrolling back, so one list
        // can trigger the listener more than once. Example: with 20 items, binding position 19
        // fires it; with one item, the first bind fires it.
        if (position == itemCount - 1) {
            recordShownListener.onLastRecordShowned()
        }
        return dataItemList[position]
    }

    interface LastRecordShownedListener {
        fun onLastRecordShowned()
    }
}
