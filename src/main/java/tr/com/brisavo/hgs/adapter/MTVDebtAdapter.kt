/*
 * Shows each Debt of an MTVResultModel as a selectable, expandable row and reports selection
 * changes to an ItemModifiedListener. Rows are read straight from mtvResultModel.debts, and
 * selection and expansion are written back into each Debt's isSelected and isExpanded flags, so a
 * recycled row is rebuilt from those flags on bind. Checkbox toggles and row taps both change the
 * flag and then go through notifyItems. selectedDebtList and selectedDebtAmount scan the same list
 * to collect the chosen debts' opSatirOId values and their summed tutar.
 */
package tr.com.brisavo.hgs.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.holder.MTVDebtHolder
import tr.com.brisavo.hgs.model.mtvkt.Debt
import tr.com.brisavo.hgs.model.mtvkt.MTVResultModel

class MTVDebtAdapter(val context: Context, val mtvResultModel: MTVResultModel, val modifiedListener: ItemModifiedListener) : RecyclerView.Adapter<MTVDebtHolder>() {

    /**
     * Callbacks for the host; the adapter itself calls onItemSelected and onItemDeselected,
     * through notifyItems.
     */
    interface ItemModifiedListener {
        fun onListItemClicked(borclar: Debt, position: Int)
        fun onItemSelected(borclar: Debt, position: Int)
        fun onItemDeselected(borclar: Debt, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MTVDebtHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mtv_debt, parent, false)
        return MTVDebtHolder(view)
    }

    /**
     * debts must be non-null whenever the list is measured, since the !! throws otherwise; every
     * other read of debts here has the same precondition.
     */
    override fun getItemCount(): Int = mtvResultModel.debts!!.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MTVDebtHolder, position: Int) {

        val item: Debt = getItem(position)

        holder.textViewTitle.text = String.format(context.getString(R.string.debt_explanation), item.tax.vade, item.tax.taksitNo)

        holder.textViewPrice.text = String.format(context.getString(R.string.price_text_string), item.tax.tutar.toString())

        // Only one or two tax detail entries fill rows: with two, both rows are filled and the
        // second is shown; with one, the second row is hidden; any other size, zero or more than
        // two, blanks the first row and hides the second.
        if (item.tax.vergiDetay.size == 2) {
            holder.textViewDetailName1.text = getDetailName(position, 0)
            holder.textViewDetailValue1.text = getDetailValue(position, 0)
            holder.textViewDetailName2.text = getDetailName(position, 1)
            holder.textViewDetailValue2.text = getDetailValue(position, 1)
            holder.viewDetails2.visibility = View.VISIBLE
        } else if (item.tax.vergiDetay.size == 1) {
            holder.textViewDetailName1.text = getDetailName(position, 0)
            holder.textViewDetailValue1.text = getDetailValue(position, 0)
            holder.viewDetails2.visibility = View.GONE
        } else {
            holder.textViewDetailName1.text = ""
            holder.textViewDetailValue1.text = ""
            holder.viewDetails2.visibility = View.GONE
        }

        // Restores expansion from the stored flag, since a recycled holder may still show the
        // previous row's state.
        if (item.isExpanded) {
            holder.viewDetails.visibility = View.VISIBLE
            holder.imageViewExpand.setImageResource(R.drawable.collapse_mtv)
        } else {
            holder.viewDetails.visibility = View.GONE
            holder.imageViewExpand.setImageResource(R.drawable.expand)
        }

        if (item.isSelected){
            holder.itemView.setBackgroundResource(R.color.debt_selected_bg_color)
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent)
        }

        // The listener is removed before isChecked is set, otherwise setting the checked state on
        // a recycled holder would fire the previous row's listener and flip that Debt's selection.
        holder.checkBoxIsSelected.setOnCheckedChangeListener(null)
        holder.checkBoxIsSelected.isChecked = item.isSelected

        holder.checkBoxIsSelected.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                item.isSelected = isChecked
                notifyItems(item.isSelected, item, position)
            }
        })

        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // A tap anywhere on the row flips the flag and reports it the same way the
                // checkbox does.
                item.isSelected = !item.isSelected
                notifyItems(item.isSelected, item, position)
            }
        })

        holder.imageViewExpand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Decides from the current view visibility, then stores the new state in
                // isExpanded so a later bind shows the same state.
                if (holder.viewDetails.visibility == View.GONE) {
                    item.isExpanded = true
                    holder.viewDetails.visibility = View.VISIBLE
                    holder.imageViewExpand.setImageResource(R.drawable.collapse_mtv)
                } else {
                    item.isExpanded = false
                    holder.viewDetails.visibility = View.GONE
                    holder.imageViewExpand.setImageResource(R.drawable.expand)
                }
            }
        })
    }

    private fun getItem(position: Int): Debt = mtvResultModel.debts!![position]

    /**
     * Turns the new selection state into exactly one listener call: true gives onItemSelected,
     * false gives onItemDeselected.
     */
    private fun notifyItems(isSelected: Boolean, borc: Debt, position: Int) {
        if (isSelected) {
            modifiedListener.onItemSelected(borc, position)
        } else {
            modifiedListener.onItemDeselected(borc, position)
        }
    }

    private fun isSelectedExists(position: Int): Int {
        val mtvDebtList = mtvResultModel.debts!!
        for (i in 0 until mtvDebtList.size) {
            if (i != position) {
                if (mtvDebtList[i].isSelected) {
                    return i
                }
            }
        }
        return -1
    }

    private fun getDetailName(itemPosition: Int, detailPosition: Int): String = getItem(itemPosition).tax.vergiDetay[detailPosition].name

    private fun getDetailValue(itemPosition: Int, detailPosition: Int): String = getItem(itemPosition).tax.vergiDetay[detailPosition].tutar.toString()

    /**
     * Builds a new list on every read, in debts order, with the opSatirOId of each selected Debt;
     * it is empty when nothing is selected.
     */
    val selectedDebtList: ArrayList<String> get() {
        val selectedDebtList = ArrayList<String>()

        mtvResultModel.debts!!.forEach {
            if (it.isSelected) {
                selectedDebtList.add(it.tax.opSatirOId)
            }
        }

        return selectedDebtList;
    }

    /**
     * Sums tutar over the selected debts on every read; for example, two selected debts of 120.5
     * and 80.0 give 200.5, and no selection gives 0.0.
     */
    val selectedDebtAmount: Double get() {
        var amount = 0.0

        mtvResultModel.debts!!.forEach {
            if (it.isSelected) {
                amount += it.tax.tutar
            }
        }

        return amount
    }
}
