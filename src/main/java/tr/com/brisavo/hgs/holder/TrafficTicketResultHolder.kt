/*
 * Holds the views of one traffic-ticket result row: a selection checkbox, summary texts, an expand
 * icon and two detail blocks of name/value pairs, each found once when the holder is created.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tr.com.brisavo.hgs.R

/**
 * The constructor view is also kept as the property view; it is the same object as itemView.
 */
class TrafficTicketResultHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val checkBoxIsSelected: CheckBox = itemView.findViewById(R.id.checkBoxIsSelected)
    val textViewName: TextView = itemView.findViewById(R.id.textViewName)
    val textViewCreatedDate: TextView = itemView.findViewById(R.id.textViewCreatedDate)
    /**
     * Reads R.id.textViewTicketNotificationDate under the shorter property name.
     */
    val textViewNotifiedDate: TextView = itemView.findViewById(R.id.textViewTicketNotificationDate)
    val textViewPrice: TextView = itemView.findViewById(R.id.textViewPrice)
    val imageViewExpand: ImageView = itemView.findViewById(R.id.imageViewExpand)
    /**
     * Container for the first name/value detail pair, as viewDetails2 is for the second.
     */
    val viewDetails: LinearLayout = itemView.findViewById(R.id.viewDetails)
    val textViewDetailName1: TextView = itemView.findViewById(R.id.textViewDetailName1)
    val textViewDetailValue1: TextView = itemView.findViewById(R.id.textViewDetailValue1)
    val viewDetails2: LinearLayout = itemView.findViewById(R.id.viewDetails2)
    val textViewDetailName2: TextView = itemView.findViewById(R.id.textViewDetailName2)
    val textViewDetailValue2: TextView = itemView.findViewById(R.id.textViewDetailValue2)


}
