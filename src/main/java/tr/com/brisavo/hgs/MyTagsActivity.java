/*
 * Shows the member's saved labels in a list. MyLabels receives the list view, the user id stored
 * by DatabaseHandler and a handler. When MyLabels calls back with an adapter, the handler attaches
 * it to the list. The screen name is then sent to analytics.
 */
package tr.com.brisavo.hgs;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import tr.com.brisavo.core.DatabaseHandler;
import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.MyLabels;
import tr.com.brisavo.handlers.LabelsHandler;
import tr.com.brisavo.models.Label;
import tr.com.brisavo.utils.LabelListAdapter;

/**
 * The logged-in member's saved tags, loaded by core.MyLabels.
 */
public class MyTagsActivity extends HgsActivity {
    private ListView labelListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_label);
        labelListView = (ListView) findViewById(R.id.labelListView);
        new MyLabels(this, labelListView, new DatabaseHandler(this).getUserId(), new LabelsHandler() {
            @Override
            public void getResult(List<Label> labels, ListView listView, LabelListAdapter adapter) {
                listView.setAdapter(adapter);
            }
        });
        sendScreenName("Kayıtlı Etiketlerim");
    }
}
