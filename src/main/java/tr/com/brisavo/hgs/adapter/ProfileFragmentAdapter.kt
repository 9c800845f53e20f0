/*
 * Shows ProfilListItemModel entries as rows with a name and an icon, passing each model and the
 * click lambda to the holder's bind.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import java.util.ArrayList

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.model.ProfilListItemModel

class ProfileFragmentAdapter(
    val items: ArrayList<ProfilListItemModel>,
    val context: Context, val clickListener: (ProfilListItemModel) -> Unit
) :
    RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_profil, parent, false))
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Safe calls skip setting the text or image when the holder exposes no such view.
        holder.title?.text = items[position].itemName
        holder.image?.setImageResource(items[position].imageResource)
        holder.bind(items[position], clickListener)
    }

    override fun getItemCount(): Int {
        // Reads the passed list directly, so the count reflects its size at each call.
        return items.size
    }
}
