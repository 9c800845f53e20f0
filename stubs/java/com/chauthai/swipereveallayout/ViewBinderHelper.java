// Stand-in for com.chauthai:swipe-reveal-layout, which is not served: written from the app's calls
// (CardListAdapter). Keeps each row's open state by its id while rows are recycled.
package com.chauthai.swipereveallayout;

import java.util.HashSet;
import java.util.Set;

public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.setOnOpenChangeListener(null);
        if (openIds.contains(id)) layout.open(false); else layout.close(false);
        layout.setOnOpenChangeListener(new SwipeRevealLayout.OnOpenChangeListener() {
            @Override
            public void onOpenChanged(boolean opened) {
                if (opened) openIds.add(id); else openIds.remove(id);
            }
        });
    }
}
