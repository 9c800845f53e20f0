/*
 * Shows a cancelable dialog for choosing a language, with a close icon. The list comes from
 * LocalizationUtil and is shown vertically through LanguageAdapter, which also receives the
 * PreferenceManager instance. There is no listener. newInstance only attaches an empty argument
 * bundle, the no-title style and cancelability.
 */
package tr.com.brisavo.hgs.ui.dialogfragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.LanguageAdapter
import tr.com.brisavo.hgs.util.LocalizationUtil

class SelectLanguageDialogFragment : BaseHgsDialog() {

    /**
     * Kept as a field, but only onCreateView in this class uses it.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.dialog_select_language, container, false)

        rootView.findViewById<ImageView>(R.id.imageViewCloseDialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@SelectLanguageDialogFragment.dismiss()
            }
        })

        val screenContext = context!!
        // The result is a pair; its first and second values go to the adapter in that order.
        val languageLists = LocalizationUtil.getLanguageLists(screenContext)

        rootView.findViewById<RecyclerView>(R.id.recyclerViewLanguages).layoutManager = LinearLayoutManager(screenContext, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the screen context, the PreferenceManager instance and both language
        // lists.
        rootView.findViewById<RecyclerView>(R.id.recyclerViewLanguages).adapter = LanguageAdapter(screenContext, PreferenceManager.getInstance(screenContext), languageLists.first, languageLists.second)

        sendScreenName("SelectLanguageDialogFragment")

        return rootView
    }

    companion object {
        fun newInstance(): SelectLanguageDialogFragment {
            val fragment = SelectLanguageDialogFragment()

            val args = Bundle()

            fragment.arguments = args
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_NoTitle)
            // Unlike the ticket and card dialogs, back press and outside taps also close it, as
            // well as the close icon.
            fragment.isCancelable = true

            return fragment
        }
    }
}
