// Stand-in for the app maker's navigation-drawer library (com.serefakyuz.navigationdrawerlib), which is
// not served: written from the app's calls (HomeActivity, NavigationDrawerAdapter, Toolbar, SubItemModel,
// BaseHGSActivity). Binds the title row and the item rows; a tap on an item goes to the activity.
package com.serefakyuz.navigationdrawerlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.serefakyuz.navigationdrawerlib.R;
import com.serefakyuz.navigationdrawerlib.holder.NavDrawerTitleHolder;
import com.serefakyuz.navigationdrawerlib.listener.SubItemClickListener;
import com.serefakyuz.navigationdrawerlib.model.AbstractSubItemModel;
import com.serefakyuz.navigationdrawerlib.model.NavigationDrawerItemModel;
import com.serefakyuz.navigationdrawerlib.ui.activity.BaseNavigationDrawerActivity;

import java.util.List;

public abstract class BaseNavDrawerAdapter<T extends AbstractSubItemModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<NavigationDrawerItemModel<T>> mNavigationDrawerItemModelList;

    public BaseNavDrawerAdapter(Context context, List<NavigationDrawerItemModel<T>> navigationDrawerItemModelList) {
        mContext = context;
        mNavigationDrawerItemModelList = navigationDrawerItemModelList;
    }

    public abstract void initTitle(NavDrawerTitleHolder holder);

    public abstract View getSubListItemView(String parentId, T subItem, int position, int parentPosition, ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        return mNavigationDrawerItemModelList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mNavigationDrawerItemModelList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NavigationDrawerItemModel.TYPE_TITLE) {
            return new NavDrawerTitleHolder(inflater.inflate(R.layout.nav_drawer_title, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.nav_drawer_item, parent, false)) { };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        NavigationDrawerItemModel<T> item = mNavigationDrawerItemModelList.get(position);
        if (holder instanceof NavDrawerTitleHolder) {
            final NavDrawerTitleHolder titleHolder = (NavDrawerTitleHolder) holder;
            final SubItemClickListener<T> listener = (SubItemClickListener<T>) mContext;
            titleHolder.imageViewProfilePhoto.setImageResource(item.getIconResId());
            titleHolder.textViewLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoginClicked(titleHolder);
                }
            });
            titleHolder.textViewRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRegisterClicked(titleHolder);
                }
            });
            titleHolder.imageViewProfilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProfilePhotoClicked(titleHolder);
                }
            });
            initTitle(titleHolder);
            return;
        }
        ImageView icon = holder.itemView.findViewById(R.id.imageViewNavDrawerItem);
        TextView title = holder.itemView.findViewById(R.id.textViewNavDrawerItem);
        icon.setImageResource(item.getIconResId());
        title.setText(item.getTitle());
        title.setTextColor(mContext.getResources().getColor(item.getTextColorResId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNavigationDrawerActivity<?>) mContext).selectNavigationItem(v, holder.getAdapterPosition());
            }
        });
    }
}
