/*
 * Adds a title to a navigation drawer sub-item. The selection state stays with the library's base
 * class.
 */
package tr.com.brisavo.hgs.model.local

import com.serefakyuz.navigationdrawerlib.model.AbstractSubItemModel

class SubItemModel(var title: String) : AbstractSubItemModel() {

  /**
   * Only calls the base implementation, so selection behaves exactly as the library defines it.
   */
  override fun isSelected() = super.isSelected()

  override fun setSelected(isSelected: Boolean) = super.setSelected(isSelected)

}
