// Stand-in for the app maker's navigation-drawer library (com.serefakyuz.navigationdrawerlib), which is
// not served: written from the app's calls (HomeActivity, NavigationDrawerAdapter, Toolbar, SubItemModel,
// BaseHGSActivity). What the drawer's rows report to their activity.
package com.serefakyuz.navigationdrawerlib.listener;

import com.serefakyuz.navigationdrawerlib.holder.NavDrawerTitleHolder;
import com.serefakyuz.navigationdrawerlib.model.AbstractSubItemModel;

public interface SubItemClickListener<T extends AbstractSubItemModel> {
    void onSubItemClick(String parentType, AbstractSubItemModel subItem);

    void onLoginClicked(NavDrawerTitleHolder holder);

    void onRegisterClicked(NavDrawerTitleHolder holder);

    void onProfilePhotoClicked(NavDrawerTitleHolder holder);
}
