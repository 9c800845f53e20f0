/*
 * Holds the five text views of one movement row, looked up once at construction so binding only
 * sets text on the price, entry station and date, and exit station and date.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import tr.com.brisavo.hgs.R

class MovementsHolder(view: View) : RecyclerView.ViewHolder(view) {
    var textViewPrice: TextView = itemView.findViewById<TextView>(R.id.textViewPrice)
    var textViewEntryStation: TextView = itemView.findViewById<TextView>(R.id.textViewEntryStation)
    var textViewEntryDate: TextView = itemView.findViewById<TextView>(R.id.textViewEntryDate)
    var textViewExitStation: TextView = itemView.findViewById<TextView>(R.id.textViewExitStation)
    var textViewExitDate: TextView = itemView.findViewById<TextView>(R.id.textViewExitDate)
}
