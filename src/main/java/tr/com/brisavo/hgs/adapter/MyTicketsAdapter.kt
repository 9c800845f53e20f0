/*
 * Lists TagsItem tickets and turns taps on a row's action areas into onTicketItemClicked calls
 * tagged with a TicketActionType. Rows whose balance is null show dimmed history, movements and
 * violation areas, and tapping those shows a warning dialog instead of reporting an action, while
 * load-balance and whole-row taps are always reported. Binding the last position also fires the
 * LastTicketShownedListener, so the caller learns when the end of the list is reached.
 */
package tr.com.brisavo.hgs.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.enums.TicketActionType
import tr.com.brisavo.hgs.holder.MyTicketsHolder
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.ui.dialog.TicketActionsAlertDialogHelper

class MyTicketsAdapter(
        private var context: Context,
        var ticketList: List<TagsItem>,
        val listItemResId: Int,
        val actionListener: TicketItemClickedListener,
        val actionPageListener: LastTicketShownedListener)
    : RecyclerView.Adapter<MyTicketsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyTicketsHolder {
        // Inflates with the adapter's own context and the caller-supplied listItemResId, so one
        // adapter class can serve different row layouts.
        val view = LayoutInflater.from(context).inflate(listItemResId, parent, false)
        return MyTicketsHolder(view)
    }

    /**
     * Reads ticketList on each call, so the count follows whatever list is currently assigned to
     * the var.
     */
    override fun getItemCount(): Int = ticketList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyTicketsHolder, position: Int) {
        val ticket: TagsItem = getItem(position)

        holder.textViewTicketTitle.text = ticket.nickname
        holder.textViewPlateNo.text = ticket.plate
        holder.textViewRemainingBalanceAmount.text = ticket.getBalance(context)

        // A null balance marks the three balance-dependent areas at half opacity, and they are set
        // back to full opacity otherwise because a recycled holder may still carry the dimmed
        // state.
        if (ticket.balance == null) {
            holder.viewLoadHistory.alpha = 0.50f
            holder.viewBalanceMovements.alpha = 0.50f
            holder.viewViolationReports.alpha = 0.50f
        } else {
            holder.viewLoadHistory.alpha = 1f
            holder.viewBalanceMovements.alpha = 1f
            holder.viewViolationReports.alpha = 1f
        }

        holder.viewLoadHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The balance is checked at tap time, not from the value seen when the row was
                // bound.
                if (ticket.balance == null) {
                    TicketActionsAlertDialogHelper.showAlertDialog(context, context.getString(R.string.warning_ticket_auth))
                } else {
                    actionListener.onTicketItemClicked(TicketActionType.BALANCE_HISTORY, ticket)
                }
            }
        })

        holder.viewBalanceMovements.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ticket.balance == null) {
                    TicketActionsAlertDialogHelper.showAlertDialog(context, context.getString(R.string.warning_ticket_auth))
                } else {
                    actionListener.onTicketItemClicked(TicketActionType.BALANCE_MOVEMENTS, ticket)
                }
            }
        })

        holder.viewViolationReports.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ticket.balance == null) {
                    TicketActionsAlertDialogHelper.showAlertDialog(context, context.getString(R.string.warning_ticket_auth))
                } else {
                    actionListener.onTicketItemClicked(TicketActionType.VIOLATIONS, ticket)
                }
            }
        })

        // Load balance is reported regardless of balance, so there is no null check here.
        holder.viewLoadBalance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                actionListener.onTicketItemClicked(TicketActionType.LOAD_BALANCE, ticket)
            }
        })

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                actionListener.onTicketItemClicked(TicketActionType.TICKET_DETAIL, ticket)
            }
        })
    }

    /**
     * Because the last-item check sits in getItem, it runs whenever getItem is called for the
     * final position; onBindViewHolder is the caller, so it fires on each bind of that row and
     * never on an empty list.
     */
    private fun getItem(position: Int): TagsItem {
        // Notify the listener when the last ticket is about to be shown
        if (position == itemCount - 1) {
            actionPageListener.onLastTicketShowned()
        }
        return ticketList[position]
    }

    /**
     * Receives the chosen action type together with the ticket the row was bound to.
     */
    interface TicketItemClickedListener {
        fun onTicketItemClicked(actionType: TicketActionType, ticket: TagsItem)
    }

    interface LastTicketShownedListener {
        fun onLastTicketShowned()
    }
}
