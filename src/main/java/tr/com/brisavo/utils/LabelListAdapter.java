/*
 * Feeds Label items to an AdapterView. The type fixed at construction decides which fields fill
 * each row's title and detail, and the two-argument constructor picks TYPE_LOOKUP. Rows are
 * inflated only when no recycled view is given, and each row is refilled from the label at its
 * position.
 */
package tr.com.brisavo.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tr.com.brisavo.hgs.R;
import tr.com.brisavo.models.Label;

/**
 * Rows of tags: the products of a lookup (plate, status, class), or with TYPE_SAVED the member's
 * saved tags (nickname, status, balance).
 */
public class LabelListAdapter extends BaseAdapter {

    /**
     * Only TYPE_SAVED is tested for in getView, so any other value, not just TYPE_LOOKUP, produces
     * lookup rows.
     */
    public static final int TYPE_LOOKUP = 0;
    public static final int TYPE_SAVED = 1;

    private final Activity activity;
    private final List<Label> labels;
    /**
     * Fixed for the adapter's lifetime, so one list never mixes the two row styles.
     */
    private final int type;

    public LabelListAdapter(Activity activity, List<Label> labels) {
        this(activity, labels, TYPE_LOOKUP);
    }

    public LabelListAdapter(Activity activity, List<Label> labels, int type) {
        this.activity = activity;
        this.labels = labels;
        this.type = type;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Label getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.label_list_item, parent, false);
        Label label = getItem(position);
        TextView title = row.findViewById(R.id.labelTitle);
        TextView detail = row.findViewById(R.id.labelDetail);
        // Saved rows show the nickname and the balance. For example, a saleAmount of "120" makes
        // the detail end in "- 120 TL".
        if (type == TYPE_SAVED) {
            title.setText(label.getNickname());
            detail.setText(label.getProductStatus() + " - " + label.getSaleAmount() + " TL");
        } else {
            title.setText(label.getPlateNumber());
            // vehicleClass is an int, so a class of 2 reads "2. Sınıf", and a label that was never
            // given a class shows 0.
            detail.setText(label.getProductStatus() + " - " + label.getVehicleClass() + ". Sınıf");
        }
        return row;
    }
}
