/*
 * Hosts the app's main screen inside a navigation drawer and swaps the content fragment for
 * whichever drawer row is chosen. Drawer rows are added in the same order as the PAGE_TYPE
 * constants, so a row's position doubles as its page type in onNavigationItemSelected, onShowAll
 * and the notify calls. Modules switched off in the stored init params, and pages that need a
 * signed-in user, are refused with a toast. Logging in appends a logout row at the end, and
 * logging out removes it again. Login, register and profile-update results refresh the drawer's
 * title row.
 */
package tr.com.brisavo.hgs.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.serefakyuz.navigationdrawerlib.holder.NavDrawerBaseToolbarHolder
import com.serefakyuz.navigationdrawerlib.holder.NavDrawerTitleHolder
import com.serefakyuz.navigationdrawerlib.model.AbstractSubItemModel
import com.serefakyuz.navigationdrawerlib.model.NavigationDrawerItemModel
import com.serefakyuz.navigationdrawerlib.ui.activity.BaseNavigationDrawerActivity

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.NavigationDrawerAdapter
import tr.com.brisavo.hgs.listener.ShowAllTicketsListener
import tr.com.brisavo.hgs.model.firebaseinit.InitParams
import tr.com.brisavo.hgs.model.local.SubItemModel
import tr.com.brisavo.hgs.ui.fragment.BaseHomeFragment
import tr.com.brisavo.hgs.ui.fragment.CreditCardsFragment
import tr.com.brisavo.hgs.ui.fragment.HomeFragmentFactory
import tr.com.brisavo.hgs.ui.fragment.NotificationManagementFragment
import tr.com.brisavo.hgs.ui.fragment.QueryKMFragment
import tr.com.brisavo.hgs.ui.fragment.QueryMTVFragment
import tr.com.brisavo.hgs.ui.fragment.QueryTrafficTicketFragment
import tr.com.brisavo.hgs.ui.fragment.SettingsFragment
import tr.com.brisavo.hgs.ui.fragment.SupportFragment
import tr.com.brisavo.hgs.ui.fragment.TicketsFragment
import tr.com.brisavo.hgs.ui.fragment.UndefinedUserHomeFragment
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.UserUtil

class HomeActivity : BaseNavigationDrawerActivity<SubItemModel>(), ShowAllTicketsListener {

    companion object {

        /**
         * Name of this class, for use as a log tag.
         */
        val TAG: String = HomeActivity::class.java.simpleName

        /**
         * Page types are also drawer row indices, so they must follow the add order in
         * initNavigationDrawer; for example, tickets is the sixth row added, which puts it at
         * index 5.
         */
        const val PAGE_TYPE_PROFILE = 0
        const val PAGE_TYPE_HOME = 1
        const val PAGE_TYPE_TRAFFIC_TICKET = 2
        const val PAGE_TYPE_MTV_QUERY = 3
        const val PAGE_TYPE_KM_QUERY = 4
        const val PAGE_TYPE_TICKETS = 5
        const val PAGE_TYPE_PAYMENT_MANAGEMENT = 6
        const val PAGE_TYPE_WARNING_MANAGEMENT = 7
        const val PAGE_TYPE_CUSTOMER_CARE = 8
        const val PAGE_TYPE_SETTINGS = 9
        const val PAGE_TYPE_LOGOUT = 10

        /**
         * Request codes that onActivityResult checks; any other code is passed on to the attached
         * fragments.
         */
        const val LOGIN_REQ_CODE = 1001
        const val REGISTER_REQ_CODE = 1002
        const val REQ_CODE_PROFILE_UPDATE = 1004

        private const val EXTRA_PAGE_TYPE = "page_type"

        /**
         * Opens this screen on the given page; onCreate falls back to PAGE_TYPE_HOME when the
         * extra is absent.
         */
        fun startActivity(context: Context, pageType: Int) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_PAGE_TYPE, pageType)

