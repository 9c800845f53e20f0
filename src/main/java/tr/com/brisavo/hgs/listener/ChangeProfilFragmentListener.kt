/*
 * Callback for switching to the profile screen that a ProfilFragmentType names.
 */
package tr.com.brisavo.hgs.listener

import tr.com.brisavo.hgs.adapter.ProfilFragmentType

interface ChangeProfilFragmentListener {
    fun onChangeProfilFragment(type: ProfilFragmentType)
}
