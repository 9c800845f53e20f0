/*
 * Passes each left swipe on a row to the listener with the swiped view holder and the direction;
 * rows cannot be dragged.
 */
package tr.com.brisavo.hgs.ui.view.helper

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Swipe support for list rows; only viewmodel/ViewModel names it.
 */
class RecyclerItemTouchHelper(private val listener: (RecyclerView.ViewHolder, Int) -> Unit) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Returning false refuses any move, which matches the zero drag directions.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener(viewHolder, direction)
    }
}
