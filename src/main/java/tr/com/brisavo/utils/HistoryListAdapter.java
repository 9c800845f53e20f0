/*
 * Feeds a list of HistoryLoad entries to an AdapterView through BaseAdapter. The count and the
 * items come straight from the list, and the id is the position. A row is inflated only when no
 * recycled view is passed in, and it is then filled with the tag, the date and the price.
 */
package tr.com.brisavo.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tr.com.brisavo.hgs.R;
import tr.com.brisavo.models.HistoryLoad;

/**
 * Rows of balance loads: the tag, the date and the amount.
 */
public class HistoryListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Stored by reference, not copied, so the adapter reads whatever the caller's list holds at
     * each call.
     */
    private final List<HistoryLoad> loads;

    public HistoryListAdapter(Activity activity, List<HistoryLoad> loads) {
        this.activity = activity;
        this.loads = loads;
    }

    @Override
    public int getCount() {
        return loads.size();
    }

    @Override
    public HistoryLoad getItem(int position) {
        return loads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list's order or size
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new one is inflated without attaching it, because the
        // AdapterView attaches the returned view itself.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.history_list_item, parent, false);
        HistoryLoad load = getItem(position);
        ((TextView) row.findViewById(R.id.historyTag)).setText(load.getHgsId());
        ((TextView) row.findViewById(R.id.historyDate)).setText(load.getCreated());
        ((TextView) row.findViewById(R.id.historyPrice)).setText(load.getPrice() + " TL");
        return row;
    }
}