            context.startActivity(intent)
        }
    }

    /**
     * While true, onBackPressed does nothing, and that includes the back step inside goBack.
     */
    var isProcessing = false
    /**
     * Loaded in onCreate before the first navigation, because the module branches of
     * onNavigationItemSelected read it.
     */
    lateinit var initParams: InitParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored language code is applied before the layout is inflated.
        switchLanguage(PreferenceManager.getInstance(this).getSelectedLanguageCode())
        setContentView(R.layout.activity_base_navigation_drawer)

        initParams = PreferenceManager.getInstance(this).getInitParams()
        initNavigationDrawer()

        // The page type also serves as a list index, so it must be a row that exists; the logout
        // row at 10 exists only for signed-in users.
        val pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_HOME)
        // The row is highlighted only when navigation succeeded; a disabled module or a guest-only
        // page leaves nothing selected.
        if (onNavigationItemSelected(null, pageType)) {
            mNavigationDrawerItemModelList[pageType].isSelected = true
            mRecycerViewLeftDrawer.adapter!!.notifyItemChanged(pageType)
        }
    }

    /**
     * Each call builds a new factory from the preferences and returns the fragment together with
     * the title string used for it.
     */
    private fun getHomeFragment(): Pair<BaseHomeFragment, String> {
        val homeFragmentFactory = HomeFragmentFactory(PreferenceManager.getInstance(this))
        return homeFragmentFactory.getHomeFragment(this, this)
    }
    
    private fun showDisabledMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns false when the page is refused, so the caller leaves the row unselected.
     * PAGE_TYPE_PROFILE and unknown positions fall into the empty else branch and still return
     * true.
     */
    override fun onNavigationItemSelected(selectedView: View?, position: Int): Boolean {
        var result = true
        when (position) {
            PAGE_TYPE_HOME -> {
                val homeFragmentPair = getHomeFragment()
                replaceFragment(homeFragmentPair.first, homeFragmentPair.second, true)
            }
            PAGE_TYPE_TRAFFIC_TICKET -> {
                val trafficTicket = initParams.module.trafficTicket
                // The flag is compared with false, so only an explicit false blocks the module;
                // the message shown comes from the module's own settings.
                if (trafficTicket.isEnabled == false) {
                    result = false
                    showDisabledMessage(trafficTicket.getDisabledMessage(this))
                } else {
                    replaceFragment(QueryTrafficTicketFragment.newInstance(), resources.getString(R.string.menu_traffic_ticket_query), true)
                }

            }
            PAGE_TYPE_MTV_QUERY -> {
                val mtv = initParams.module.mtv
                if (mtv.isEnabled == false) {
                    result = false
                    showDisabledMessage(mtv.getDisabledMessage(this))
                } else {
                    replaceFragment(QueryMTVFragment.newInstance(), resources.getString(R.string.menu_mtv_query), true)
                }
            }
            PAGE_TYPE_KM_QUERY -> {
                val km = initParams.module.km
                if (km.isEnabled == false) {
                    result = false
                    showDisabledMessage(km.getDisabledMessage(this))
                } else {
                    replaceFragment(QueryKMFragment.newInstance(), resources.getString(R.string.menu_km_query), true)
                }
            }
            PAGE_TYPE_TICKETS -> {
                // A guest gets the not-logged-in toast, because true is passed, and gets false
                // back.
                result = !isGuest(true)
                if (result) {
                    replaceFragment(TicketsFragment.newInstance(), resources.getString(R.string.menu_tickets), true)
                }
            }
            PAGE_TYPE_PAYMENT_MANAGEMENT -> {
                result = !isGuest(true)
                if (result) {
                    replaceFragment(CreditCardsFragment.newInstance(), resources.getString(R.string.menu_payment_management), true)
                }
            }
            PAGE_TYPE_WARNING_MANAGEMENT -> {
                result = !isGuest(true)
                if (result) {
                    replaceFragment(NotificationManagementFragment.newInstance(), resources.getString(R.string.menu_warning_management), true)
                }
            }
            PAGE_TYPE_CUSTOMER_CARE -> {
                replaceFragment(SupportFragment.newInstance(), resources.getString(R.string.menu_customer_care), true)
            }
            PAGE_TYPE_SETTINGS -> {
                replaceFragment(SettingsFragment.newInstance(), resources.getString(R.string.menu_settings), true)
            }

            // Only shows a confirmation and returns true; the actual logout happens in the
            // positive button callback.
            PAGE_TYPE_LOGOUT -> {
                val alertDialog = AlertDialog.Builder(this)
                        .setTitle(getString(R.string.menu_logout))
                        .setMessage(getString(R.string.are_you_sure_logout))
                        .setPositiveButton(R.string.logout) { di, _ ->
                            mNavigationDrawerItemModelList.removeAt(PAGE_TYPE_LOGOUT)
                            // The logout row is removed at index PAGE_TYPE_LOGOUT, which holds
                            // only while it is the last row appended after the ten fixed ones.
                            mRecycerViewLeftDrawer.adapter!!.notifyItemRemoved(PAGE_TYPE_LOGOUT)
                            goBack(di)
                        }
                        .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }

                alertDialog.show()
            }
            else -> {

            }
        }

        return result
    }

    /**
     * Switches the drawer selection from home to tickets and opens the tickets page, unless the
     * user is a guest. Only the home row's flag is cleared, so selection state is correct only
     * when home was the selected row.
     */
    override fun onShowAll(showMessage: Boolean) {
        if (!isGuest(showMessage)) {
            mNavigationDrawerItemModelList[PAGE_TYPE_HOME].isSelected = false
            mNavigationDrawerItemModelList[PAGE_TYPE_TICKETS].isSelected = true
            mRecycerViewLeftDrawer.adapter!!.notifyItemChanged(PAGE_TYPE_TICKETS)
            mRecycerViewLeftDrawer.adapter!!.notifyItemChanged(PAGE_TYPE_HOME)
            replaceFragment(TicketsFragment.newInstance(), resources.getString(R.string.menu_tickets), true)
        }
    }

    /**
     * Dismisses the dialog, steps back, then clears all stored user data, so the title row redraws
     * as signed out and the signed-out home fragment is shown. If isProcessing is true the back
     * step is skipped, but the data is still cleared.
     */
    fun goBack(dialog: DialogInterface) {
        dialog.dismiss()
        onBackPressed()

        PreferenceManager.getInstance(this).clearAllUserData()
        notifyTitle()
        replaceFragment(UndefinedUserHomeFragment.newInstance(), resources.getString(R.string.menu_logout), true)
    }
    
    override fun onBackPressed() {
        if (isProcessing) {
            return
        }

        super.onBackPressed()
    }

    /**
     * The add order fixes each row's index and must match the PAGE_TYPE constants: the first row,
     * at index 0, is the profile/title row, followed by rows 1 to 9. The logout row is added as
     * index 10 only for users who are not guests.
     */
    override fun initNavigationDrawer() {
        addNavigationDrawerItems(R.drawable.upload_image, 0, R.color.common_text_color, R.color.colorAccent,
                getString(R.string.menu_home_title), "", 1, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_home, R.drawable.nav_drawer_home, R.color.common_text_color, R.color.colorAccent,
                getString(R.string.menu_home_title), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_traffic_ticket, R.drawable.nav_drawer_traffic_ticket, R.color.common_text_color,
                R.color.colorAccent, getString(R.string.menu_traffic_ticket_query), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_mtv_query, R.drawable.nav_drawer_mtv_query, R.color.common_text_color, R.color.colorAccent,
                getString(R.string.menu_mtv_query), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_km_query, R.drawable.nav_drawer_km_query, R.color.common_text_color, R.color.colorAccent,
                getString(R.string.menu_km_query), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_tickets, R.drawable.nav_drawer_tickets, R.color.common_text_color, R.color.colorAccent,
                getString(R.string.menu_tickets), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_payment_method, R.drawable.nav_drawer_payment_method, R.color.common_text_color,
                R.color.colorAccent, getString(R.string.menu_payment_management), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_warning_management, R.drawable.nav_drawer_warning_management, R.color.common_text_color,
                R.color.colorAccent, getString(R.string.menu_warning_management), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_customer_care, R.drawable.nav_drawer_customer_care, R.color.common_text_color, R.color.colorAccent,
                getString(R.string.menu_customer_care), "", 0, false, false, null)

        addNavigationDrawerItems(R.drawable.nav_drawer_settings, R.drawable.nav_drawer_settings, R.color.common_text_color, R.color.colorAccent,
                getString(R.string.menu_settings), "", 0, false, false, null)


        if (!isGuest(false)) {
            addNavigationDrawerItems(R.drawable.nav_drawer_logout, R.drawable.nav_drawer_logout, R.color.common_text_color, R.color.colorAccent,
                    getString(R.string.menu_logout), "", 0, false, false, null)
        }

        // The adapter is created only after every row is in the list.
        initRecyclerView()
    }

    override fun initToolbar(viewGroup: ViewGroup?) {
        // Requires a non-null container; the !! throws otherwise.
        val tb = Toolbar(this, R.layout.toolbar, viewGroup!!, false) as NavDrawerBaseToolbarHolder
        setToolbar(tb, viewGroup)
    }

    override fun initRecyclerView() {
        mRecycerViewLeftDrawer.layoutManager = LinearLayoutManager(this)
        // The adapter is given this activity's own item list, so later removeAt and add calls on
        // that list show up after the matching notify call.
        val adapter = NavigationDrawerAdapter(this, mNavigationDrawerItemModelList as List<NavigationDrawerItemModel<SubItemModel>>)
        mRecycerViewLeftDrawer.adapter = adapter
    }

    /**
     * Positions must not be null; each one is redrawn separately.
     */
    override fun notifyItems(positions: IntArray?) {
        for (position in positions!!) {
            mRecycerViewLeftDrawer.adapter!!.notifyItemChanged(position)
        }
    }

    /**
     * Index 0 is the profile/title row, which shows the user state after login, logout or a
     * profile update.
     */
    fun notifyTitle() {
        mRecycerViewLeftDrawer.adapter!!.notifyItemChanged(PAGE_TYPE_PROFILE)
    }

    override fun onItemExpanded(parent: View?, position: Int) {

    }

    override fun navigationDrawerClosed() {

    }

    override fun navigationDrawerOpened() {

    }

    override fun onSubItemClick(parentType: String?, subItem: AbstractSubItemModel?) {

    }

    /**
     * The result arrives in onActivityResult under LOGIN_REQ_CODE.
     */
    override fun onLoginClicked(holder: NavDrawerTitleHolder) {
        LoginActivity.startActivityForResult(this, LOGIN_REQ_CODE)
    }

    /**
     * The signup string resource is passed to SignupActivity together with REGISTER_REQ_CODE.
     */
    override fun onRegisterClicked(holder: NavDrawerTitleHolder?) {
        val registerUrl = getString(R.string.signup)
        SignupActivity.startActivityForResult(this, registerUrl, true, REGISTER_REQ_CODE)
    }

    /**
     * Asks for storage read access through Dexter. Only a grant calls startChooserIntent, a denial
     * does nothing, and when a rationale is due the request simply continues.
     */
    override fun onProfilePhotoClicked(holder: NavDrawerTitleHolder?) {
        Dexter.withActivity(this).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                startChooserIntent()
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse?) {}
            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) { token?.continuePermissionRequest() }

        }).check()
    }

    fun startChooserIntent() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are dropped before the request-code switch, so fragments
        // never receive them either.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            LOGIN_REQ_CODE -> {
                // getHomeFragment runs twice here, so the fragment and its title come from two
                // separate factory results.
                replaceFragment(getHomeFragment().first, getHomeFragment().second, true)

                // A guest's drawer has ten rows, so the appended logout row lands at index 10, the
                // PAGE_TYPE_LOGOUT position that notifyItemInserted names.
                addNavigationDrawerItems(R.drawable.nav_drawer_logout, R.drawable.nav_drawer_logout, R.color.common_text_color, R.color.colorAccent,
                        getString(R.string.menu_logout), "", 0, false, false, null)
                mRecycerViewLeftDrawer.adapter!!.notifyItemInserted(PAGE_TYPE_LOGOUT)
                notifyTitle()
            }

            REGISTER_REQ_CODE -> {
                replaceFragment(getHomeFragment().first, getHomeFragment().second, true)
                notifyTitle()
            }

            REQ_CODE_PROFILE_UPDATE -> {
                notifyTitle()
            }

            else -> {
                // Results this activity does not handle are forwarded to every fragment the
                // support fragment manager currently holds.
                supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
            }
        }
    }

    /**
     * The check is delegated to UserUtil; the toast appears only when the caller asks for it and
     * the user is a guest.
     */
    protected fun isGuest(showMessage: Boolean): Boolean {
        val isGuest = UserUtil.isGuest(this)
        if (isGuest && showMessage) {
            Toast.makeText(this, getString(R.string.not_loggedin_message), Toast.LENGTH_LONG).show()
        }

        return isGuest
    }

}
