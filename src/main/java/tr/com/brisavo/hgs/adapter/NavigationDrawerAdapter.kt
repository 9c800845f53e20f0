/*
 * Drives a library navigation drawer. The header shows login and register links or a personal
 * greeting, depending on whether a stored token exists. Item selection is kept exclusive. The
 * nested listener forwards header link taps to a SubItemClickListener.
 */
package tr.com.brisavo.hgs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.serefakyuz.navigationdrawerlib.adapter.BaseNavDrawerAdapter
import com.serefakyuz.navigationdrawerlib.holder.NavDrawerTitleHolder
import com.serefakyuz.navigationdrawerlib.listener.SubItemClickListener
import com.serefakyuz.navigationdrawerlib.model.NavigationDrawerItemModel

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.model.local.SubItemModel

class NavigationDrawerAdapter(
    var context: Context,
    var navigationDrawerItemModelList: List<NavigationDrawerItemModel<SubItemModel>>
) : BaseNavDrawerAdapter<SubItemModel>(context, navigationDrawerItemModelList) {

    override fun initTitle(holder: NavDrawerTitleHolder) {
        // An empty token is read as signed out. The user name is fetched in both branches, but
        // only the signed-in branch shows it.
        val token = PreferenceManager.getInstance(context.applicationContext).getToken()
        val name = PreferenceManager.getInstance(context.applicationContext).getUserData().user.name

        // Both branches set every header view's visibility, so the header always shows exactly one
        // of the two states.
        if (token.isEmpty()) {
            holder.textViewLogin.visibility = View.VISIBLE
            holder.textViewRegister.visibility = View.VISIBLE
            holder.viewSeparator.visibility = View.VISIBLE

            holder.textViewUsername.visibility = View.GONE

            holder.textViewLogin.setText(R.string.login)
            holder.textViewRegister.setText(R.string.signup)
        } else {
            holder.textViewLogin.visibility = View.GONE
            holder.textViewRegister.visibility = View.GONE
            holder.viewSeparator.visibility = View.GONE

            holder.textViewUsername.visibility = View.VISIBLE
            holder.textViewUsername.text = String.format(context.getString(R.string.hello_user), name)
        }
    }

    override fun getSubListItemView(
        parentId: String?, subItem: SubItemModel?,
        position: Int, parentPosition: Int, parent: ViewGroup?
    ): View {
        // attachToRoot is false, so the returned view is not added to parent here; subItem and the
        // positions do not change the result.
        return LayoutInflater.from(context).inflate(R.layout.item_nav_drawer_sub_list, parent, false)
    }

    /**
     * Leaves exactly one item selected: every flag is cleared first, then the one at position is
     * set. position must be a valid index into the base class list.
     */
    fun setItemSelected(position: Int) {
        mNavigationDrawerItemModelList.forEach {
            it.isSelected = false
        }
        mNavigationDrawerItemModelList[position].isSelected = true
    }

    class TitleViewClickListener(
        var subItemClickListener: SubItemClickListener<SubItemModel>,
        var holder: NavDrawerTitleHolder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // v!! throws on a null view; ids other than the two header links are ignored.
            when (v!!.id) {
                R.id.textView_login -> subItemClickListener.onLoginClicked(holder)
                R.id.textView_register -> subItemClickListener.onRegisterClicked(holder)
            }
        }
    }
}
