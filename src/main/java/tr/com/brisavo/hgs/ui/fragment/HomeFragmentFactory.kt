/*
 * Chooses the home screen by login state: with no stored token it returns the guest home fragment,
 * otherwise the signed-in one wired to the given see-all listener, each paired with the same home
 * menu title.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.content.Context
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.listener.ShowAllTicketsListener

class HomeFragmentFactory(var preferenceManager: PreferenceManager) {

    fun getHomeFragment(context: Context,
                        showAllTicketsListener: ShowAllTicketsListener): Pair<BaseHomeFragment, String> {

        return if (preferenceManager.getToken().isEmpty()) {
            Pair(UndefinedUserHomeFragment.newInstance(), context.getString(R.string.menu_home_title))
        } else {
            Pair(DefinedUserHomeFragment.newInstance(showAllTicketsListener), context.getString(R.string.menu_home_title))
        }
    }
}
