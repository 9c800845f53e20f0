/*
 * Shows vehicle km query results by copying six text fields of each ItemsItem into the views of a
 * KMResultHolder row. The list is nullable but read with !!, so it must be non-null before the
 * RecyclerView asks for the count.
 */
package tr.com.brisavo.hgs.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.holder.KMResultHolder
import tr.com.brisavo.hgs.model.km.ItemsItem

class KMResultAdapter(val cardList: List<ItemsItem>?) : RecyclerView.Adapter<KMResultHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KMResultHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_km_result, parent, false)
        return KMResultHolder(view)
    }

    override fun getItemCount(): Int {
        // A null cardList throws a NullPointerException here as soon as the adapter is attached.
        return cardList!!.size
    }

    override fun onBindViewHolder(holder: KMResultHolder, position: Int) {
        val item = getItem(position)
        holder.textViewTitle.text = item.aracTipi
        holder.textViewKm.text = item.km
        holder.textViewDate.text = item.sistemTarihi
        holder.textViewChassisNo.text = item.sasiBelgeNo
        holder.textViewEngineNo.text = item.motorNo
        holder.textViewVehicleModel.text = item.model
    }

    private fun getItem(position: Int): ItemsItem {
        return cardList!![position]
    }
}
