/*
 * Shows a non-cancelable dialog for choosing a credit card. onCreateView inflates the layout and
 * hands the title area, close icon, add-card label, card list and add-card button to a
 * SelectCreditCardController. The controller also receives this dialog and the listener.
 * newInstance must run first, because it stores the listener in a companion field that
 * onCreateView reads. All instances share that field, so the most recent call wins.
 */
package tr.com.brisavo.hgs.ui.dialogfragment

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.dialogfragment.controller.SelectCreditCardController
import tr.com.brisavo.hgs.ui.dialogfragment.listener.SelectCreditCardDialogDismissListener

class SelectCreditCardDialog : BaseHgsDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.dialog_select_credit_card, container, false)

        val screenContext = context!!
        // Taken from the companion at view creation time; this throws if newInstance was never
        // called.
        val dialogListener = SelectCreditCardDialog.dialogListener

        val layoutTitleArea = rootView.findViewById<LinearLayout>(R.id.layoutTitleArea)
        val imageViewCloseCardDialog = rootView.findViewById<ImageView>(R.id.imageViewCloseCardDialog)
        val textViewAddCard = rootView.findViewById<TextView>(R.id.addCard)
        val recyclerViewMyCreditCards = rootView.findViewById<RecyclerView>(R.id.recyclerViewMyCreditCards)
        val fabAddCard = rootView.findViewById<FloatingActionButton>(R.id.fabAddCard)

        // The controller instance is not stored anywhere in this class; the dialog only supplies
        // the views and the listener.
        SelectCreditCardController(screenContext, this, dialogListener, layoutTitleArea, imageViewCloseCardDialog, textViewAddCard,
                recyclerViewMyCreditCards, fabAddCard, false)

        sendScreenName("SelectCreditCardDialog")


        return rootView
    }

    companion object {
        lateinit var dialogListener: SelectCreditCardDialogDismissListener

        fun newInstance(listener: SelectCreditCardDialogDismissListener): SelectCreditCardDialog {
            val dialog = SelectCreditCardDialog()
            // Empty bundle: this class reads no arguments.
            val args = Bundle()
            dialogListener = listener
            dialog.arguments = args
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_NoTitle)
            // Back press and outside taps will not dismiss the dialog.
            dialog.isCancelable = false
            return dialog
        }
    }
}
