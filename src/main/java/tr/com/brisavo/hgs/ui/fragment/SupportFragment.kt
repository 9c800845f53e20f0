/*
 * Shows a support screen with three tappable rows, each opening its own activity: a support form,
 * a contact screen, or an in-app web page for the FAQ. The fragment registers itself as the click
 * listener for all three rows in onCreateView, so onClick dispatches only on the tapped view's id.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.activity.ContactActivity
import tr.com.brisavo.hgs.ui.activity.SupportFormActivity
import tr.com.brisavo.hgs.ui.activity.WebViewActivity

class SupportFragment : BaseNavigationFragment(), View.OnClickListener {

    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_support, container, false)

        rootView.findViewById<LinearLayout>(R.id.layoutSupport).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.layoutContact).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.layoutFAQ).setOnClickListener(this)

        sendScreenName("Müşteri Hizmetleri")

        return rootView
    }

    /**
     * A view id other than the three registered rows falls through the when with no effect. The
     * FAQ branch reads its URL from the init parameters held by PreferenceManager at the moment of
     * the tap.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layoutSupport -> {
                SupportFormActivity.startActivity(context!!)
            }
            R.id.layoutContact -> {
                ContactActivity.startActivity(context!!)
            }
            R.id.layoutFAQ -> {
                WebViewActivity.startActivity(context!!,
                        getString(R.string.faq),
                        PreferenceManager.getInstance(context!!).getInitParams().link.faq)
            }
        }

    }

    companion object {

        @JvmStatic
        fun newInstance(): SupportFragment {
            return SupportFragment()
        }
    }
}
