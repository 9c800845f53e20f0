/*
 * Lists the top-up amounts in HGSCommission.products as round price badges, one per ProductsItem.
 * The isSelected flag on each item is the only selection state, and it decides the badge
 * background and text colour. Tapping an unselected badge passes the item and its position to
 * OnBalanceAmountSelectedListener, while setSelected moves the flag. Every read of products uses
 * !!, so the commission must hold a non-null list before the adapter is attached.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.holder.HGSPaymentAmountHolder
import tr.com.brisavo.hgs.model.querybalance.commission.HGSCommission
import tr.com.brisavo.hgs.model.querybalance.commission.ProductsItem
import tr.com.brisavo.hgs.ui.activity.controller.clicklistener.OnBalanceAmountSelectedListener

class HGSPaymentAmountsAdapter(
        val context: Context,
        private val hgsCommission: HGSCommission,
        private val onBalanceAmountSelectedListener: OnBalanceAmountSelectedListener
) : RecyclerView.Adapter<HGSPaymentAmountHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HGSPaymentAmountHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_hgs_payment_amounts, parent, false)
        return HGSPaymentAmountHolder(view)
    }

    override fun getItemCount(): Int {
        return hgsCommission.products!!.size
    }

    override fun onBindViewHolder(holder: HGSPaymentAmountHolder, position: Int) {
        val item = getItem(position)
        // price_text is a format string that is filled with the item's price.
        holder.textViewPrice.text = String.format(context.getString(R.string.price_text), item.price)

        if (item.isSelected) {
            holder.textViewPrice.setBackgroundResource(R.drawable.circular_price_border_selected)
            holder.textViewPrice.setTextColor(context.resources.getColor(R.color.white))
        } else {
            holder.textViewPrice.setBackgroundResource(R.drawable.circular_price_border)
            holder.textViewPrice.setTextColor(context.resources.getColor(R.color.common_text_color))
        }

        holder.itemView.setOnClickListener {
            // Taps on the badge that is already selected are ignored, so the listener fires only
            // on a change.
            if (!item.isSelected) {
                onBalanceAmountSelectedListener.onPriceSelected(item, position)
            }
        }
    }

    private fun getItem(position: Int): ProductsItem {
        return hgsCommission.products!![position]
    }

    /**
     * Clears every flag, marks position and returns the index that was selected before. It returns
     * 0 when nothing was selected, the same as when item 0 was. Example: with index 2 selected,
     * setSelected(4) leaves only 4 selected and returns 2. If position is out of range, all flags
     * are already cleared when the indexing throws.
     */
    fun setSelected(position: Int): Int {
        var lastSelected = 0
        for (i in hgsCommission.products!!.indices) {
            if (hgsCommission.products!![i].isSelected) {
                lastSelected = i
            }
            hgsCommission.products!![i].isSelected = false
        }
        hgsCommission.products!![position].isSelected = true
        return lastSelected
    }

}
