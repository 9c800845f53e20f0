/*
 * Caches the child views of one list row so an adapter can bind a selectable item with a title,
 * explanation, price, expand icon and two name/value detail rows without repeated lookups. Each
 * lookup runs once, when the holder is constructed, against itemView, which is the same view
 * passed in as view.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import tr.com.brisavo.hgs.R

class MTVDebtHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val checkBoxIsSelected: CheckBox = itemView.findViewById<CheckBox>(R.id.checkBoxIsSelected)
    val textViewTitle: TextView = itemView.findViewById<TextView>(R.id.textViewTitle)
    val textViewExplanation: TextView = itemView.findViewById<TextView>(R.id.textViewExplanation)
    val textViewPrice: TextView = itemView.findViewById<TextView>(R.id.textViewPrice)
    val imageViewExpand: ImageView = itemView.findViewById<ImageView>(R.id.imageViewExpand)
    /**
     * Container for the first name/value detail pair; viewDetails2 below holds the second pair
     * with its own name and value text views.
     */
    val viewDetails: LinearLayout = itemView.findViewById<LinearLayout>(R.id.viewDetails)
    val textViewDetailName1: TextView = itemView.findViewById<TextView>(R.id.textViewDetailName1)
    val textViewDetailValue1: TextView = itemView.findViewById<TextView>(R.id.textViewDetailValue1)
    val viewDetails2: LinearLayout = itemView.findViewById<LinearLayout>(R.id.viewDetails2)
    val textViewDetailName2: TextView = itemView.findViewById<TextView>(R.id.textViewDetailName2)
    val textViewDetailValue2: TextView = itemView.findViewById<TextView>(R.id.textViewDetailValue2)

}
