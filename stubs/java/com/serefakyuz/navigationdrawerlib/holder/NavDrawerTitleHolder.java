// Stand-in for the app maker's navigation-drawer library (com.serefakyuz.navigationdrawerlib), which is
// not served: written from the app's calls (HomeActivity, NavigationDrawerAdapter, Toolbar, SubItemModel,
// BaseHGSActivity). The drawer's title row: login, register or the user's name.
package com.serefakyuz.navigationdrawerlib.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.serefakyuz.navigationdrawerlib.R;

public class NavDrawerTitleHolder extends RecyclerView.ViewHolder {

    public final ImageView imageViewProfilePhoto;
    public final TextView textViewLogin;
    public final TextView textViewRegister;
    public final View viewSeparator;
    public final TextView textViewUsername;

    public NavDrawerTitleHolder(View itemView) {
        super(itemView);
        imageViewProfilePhoto = itemView.findViewById(R.id.imageViewProfilePhoto);
        textViewLogin = itemView.findViewById(R.id.textView_login);
        textViewRegister = itemView.findViewById(R.id.textView_register);
        viewSeparator = itemView.findViewById(R.id.viewSeparator);
        textViewUsername = itemView.findViewById(R.id.textViewUsername);
    }
}
