// Stand-in for the app maker's navigation-drawer library (com.serefakyuz.navigationdrawerlib), which is
// not served: written from the app's calls (HomeActivity, NavigationDrawerAdapter, Toolbar, SubItemModel,
// BaseHGSActivity). Inflates a toolbar layout whose root is a support Toolbar.
package com.serefakyuz.navigationdrawerlib.holder;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class NavDrawerBaseToolbarHolder {

    public Toolbar toolbar;

    public NavDrawerBaseToolbarHolder(Context context, int layoutResId, ViewGroup root, boolean attachToRoot) {
        View view = LayoutInflater.from(context).inflate(layoutResId, root, attachToRoot);
        toolbar = (Toolbar) (attachToRoot ? root.getChildAt(root.getChildCount() - 1) : view);
        initToolbar(toolbar);
    }

    public abstract void initToolbar(View view);

    public abstract void setTitle(String title);

    public abstract void setTitle(int titleResId);
}
