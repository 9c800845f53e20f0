/*
 * Renders each product of a QueryBalanceModel as a card with its warning, remaining balance,
 * shortcut state, plate, status and vehicle class. The card's shortcut and load-balance buttons go
 * to a QueryBalanceResultItemActionListener with the position and the product. The products list
 * is indexed with !!, so it must be non-null. A public lookup finds a product by its productNo.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.holder.QueryBalanceResultHolder
import tr.com.brisavo.hgs.model.querybalance.Product
import tr.com.brisavo.hgs.model.querybalance.QueryBalanceModel
import tr.com.brisavo.hgs.ui.activity.controller.clicklistener.QueryBalanceResultItemActionListener

class QueryBalanceResultAdapter(
    val context: Context,
    val loadBalanceModel: QueryBalanceModel,
    val actionListener: QueryBalanceResultItemActionListener
) :
        RecyclerView.Adapter<QueryBalanceResultHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueryBalanceResultHolder {
        return QueryBalanceResultHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_query_balance_result,
                        parent,
                        false
                )
        )
    }

    override fun getItemCount(): Int {
        return loadBalanceModel.products!!.size
    }

    override fun onBindViewHolder(holder: QueryBalanceResultHolder, position: Int) {
        val item = getItem(position)
        // Visibility is set in both branches because a recycled card may still show an earlier
        // product's warning.
        if (item.warning == null) {
            holder.textViewWarning.visibility =  View.GONE
        }else{
            holder.textViewWarning.visibility =  View.VISIBLE
            holder.textViewWarning.text = item.warning
        }
        if (item.balance == null) {
            // A null balance shows the placeholder "--" instead of empty text.
            holder.textViewRemainingBalance.text = "--"
        }else{
            holder.textViewRemainingBalance.text = item.balance
        }
        // isFavorite picks both the star icon and whether the label offers to add or remove the
        // shortcut.
        holder.imageViewIsFavourite.setImageResource(if(item.isFavorite) R.drawable.icon_fav_selected else R.drawable.icon_fav)
        holder.textViewAddFavourite.setText(if(item.isFavorite) R.string.remove_shortcut else R.string.add_shortcut)
        holder.textViewPlateNo.text = item.plateNumber
        holder.textViewTicketState.text = item.productStatus
        holder.textViewCardVehicleClass.text = String.format(
                context.getString(R.string.vehicle_class_text),
                item.vehicleClass
        )

        // Listeners are replaced on every bind, so a recycled card reports its current position
        // and product.
        holder.buttonAddFavouriteArea.setOnClickListener{
            actionListener.onActionAddShortcut(position, item)
        }

        holder.buttonLoadBalance.setOnClickListener{
            actionListener.onActionLoadBalance(position, item)
        }
    }

    private fun getItem(position: Int): Product {
        return loadBalanceModel.products!![position]
    }

    /**
     * Scans linearly and returns the first product whose productNo equals the argument, or null
     * when none match. A null products list throws at the size check instead of returning null.
     */
    fun getItem(productNo: String): Product? {
        for (i in 0 until loadBalanceModel.products?.size!!) {
            if (productNo == loadBalanceModel.products!![i].productNo) {
                return loadBalanceModel.products!![i]
            }
        }
        return null
    }
}
