/*
 * Caches the price, name and date text views of one history row, each found once by id when the
 * holder is created.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import tr.com.brisavo.hgs.R

class LoadHistoryHolder(view: View) : RecyclerView.ViewHolder(view) {

    var textViewPrice: TextView = itemView.findViewById(R.id.textViewPrice)
    var textViewName: TextView = itemView.findViewById(R.id.textViewName)
    var textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
}
