/*
 * Shows a version-check dialog with a title and message from the fragment arguments, a required OK
 * action and an optional "later" action. newInstance puts both strings into a Bundle and sets a
 * no-title style. The caller must assign positiveButtonClickListener before the view is created,
 * because onCreateView reads it.
 */
package tr.com.brisavo.hgs.ui.dialogfragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tr.com.brisavo.hgs.R

class VersionControlDialog : AppCompatDialogFragment() {

    /**
     * Reading this before it is assigned throws, so set it right after newInstance.
     */
    lateinit var positiveButtonClickListener: View.OnClickListener
    var negativeButtonClickListener: View.OnClickListener? = null

    companion object {
        val EXTRA_TITLE = "title"
        val EXTRA_MESSAGE = "message"

        /**
         * Create the dialog only through this method, because onCreateView uses arguments!! and
         * fails without a Bundle.
         */
        fun newInstance(title: String, message: String): VersionControlDialog {
            val dialog = VersionControlDialog()
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE,title)
            bundle.putString(EXTRA_MESSAGE, message)
            dialog.arguments = bundle
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_NoTitle)
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_version_control, container, false)

        val textViewTitle = view.findViewById<TextView>(R.id.textViewDialogTitle)
        textViewTitle.text = arguments!!.getString(EXTRA_TITLE)
        val textViewDesc = view.findViewById<TextView>(R.id.textViewExplanation)
        textViewDesc.text = arguments!!.getString(EXTRA_MESSAGE)

        // A null listener means the dialog offers no "later" choice, so that view is hidden.
        if (negativeButtonClickListener == null) {
            val textLater = view.findViewById<TextView>(R.id.textViewLater)
            textLater.visibility = View.GONE
        }

        val textViewOk = view.findViewById<TextView>(R.id.textViewOk)
        textViewOk.setOnClickListener(positiveButtonClickListener)

        val textViewLater = view.findViewById<TextView>(R.id.textViewLater)
        // When the listener is null, this clears any click handling on the hidden view.
        textViewLater.setOnClickListener(negativeButtonClickListener)


        return view
    }
}
