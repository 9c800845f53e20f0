/*
 * Caches the views of one ticket row for an adapter: the title, favorite icon, plate number and
 * remaining balance text, plus four layouts. All lookups run once, when the holder is built from
 * the inflated row.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import tr.com.brisavo.hgs.R

class MyTicketsHolder(view: View) : RecyclerView.ViewHolder(view) {
    var textViewTicketTitle: TextView = itemView.findViewById<TextView>(R.id.textViewTicketTitle)
    var imageViewTicketFav: ImageView = itemView.findViewById<ImageView>(R.id.imageViewTicketFav)
    var textViewPlateNo: TextView = itemView.findViewById<TextView>(R.id.textViewPlateNo)
    var textViewRemainingBalanceAmount: TextView = itemView.findViewById<TextView>(R.id.textViewRemainingBalanceAmount)
    /**
     * The four LinearLayout fields are row sections rather than text fields; they are declared
     * var, so they can be reassigned after construction.
     */
    var viewLoadHistory: LinearLayout = itemView.findViewById<LinearLayout>(R.id.viewLoadHistory)
    var viewBalanceMovements: LinearLayout = itemView.findViewById<LinearLayout>(R.id.viewBalanceMovements)
    var viewViolationReports: LinearLayout = itemView.findViewById<LinearLayout>(R.id.viewViolationReports)
    var viewLoadBalance: LinearLayout = itemView.findViewById<LinearLayout>(R.id.viewLoadBalance)

}
