/*
 * Shows the user's saved payment cards in the navigation area by reusing the card-selection dialog
 * layout and handing its views to a SelectCreditCardController. onCreateView builds the controller
 * and stores it in the companion object, and onResume asks it to refresh each time the fragment
 * returns to the foreground.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.dialogfragment.controller.SelectCreditCardController

class CreditCardsFragment : BaseNavigationFragment() {
    companion object {
        val TAG = CreditCardsFragment::class.java.simpleName
        /**
         * Shared across all instances through the companion; reading it before the first
         * onCreateView throws because it is lateinit.
         */
        lateinit var selectCreditCardController: SelectCreditCardController
        @JvmStatic
        fun newInstance(): CreditCardsFragment {
            val fragment = CreditCardsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.dialog_select_credit_card, container, false)
        // Throws if the fragment is not attached to a context.
        val context = context!!
        val layoutTitleArea = view.findViewById<LinearLayout>(R.id.layoutTitleArea)
        val imageViewCloseCardDialog = view.findViewById<ImageView>(R.id.imageViewCloseCardDialog)
        val addCard = view.findViewById<TextView>(R.id.addCard)
        val recyclerViewMyCreditCards = view.findViewById<RecyclerView>(R.id.recyclerViewMyCreditCards)
        val fabAddCard= view.findViewById<FloatingActionButton>(R.id.fabAddCard)
        // Each new view replaces the stored controller, so onResume refreshes the controller bound
        // to the latest view.
        selectCreditCardController =  SelectCreditCardController(context, null, null,
                layoutTitleArea, imageViewCloseCardDialog,
                addCard, recyclerViewMyCreditCards, fabAddCard, true)

        Toast.makeText(context, getString(R.string.swipe_right_to_delete_or_edit), Toast.LENGTH_SHORT).show()

        // Sent on each view creation, not on each resume.
        sendScreenName("Ödeme Yönetimi")
        return view
    }

    override fun onResume() {
        super.onResume()
        // onCreateView runs before onResume in the fragment lifecycle, so the controller is set by
        // this point.
        selectCreditCardController.refreshPage()
    }
}
