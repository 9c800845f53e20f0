// Stand-in for the app maker's navigation-drawer library (com.serefakyuz.navigationdrawerlib), which is
// not served: written from the app's calls (HomeActivity, NavigationDrawerAdapter, Toolbar, SubItemModel,
// BaseHGSActivity). Switches the resources of the activity to the given locale.
package com.serefakyuz.navigationdrawerlib.ui.activity;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public abstract class LanguageSwitcherActivity extends AppCompatActivity {

    public void switchLanguage(Locale locale) {
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
