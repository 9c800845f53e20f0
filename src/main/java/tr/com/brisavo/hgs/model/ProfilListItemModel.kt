package tr.com.brisavo.hgs.model

import tr.com.brisavo.hgs.adapter.ProfilFragmentType

/**
 * One profile menu row: its label, image resource id and target screen type.
 */
data class ProfilListItemModel(
    val itemName: String,
    val imageResource: Int,
    val type: ProfilFragmentType
)
