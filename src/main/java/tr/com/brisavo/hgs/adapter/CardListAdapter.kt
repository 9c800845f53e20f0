/*
 * Shows saved credit cards as RecyclerView rows inflated from item_card into CardListHolder. Each
 * bind fills in the card type icon and the masked card number from CCardUtil, then the owner, name
 * and record name, and routes taps to CreditCardActionListener. shouldShowOptionsMenu picks one of
 * two modes. In selection mode swiping is locked and a tap anywhere on the row reports onSelected.
 * In options mode rows can be swiped open, and the shared ViewBinderHelper tracks each row's open
 * state. The edit and remove icons report to the listener in both modes.
 */
package tr.com.brisavo.hgs.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chauthai.swipereveallayout.ViewBinderHelper

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.holder.CardListHolder
import tr.com.brisavo.hgs.listener.CreditCardActionListener
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.util.CCardUtil

class CardListAdapter(
        val cardList: ArrayList<CreditCardInfo>,
        private val cardActionListener: CreditCardActionListener,
        val shouldShowOptionsMenu: Boolean,
) : RecyclerView.Adapter<CardListHolder>() {
    /**
     * Remembers open or closed swipe state by the key passed to bind, so a recycled row shows the
     * state of the card it now holds.
     */
    private val binderHelper: ViewBinderHelper = ViewBinderHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardListHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_card, parent, false)
        return CardListHolder(view)
    }

    override fun getItemCount(): Int {
        return cardList.size
    }

    override fun onBindViewHolder(holder: CardListHolder, position: Int) {
        val item = getItem(position)
        holder.imageViewCreditCardType.setImageResource(CCardUtil.getCardTypeImageResId(item.cardNo))
        holder.textViewCardNo.text = CCardUtil.getSecretCardNo(item.cardNo)
        holder.textViewCardOwner.text = item.cardOwner
        holder.textViewCardName.text = item.cardName
        holder.textViewCardRecordName.text = item.cardRecordName

        // Selection mode puts the same onSelected handler on three views, so a tap on the
        // foreground, the swipe layout or the row itself reports the card.
        if (!shouldShowOptionsMenu) {
            holder.itemView.setBackgroundResource(R.color.white)

            holder.viewForeground.setOnClickListener {
                cardActionListener.onSelected(getItem(position))
            }

            holder.itemView.setOnClickListener {
                cardActionListener.onSelected(getItem(position))
            }

            holder.swipeLayout.setLockDrag(true)
            holder.swipeLayout.setOnClickListener {
                cardActionListener.onSelected(getItem(position))
            }
        } else {
            holder.swipeLayout.setLockDrag(false)
            // cardRecordName is the state key, so two cards with the same record name share one
            // open or closed state.
            binderHelper.bind(holder.swipeLayout, item.cardRecordName)
        }

        holder.imageViewDelete.setOnClickListener {
            cardActionListener.onActionRemove(getItem(position))
        }

        holder.imageViewEdit.setOnClickListener {
            cardActionListener.onActionEdit(getItem(position))
        }
    }

    private fun getItem(position: Int): CreditCardInfo {
        return cardList[position]
    }
}
