/*
 * Keeps the title, short description and date text views of one notification row, found once at
 * construction so each bind only sets their text.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import tr.com.brisavo.hgs.R

class NotificationsHolder(view: View) : RecyclerView.ViewHolder(view) {
    var textViewTitle: TextView = itemView.findViewById<TextView>(R.id.textViewTitle)
    var textViewShortDesc: TextView = itemView.findViewById<TextView>(R.id.textViewShortDesc)
    var textViewDate: TextView = itemView.findViewById<TextView>(R.id.textViewDate)
}
