/*
 * Builds the settings screen: a notification switch tied to the OneSignal subscription, a label
 * showing the selected language with a row that opens SelectLanguageDialogFragment, and the app
 * version text. onCreateView fills root first, and setSwitchButton and setCurrentLanguage both
 * read views from it, so they must run after the inflate.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.onesignal.OneSignal
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.dialogfragment.SelectLanguageDialogFragment
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.LocalizationUtil

class SettingsFragment : BaseNavigationFragment() {

    private lateinit var root: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        root = inflater.inflate(R.layout.fragment_settings, container, false)

        setSwitchButton()

        val textViewLanguage = root.findViewById<TextView>(R.id.textViewLanguage)
        setCurrentLanguage(textViewLanguage)

        root.findViewById<LinearLayout>(R.id.layoutLanguage).setOnClickListener {
            val fragment = SelectLanguageDialogFragment.newInstance()
            // The dialog is shown on the child fragment manager, tagged with the localized
            // language title.
            fragment.show(childFragmentManager, getString(R.string.title_language))
        }

        root.findViewById<TextView>(R.id.textViewVersion).text = String.format(
                getString(R.string.version_text),
                AppUtil.getAppVersionName(requireContext())
        )

        sendScreenName("Ayarlar")

        return root
    }

    private fun setSwitchButton() {
        // The initial state is set before the listener is attached, so loading it does not call
        // setSubscription.
        root.findViewById<Switch>(R.id.switchNotification).isChecked =
            OneSignal.getPermissionSubscriptionState().subscriptionStatus.subscribed

        // Each toggle initialises OneSignal with the current context and then sets the
        // subscription to the switch's new state.
        root.findViewById<Switch>(R.id.switchNotification).setOnCheckedChangeListener { _, isChecked ->

            OneSignal.startInit(context)

            isChecked.let {
                if (isChecked) {
                    OneSignal.setSubscription(true)
                } else {
                    OneSignal.setSubscription(false)
                }
            }
        }
    }

    /**
     * languages holds parallel lists, names first and codes second; the first code equal to the
     * stored language code as a string picks the name at the same index, so codes tr, en with
     * stored en show the second name. With no match the label keeps its layout text.
     */
    private fun setCurrentLanguage(textView: TextView) {

        val languages = LocalizationUtil.getLanguageLists(requireContext())

        val languageCodes = languages.second
        val languageNames = languages.first

        for (i in languageCodes.indices) {
            if (languageCodes[i] == PreferenceManager.getInstance(requireContext()).getSelectedLanguageCode().toString()) {
                textView.text = languageNames[i]
                break
            }
        }

    }

    companion object {

        @JvmStatic
        fun newInstance() = SettingsFragment().apply {
            arguments = Bundle()
        }
    }
}
