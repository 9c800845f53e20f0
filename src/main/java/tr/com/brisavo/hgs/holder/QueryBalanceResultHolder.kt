/*
 * Caches the child views of one balance-query result row so an adapter can bind each reused row
 * without repeating findViewById.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tr.com.brisavo.hgs.R

/**
 * Lookups run once at construction; a missing id fails here on the non-null property, and a view
 * of the wrong type fails the cast.
 */
class QueryBalanceResultHolder(view: View) : RecyclerView.ViewHolder(view) {
    var textViewWarning: TextView = itemView.findViewById(R.id.textViewWarning)
    var textViewPlateNo: TextView = itemView.findViewById(R.id.textViewPlateNo)
    /**
     * Reads R.id.textViewVehicleClass, not an id matching the property name.
     */
    var textViewCardVehicleClass: TextView = itemView.findViewById(R.id.textViewVehicleClass)
    var buttonAddFavouriteArea: LinearLayout = itemView.findViewById(R.id.buttonAddFavouriteArea)
    var imageViewIsFavourite: ImageView = itemView.findViewById(R.id.imageViewIsFavourite)
    var textViewAddFavourite: TextView = itemView.findViewById(R.id.textViewAddFavourite)
    var buttonLoadBalance: LinearLayout = itemView.findViewById(R.id.buttonLoadBalance)
    var textViewTicketState: TextView = itemView.findViewById(R.id.textViewTicketState)
    var textViewRemainingBalance: TextView = itemView.findViewById(R.id.textViewRemainingBalance)
}
