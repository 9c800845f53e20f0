/*
 * Caches the views of one swipeable card row so an adapter can bind card details without looking
 * them up again. Each view is found once by id when the holder is built. The row layout must
 * therefore contain every id, or assigning the missing view to a non-null field fails at
 * construction.
 */
package tr.com.brisavo.hgs.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import tr.com.brisavo.hgs.R

class CardListHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Only swipeLayout is read-only; callers may reassign the other fields.
     */
    val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipeLayout)
    var imageViewCreditCardType: ImageView = itemView.findViewById(R.id.imageViewCreditCardType)
    var textViewCardNo: TextView = itemView.findViewById(R.id.textViewCardNo)
    var textViewCardRecordName: TextView = itemView.findViewById(R.id.textViewCardRecordName)
    var textViewCardOwner: TextView = itemView.findViewById(R.id.textViewCardOwner)
    var textViewCardName: TextView = itemView.findViewById(R.id.textViewCardName)
    /**
     * The foreground and background views are held separately, so callers can reach either one
     * directly.
     */
    var viewForeground: View = itemView.findViewById(R.id.viewForeground)
    var viewBackground: View = itemView.findViewById(R.id.viewBackground)
    var imageViewDelete: ImageView = itemView.findViewById(R.id.imageViewDelete)
    var imageViewEdit: ImageView = itemView.findViewById(R.id.imageViewEdit)

}
