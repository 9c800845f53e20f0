/*
 * Holds the title and image views of one profile menu row and connects a tap on the row to a
 * callback from the caller.
 */
package tr.com.brisavo.hgs.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.model.ProfilListItemModel

/**
 * Viewholder for the each item of profile fragment menu
 */

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var title: TextView = view.findViewById(R.id.profile_list_title)
    var image: ImageView = view.findViewById(R.id.profile_list_image)

    /**
     * Sets only the click handler. The captured item is passed back on tap, and the title and
     * image are filled elsewhere.
     */
    fun bind(item: ProfilListItemModel, clickListener: (ProfilListItemModel) -> Unit) {
        itemView.setOnClickListener { clickListener(item) }
    }
}
