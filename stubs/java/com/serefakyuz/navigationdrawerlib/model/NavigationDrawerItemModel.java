// Stand-in for the app maker's navigation-drawer library (com.serefakyuz.navigationdrawerlib), which is
// not served: written from the app's calls (HomeActivity, NavigationDrawerAdapter, Toolbar, SubItemModel,
// BaseHGSActivity). One drawer row: type 1 is the title row, 0 an item.
package com.serefakyuz.navigationdrawerlib.model;

import java.util.List;

public class NavigationDrawerItemModel<T extends AbstractSubItemModel> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_TITLE = 1;

    private final int iconResId;
    private final int selectedIconResId;
    private final int textColorResId;
    private final int selectedTextColorResId;
    private final String title;
    private final String parentId;
    private final int type;
    private boolean selected;
    private boolean expanded;
    private final List<T> subItems;

    public NavigationDrawerItemModel(int iconResId, int selectedIconResId, int textColorResId, int selectedTextColorResId,
                                     String title, String parentId, int type, boolean selected, boolean expanded,
                                     List<T> subItems) {
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.textColorResId = textColorResId;
        this.selectedTextColorResId = selectedTextColorResId;
        this.title = title;
        this.parentId = parentId;
        this.type = type;
        this.selected = selected;
        this.expanded = expanded;
        this.subItems = subItems;
    }

    public int getIconResId() {
        return selected && selectedIconResId != 0 ? selectedIconResId : iconResId;
    }

    public int getTextColorResId() {
        return selected ? selectedTextColorResId : textColorResId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
