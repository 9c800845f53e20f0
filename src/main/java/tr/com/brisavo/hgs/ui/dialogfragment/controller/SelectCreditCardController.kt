package tr.com.brisavo.hgs.ui.dialogfragment.controller

import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.CardListAdapter
import tr.com.brisavo.hgs.listener.CreditCardActionListener
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.dialogfragment.AddCreditCardDialog
import tr.com.brisavo.hgs.ui.dialogfragment.SelectCreditCardDialog
import tr.com.brisavo.hgs.ui.dialogfragment.listener.CardInfoDialogDismissListener
import tr.com.brisavo.hgs.ui.dialogfragment.listener.SelectCreditCardDialogDismissListener

class SelectCreditCardController(
        val context: Context, // current context
        private val dialog: SelectCreditCardDialog?, // this dialog view
        private val dialogListener: SelectCreditCardDialogDismissListener? , // this dialog's dialog listener
        private val layoutTitleView: LinearLayout, // select dialog mode's title bar
        private val imageViewClose: ImageView, // select dialog mode's close button
        private val addCardView: TextView?, // only in start time - if no card added this view will show user
        private val recyclerViewCards: RecyclerView, // cards' recycler view
        private val fabAddCard: FloatingActionButton, // add card button
        private val shouldShowOptions: Boolean // shows options button if value is true - otherwise not
) : CreditCardActionListener, CardInfoDialogDismissListener {

    override fun onDismiss(dialog: AddCreditCardDialog) {

    }

    override fun onAction(dialog: AddCreditCardDialog, saveCard: Boolean, cardInfo: CreditCardInfo) {
        val cardInfos = PreferenceManager.getInstance(context).getCardInfo()

        val adapter = CardListAdapter(cardInfos, this@SelectCreditCardController, shouldShowOptions)
        recyclerViewCards.adapter = adapter
    }

    init {
        refreshInit()
    }

    /* this method get card list from preferences
       than initialize ui to display cards
       if there is no any added card shows the add card view
     */
    private fun refreshInit() {
        val cardInfos = PreferenceManager.getInstance(context).getCardInfo()

        recyclerViewCards.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val adapter = CardListAdapter(cardInfos, this, shouldShowOptions)
        recyclerViewCards.adapter = adapter

        if (cardInfos.isEmpty()) {
            addCardView!!.visibility = View.VISIBLE
            addCardView!!.setOnClickListener { openAddCreditCardDialog() }
        }

        if (shouldShowOptions) {
            // select dialog mode's main title
            layoutTitleView.visibility = View.GONE

            fabAddCard.setOnClickListener {
                openAddCreditCardDialog()
            }
        } else {
            // this layout view for options
            fabAddCard.visibility = View.GONE

            imageViewClose.setOnClickListener {
                this@SelectCreditCardController.dialog!!.dismiss()
                dialogListener?.onDismissWithoutSelection()
            }
        }
    }

    // for opening AddCreditCardDialog
    private fun openAddCreditCardDialog() {
        addCardView!!.visibility = View.GONE
        // create dialog
        val addDialog = AddCreditCardDialog.newInstance(this@SelectCreditCardController, null, true)
        addDialog.show((context as AppCompatActivity).supportFragmentManager, "")
    }

    /* when clicked an user's credit card in card list
       for show selected card in other screens
       this method set Card Info selected
     */
    override fun onSelected(card: CreditCardInfo) {
        val cardInfos = PreferenceManager.getInstance(context).getCardInfo()

        if (cardInfos.size != 0) {
            for (i in 0 until cardInfos.size) {
                cardInfos[i].isSelected = cardInfos[i].cardNo == card.cardNo
            }
        }

        // save the selected card with isSelected = true
        PreferenceManager.getInstance(context).setCardInfo(cardInfos)

        if (!shouldShowOptions) {
            dialog!!.dismiss()

            dialogListener?.onDismiss(dialog, card)
        }
    }

    // remove a record from card list
    override fun onActionRemove(card: CreditCardInfo) {
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.remove_card_alert_title))
                .setMessage(context.getString(R.string.remove_card_alert_message))
                .setPositiveButton(R.string.remove) { dialogInterface: DialogInterface, _: Int ->
                    removeCard(card)
                }.setNegativeButton(context.getString(R.string.cancel)) { dialogInterface: DialogInterface, _: Int ->
                    dialogInterface.dismiss()
                }.show()
    }

    private fun removeCard(card: CreditCardInfo) {
        val cardInfos = PreferenceManager.getInstance(context).getCardInfo()

        var isRemoved = false
        for (i in 0 until cardInfos.size) {
            if(cardInfos[i].cardNo == card.cardNo && cardInfos[i].cardRecordName == card.cardRecordName) {
                cardInfos.removeAt(i)
                isRemoved = true
                break
            }
        }

        if (isRemoved) {
            recyclerViewCards.adapter = CardListAdapter(cardInfos, this, shouldShowOptions)
            val msg = String.format(context.getString(R.string.card_record_removed_successfully), card.cardRecordName)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
        PreferenceManager.getInstance(context).setCardInfo(cardInfos)

        refreshInit()
    }

    // open a new dialog with data of generated by selected card
    override fun onActionEdit(card: CreditCardInfo) {
        // create dialog
        val editDialog = AddCreditCardDialog.newInstance(this, card, true)
        editDialog.show((context as AppCompatActivity).supportFragmentManager, "")
    }

    // refresh card list from outside of class
    fun refreshPage(){
        refreshInit()
    }

}
