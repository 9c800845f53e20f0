/*
 * Binds a list of Record rows, each showing a fee plus entry and exit station and date, and drives
 * paging through a Pageable. The caller owns the list, getItemCount reads it live, and reaching
 * the last row asks the Pageable for more data.
 */
package tr.com.brisavo.hgs.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.datatype.Pageable
import tr.com.brisavo.hgs.holder.MovementsHolder
import tr.com.brisavo.hgs.model.ticket.violation.Record
import tr.com.brisavo.hgs.util.FeedValueUtil

class MovementsAdapter(private val context: Context, val pageable: Pageable, private val dataItemList: ArrayList<Record>) : RecyclerView.Adapter<MovementsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovementsHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_movements, parent, false)
        return MovementsHolder(view)
    }

    override fun getItemCount(): Int = dataItemList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MovementsHolder, position: Int) {
        val item = getItem(position)

        // The price is always coloured red, with the fee formatted through the price_text_string
        // resource.
        holder.textViewPrice.setTextColor(context.resources.getColor(R.color.red))
        holder.textViewPrice.text = String.format(context.getString(R.string.price_text_string), item.fee)

        // Each of the four route fields goes through FeedValueUtil.getValue with the context
        // before display.
        holder.textViewEntryStation.text = FeedValueUtil.getValue(context, item.entryStation)
        holder.textViewEntryDate.text = FeedValueUtil.getValue(context, item.entryDate)
        holder.textViewExitStation.text = FeedValueUtil.getValue(context, item.exitStation)
        holder.textViewExitDate.text = FeedValueUtil.getValue(context, item.exitDate)

        // Request the next page once the last row is bound
        if (position == itemCount - 1) {
            // This runs on every bind of the last position, so scrolling that row out and back
            // calls onNextPage again; with an empty list no position matches and nothing is
            // requested.
            pageable.onNextPage()
        }
    }

    private fun getItem(position: Int): Record = dataItemList[position]
}
