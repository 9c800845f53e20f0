package tr.com.brisavo.core;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tr.com.brisavo.hgs.application.HgsApplication;

/**
 * Base of the screens: the action bar's up button and the screen names sent to analytics.
 */
public class HgsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, true);
    }

    /**
     * @param showHomeAsUp whether the action bar shows the up button, which closes the screen
     */
    protected void onCreate(Bundle savedInstanceState, boolean showHomeAsUp) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendScreenName(String screenName) {
        Tracker tracker = HgsApplication.getTracker(this);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
