/*
 * Builds the profile tab's menu as a RecyclerView list whose entries depend on isGuest, and routes
 * taps to the login or signup screens, a logout dialog, or a ChangeProfilFragmentListener.
 * initRecyclerView rebuilds profilList from scratch and attaches a fresh adapter each time it
 * runs. logOut clears stored user data and then calls initRecyclerView again to rebuild the list.
 * onCreateView must set root and recyclerProfile before initRecyclerView runs, because it reads
 * both.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.ProfilFragmentType
import tr.com.brisavo.hgs.adapter.ProfileFragmentAdapter
import tr.com.brisavo.hgs.listener.ChangeProfilFragmentListener
import tr.com.brisavo.hgs.model.ProfilListItemModel
import tr.com.brisavo.hgs.ui.activity.LoginActivity
import tr.com.brisavo.hgs.ui.activity.SignupActivity
import tr.com.brisavo.hgs.ui.activity.TabActivity

class ProfileFragment : BaseNavigationFragment(), View.OnClickListener {

    private lateinit var recyclerProfile: RecyclerView
    private lateinit var root: View
    private lateinit var changeProfilFragmentListener: ChangeProfilFragmentListener

    /**
     * Each rebuild replaces this list with a new one rather than clearing it, and the new adapter
     * gets the new list.
     */
    var profilList = ArrayList<ProfilListItemModel>()

    companion object {

        @JvmStatic
        fun newInstance(profilFragmentListener: ChangeProfilFragmentListener) =
                ProfileFragment().apply {
                    // The bundle stays empty. The listener lives only in the field assigned below,
                    // so only instances made here have it set before onCreate.
                    val args = Bundle()
                    this.changeProfilFragmentListener=profilFragmentListener
                    arguments = args
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment that the system recreates is not built by newInstance; its activity is the listener.
        if (!::changeProfilFragmentListener.isInitialized) changeProfilFragmentListener = activity as ChangeProfilFragmentListener
        arguments
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        root = inflater.inflate(R.layout.fragment_profile, container, false)
        recyclerProfile = root.findViewById(R.id.recyclerProfile)

        // Must follow the two assignments above, since the guest branch looks up the login views
        // through root.
        initRecyclerView()
        sendScreenName("Profile Fragment")
        return root
    }

    override fun onClick(v: View?) {
        // Only the login and register text views register this fragment as their click listener,
        // and only in initRecyclerView's guest branch.
        when(v!!.id) {
            R.id.textViewLoginProfile -> {
                // The result comes back under TabActivity's request code. context!! requires the
                // fragment to be attached.
                LoginActivity.startActivityForResult(context!!, TabActivity.LOGIN_REQ_CODE)
            }
            R.id.textViewRegisterProfile -> {
                SignupActivity.startActivityForResult(context!!, getString(R.string.signup), true, TabActivity.REGISTER_REQ_CODE)
            }
        }
    }

    fun initRecyclerView() {
        recyclerProfile.layoutManager = LinearLayoutManager(context!!)
        profilList = ArrayList<ProfilListItemModel>()
        // When isGuest(false) is false the list has six rows: profile, payment, warnings, support,
        // settings and logout. When it is true, only support and settings appear, and the login
        // layout is shown instead.
        if(!isGuest(false)){
            profilList.add(ProfilListItemModel(getString(R.string.title_profile), R.drawable.nav_drawer_profil, ProfilFragmentType.PROFILE_DETAILS))
            profilList.add(ProfilListItemModel(getString(R.string.menu_payment_management), R.drawable.nav_drawer_wallet_management, ProfilFragmentType.CREDIT_CARDS))
            profilList.add(ProfilListItemModel(getString(R.string.menu_warning_management), R.drawable.nav_drawer_warning_management, ProfilFragmentType.NOTIFICATIONS_MANAGEMENT))
        }
        profilList.add(ProfilListItemModel(getString(R.string.menu_customer_care), R.drawable.nav_drawer_customer_care, ProfilFragmentType.SUPPORT))
        profilList.add(ProfilListItemModel(getString(R.string.menu_settings), R.drawable.nav_drawer_settings, ProfilFragmentType.SETTINGS))
        if(!isGuest(false))
            profilList.add(ProfilListItemModel(getString(R.string.menu_logout), R.drawable.nav_drawer_logout, ProfilFragmentType.LOGOUT))
        else
        {
            // This branch only ever makes the layout visible. Nothing here hides it again.
            val loginLayout = root.findViewById<LinearLayout>(R.id.profile_login_layout)
            loginLayout.visibility = View.VISIBLE
            val loginTextView = root.findViewById<TextView>(R.id.textViewLoginProfile)
            loginTextView.setOnClickListener(this)
            val registerTextView = root.findViewById<TextView>(R.id.textViewRegisterProfile)
            registerTextView.setOnClickListener(this)
        }

        // Every call creates a new adapter, whose lambda sends each tapped row to itemClicked.
        recyclerProfile.adapter = ProfileFragmentAdapter(profilList, context!!) { item -> itemClicked(item) }
    }

    private fun itemClicked(item: ProfilListItemModel){
        // Only profile details and logout are handled here. Every other type, such as
        // CREDIT_CARDS, SUPPORT or SETTINGS, falls through to the listener.
        if(item.type == ProfilFragmentType.PROFILE_DETAILS) {
            if (!isGuest(true))
                SignupActivity.startActivity(context!!, getString(R.string.title_profile), false)
        }
        else if(item.type == ProfilFragmentType.LOGOUT) {
            if (!isGuest(true)) {
                AlertDialog.Builder(context!!)
                        .setTitle(getString(R.string.menu_logout))
                        .setMessage(getString(R.string.are_you_sure_logout))
                        .setPositiveButton(R.string.logout) { dialog, which ->
                            logOut(dialog)
                        }
                        .setNegativeButton(R.string.cancel) { dialog, which ->
                            dialog.dismiss()
                        }.show()
            }
        }else {
            // The listener comes either from newInstance or from the activity fallback in
            // onCreate.
            changeProfilFragmentListener.onChangeProfilFragment(item.type)
        }
    }

    fun logOut(dialog: DialogInterface) {
        dialog.dismiss()
        // User data is cleared before the rebuild, so initRecyclerView's isGuest checks run after
        // the data is gone.
        PreferenceManager.getInstance(context!!).clearAllUserData()
        initRecyclerView()
        // Calls notifyDataSetChanged on the adapter that initRecyclerView has just attached.
        recyclerProfile.adapter!!.notifyDataSetChanged()
    }
}
