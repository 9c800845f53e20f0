/*
 * Caches six text views of one result row so an adapter can fill them without repeated lookups.
 * All of them are found once by id at construction.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import tr.com.brisavo.hgs.R

class KMResultHolder(view: View) : RecyclerView.ViewHolder(view) {

    var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
    var textViewKm: TextView = itemView.findViewById(R.id.textViewKm)
    var textViewDate: TextView = itemView.findViewById(R.id.textViewDate)

    /**
     * These three fields are looked up like the rest, so the row layout must define their ids too.
     */
    var textViewChassisNo: TextView = itemView.findViewById(R.id.textViewChassisNo)
    var textViewEngineNo: TextView = itemView.findViewById(R.id.textViewEngineNo)
    var textViewVehicleModel: TextView = itemView.findViewById(R.id.textViewVehicleModel)
}
