/*
 * Supplies the five main-screen tabs to a pager: HGS, MTV query, KM query, traffic ticket query
 * and profile. Pages 0 and 4 are chosen from mutable state: ticketsFragmentWillShow and the saved
 * token decide the HGS page, and currentProfileFragmentType decides the profile page. Changing
 * those fields takes effect only the next time the pager asks getItem for that position.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.listener.ChangeProfilFragmentListener
import tr.com.brisavo.hgs.listener.ShowAllTicketsListener
import tr.com.brisavo.hgs.ui.fragment.CreditCardsFragment
import tr.com.brisavo.hgs.ui.fragment.DefinedUserHomeFragment
import tr.com.brisavo.hgs.ui.fragment.NotificationManagementFragment
import tr.com.brisavo.hgs.ui.fragment.ProfileFragment
import tr.com.brisavo.hgs.ui.fragment.QueryKMFragment
import tr.com.brisavo.hgs.ui.fragment.QueryMTVFragment
import tr.com.brisavo.hgs.ui.fragment.QueryTrafficTicketFragment
import tr.com.brisavo.hgs.ui.fragment.SettingsFragment
import tr.com.brisavo.hgs.ui.fragment.SupportFragment
import tr.com.brisavo.hgs.ui.fragment.TicketsFragment
import tr.com.brisavo.hgs.ui.fragment.UndefinedUserHomeFragment

/**
 * Adapter which orders the view of each tab on main screen
 */

class TabPageAdapter(
    fm: FragmentManager,
    private val context: Context,
    private val showAllTicketsListener: ShowAllTicketsListener,
    private val changeProfilFragmentListener: ChangeProfilFragmentListener
) :
    FragmentStatePagerAdapter(fm) {

    /**
     * When true, position 0 shows the tickets list instead of either home page, whatever the login
     * state.
     */
    var ticketsFragmentWillShow = false

    /**
     * Chooses which profile sub-screen position 4 builds; it starts at the main profile menu.
     */
    var currentProfileFragmentType: ProfilFragmentType = ProfilFragmentType.PROFILE_MAIN

    /**
     * Each call builds a new fragment instance; any position outside 0 to 4 falls back to the KM
     * query page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> getHGSFragment()
            1 -> QueryMTVFragment.newInstance()
            2 -> QueryKMFragment.newInstance()
            3 -> QueryTrafficTicketFragment.newInstance()
            4 -> getProfilFragment(currentProfileFragmentType)
            else -> QueryKMFragment.newInstance()
        }
    }

    /**
     * Must match the positions 0 to 4 that getItem and getPageTitle handle.
     */
    override fun getCount(): Int {
        return 5
    }

    /**
     * Returns null for any position outside 0 to 4.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.tab_hgs_query)
            1 -> context.getString(R.string.tab_mtv_query)
            2 -> context.getString(R.string.tab_km_query)
            3 -> context.getString(R.string.tab_traffice_ticket_query)
            4 -> context.getString(R.string.tab_profil)
            else -> null
        }
    }

    /**
     * The order of checks matters: the tickets flag wins first. After that, an empty saved token
     * gives the undefined-user home, and any other token gives the defined-user home, which
     * receives the tickets listener.
     */
    fun getHGSFragment(): Fragment {
        return if (ticketsFragmentWillShow) {
            TicketsFragment.newInstance()
        } else if (PreferenceManager.getInstance(context).getToken().isEmpty()) {
            UndefinedUserHomeFragment.newInstance()
        } else {
            DefinedUserHomeFragment.newInstance(showAllTicketsListener)
        }
    }

    /**
     * Only the main profile page receives the change listener. Any type not listed falls back to
     * the main profile page.
     */
    fun getProfilFragment(type: ProfilFragmentType): Fragment {
        return when (type) {
            ProfilFragmentType.PROFILE_MAIN -> ProfileFragment.newInstance(
                changeProfilFragmentListener
            )
            ProfilFragmentType.CREDIT_CARDS -> CreditCardsFragment.newInstance()
            ProfilFragmentType.NOTIFICATIONS_MANAGEMENT -> NotificationManagementFragment.newInstance()
            ProfilFragmentType.SUPPORT -> SupportFragment.newInstance()
            ProfilFragmentType.SETTINGS -> SettingsFragment.newInstance()
            else -> ProfileFragment.newInstance(changeProfilFragmentListener)
        }
    }
}
