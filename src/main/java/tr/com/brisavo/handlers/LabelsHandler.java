/*
 * Callback contract: subclasses receive loaded labels together with the list view and adapter that
 * show them.
 */
package tr.com.brisavo.handlers;

import android.widget.ListView;

import java.util.List;

import tr.com.brisavo.models.Label;
import tr.com.brisavo.utils.LabelListAdapter;

public abstract class LabelsHandler {
	
	public abstract void getResult(List<Label> labels, ListView listView, LabelListAdapter adapter);
	
}
