package tr.com.brisavo.ui;

import android.app.Activity;

/** A plain activity that hosts the older version's MainFragment, whose own host is missing. */
public class TestHost extends Activity {
}
