/*
 * Holds the single price text view of a payment amount row, found in the view passed in.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import tr.com.brisavo.hgs.R

class HGSPaymentAmountHolder(parent: View) : RecyclerView.ViewHolder(parent) {
    var textViewPrice: TextView = parent.findViewById(R.id.textViewHGSPrice)
}
