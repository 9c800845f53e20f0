package tr.com.brisavo.hgs;

import android.os.Bundle;

import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.fragments.MainFragment;

/**
 * Home of a member logged in through the older version's login: shows MainFragment.
 */
public class MainActivity extends HgsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }
}
