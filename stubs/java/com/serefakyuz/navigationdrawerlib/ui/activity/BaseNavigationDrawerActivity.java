// Stand-in for the app maker's navigation-drawer library (com.serefakyuz.navigationdrawerlib), which is
// not served: written from the app's calls (HomeActivity, NavigationDrawerAdapter, Toolbar, SubItemModel,
// BaseHGSActivity). A drawer beside a content area; the subclass fills the drawer and
// answers the item taps with the fragment to show.
package com.serefakyuz.navigationdrawerlib.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.serefakyuz.navigationdrawerlib.R;
import com.serefakyuz.navigationdrawerlib.holder.NavDrawerBaseToolbarHolder;
import com.serefakyuz.navigationdrawerlib.listener.SubItemClickListener;
import com.serefakyuz.navigationdrawerlib.model.AbstractSubItemModel;
import com.serefakyuz.navigationdrawerlib.model.NavigationDrawerItemModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavigationDrawerActivity<T extends AbstractSubItemModel> extends LanguageSwitcherActivity
        implements SubItemClickListener<T> {

    protected List<NavigationDrawerItemModel<T>> mNavigationDrawerItemModelList = new ArrayList<>();
    protected RecyclerView mRecycerViewLeftDrawer;
    protected DrawerLayout mDrawerLayout;
    private NavDrawerBaseToolbarHolder toolbarHolder;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mRecycerViewLeftDrawer = findViewById(R.id.recyclerViewLeftDrawer);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                navigationDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                navigationDrawerClosed();
            }
        });
        initToolbar((ViewGroup) findViewById(R.id.layoutDrawerContent));
    }

    protected abstract void initToolbar(ViewGroup viewGroup);

    protected abstract void initNavigationDrawer();

    protected abstract void initRecyclerView();

    protected abstract void notifyItems(int[] positions);

    protected abstract boolean onNavigationItemSelected(View selectedView, int position);

    protected abstract void onItemExpanded(View parent, int position);

    protected abstract void navigationDrawerClosed();

    protected abstract void navigationDrawerOpened();

    protected void setToolbar(NavDrawerBaseToolbarHolder toolbarHolder, ViewGroup viewGroup) {
        this.toolbarHolder = toolbarHolder;
        viewGroup.addView(toolbarHolder.toolbar, 0);
        setSupportActionBar(toolbarHolder.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void addNavigationDrawerItems(int iconResId, int selectedIconResId, int textColorResId, int selectedTextColorResId,
                                            String title, String parentId, int type, boolean selected, boolean expanded,
                                            List<T> subItems) {
        mNavigationDrawerItemModelList.add(new NavigationDrawerItemModel<>(iconResId, selectedIconResId, textColorResId,
                selectedTextColorResId, title, parentId, type, selected, expanded, subItems));
    }

    /** Called by the drawer's adapter when a row is tapped. */
    public void selectNavigationItem(View view, int position) {
        if (onNavigationItemSelected(view, position) && position < mNavigationDrawerItemModelList.size()) {
            for (NavigationDrawerItemModel<T> item : mNavigationDrawerItemModelList) {
                item.setSelected(false);
            }
            mNavigationDrawerItemModelList.get(position).setSelected(true);
            mRecycerViewLeftDrawer.getAdapter().notifyDataSetChanged();
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    protected void replaceFragment(Fragment fragment, String title, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, fragment, title);
        if (addToBackStack) transaction.addToBackStack(title);
        transaction.commit();
        if (toolbarHolder != null) toolbarHolder.setTitle(title);
    }
}
