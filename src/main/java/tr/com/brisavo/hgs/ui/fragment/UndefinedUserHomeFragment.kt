/*
 * Shows the home screen for a visitor who is not signed in. It inflates a layout with login and
 * register links, and each link opens its activity with a request code from TabActivity. On each
 * view creation it also sets up OneSignal for a guest and reports the screen name.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.onesignal.OneSignal

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.activity.LoginActivity
import tr.com.brisavo.hgs.ui.activity.SignupActivity
import tr.com.brisavo.hgs.ui.activity.TabActivity
import tr.com.brisavo.hgs.util.OneSignalUtil

class UndefinedUserHomeFragment : BaseHomeFragment(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inherited root is assigned before the base onCreateView runs, so the base class can
        // use it when it builds the returned view.
        root = inflater.inflate(R.layout.fragment_undefined_user_home, container, false)

        root.findViewById<TextView>(R.id.textViewLogin).setOnClickListener(this)
        root.findViewById<TextView>(R.id.textViewRegister).setOnClickListener(this)

        sendAnalyticsData()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initViews() { }

    override fun onClick(v: View?) {

        // A null view throws here, since the id is read through a non-null assertion.
        when (v!!.id) {
            // Signup gets the signup title, a true flag and the register request code. Login gets
            // only the login request code.
            R.id.textViewRegister -> SignupActivity.startActivityForResult(context!!, getString(R.string.signup), true, TabActivity.REGISTER_REQ_CODE)
            R.id.textViewLogin -> LoginActivity.startActivityForResult(context!!, TabActivity.LOGIN_REQ_CODE)
        }

    }

    /**
     * Runs on every onCreateView, so the OneSignal setup and the screen-name report repeat each
     * time the view is rebuilt.
     */
    private fun sendAnalyticsData() {
        // Logs OneSignal output to logcat at debug level and turns off its on-screen alert
        // messages.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE)
        OneSignal.setSubscription(true)
        OneSignal.enableSound(true)
        OneSignalUtil.sendGuestParameters(false)
        OneSignal.deleteTags("[is_guest, is_member, fullname, username]")
        sendScreenName("Anasayfa (Misafir)")
    }

    companion object {
        @JvmStatic
        fun newInstance(): UndefinedUserHomeFragment {
            return UndefinedUserHomeFragment().apply {
                // Sets an empty Bundle so that arguments is non-null when onCreate runs.
                arguments = Bundle()
            }
        }
    }

}
