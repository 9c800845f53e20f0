/*
 * Non-cancelable progress dialog with a fixed title and explanation text. newInstance sets an
 * empty argument bundle, the no-title style and turns off cancelling. The show overload adds the
 * dialog under an empty tag, so the caller only has to pass a FragmentManager.
 */
package tr.com.brisavo.hgs.ui.dialogfragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import tr.com.brisavo.hgs.R

class CommonProgressDialog : AppCompatDialogFragment() {

    companion object {
        fun newInstance(): CommonProgressDialog {
            val dialog = CommonProgressDialog()
            val mArgs = Bundle()
            dialog.arguments = mArgs
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_NoTitle)
            // The back key cannot close it, so the code that shows it has to dismiss it.
            dialog.isCancelable = false
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_common_progress, container, false)
        val dialogTitleTextView = rootView.findViewById<TextView>(R.id.textViewDialogTitle)
        // Both texts are fixed strings, not resources, so they do not change with the device
        // language.
        dialogTitleTextView.text = "Lütfen Bekleyiniz"
        val explanationTextView = rootView.findViewById<TextView>(R.id.textViewExplanation)
        explanationTextView.text = "İşleminiz yapılıyor"
        return rootView
    }

    fun show(supportFragmentManager: FragmentManager) {
        // The inherited show commits a fragment transaction, so the dialog appears after the
        // transaction runs, not at once.
        super.show(supportFragmentManager, "")
    }
}
