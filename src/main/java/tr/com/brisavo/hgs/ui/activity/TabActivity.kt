/*
 * Hosts a five-tab pager whose pages come from TabPageAdapter, and chooses the first page from an
 * intent extra. Fragments report back through the two listener interfaces, which set flags on the
 * adapter and then call setupViewPager so the pager asks the adapter for fresh pages. Back presses
 * undo those flags before leaving the screen. setupViewPager must run before
 * setNavigationIfNotifClicked, since that method uses mViewPager.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.adapter.ProfilFragmentType
import tr.com.brisavo.hgs.adapter.TabPageAdapter
import tr.com.brisavo.hgs.listener.ChangeProfilFragmentListener
import tr.com.brisavo.hgs.listener.ShowAllTicketsListener

class TabActivity : AppCompatActivity(), ShowAllTicketsListener, ChangeProfilFragmentListener {

    var isProcessing: Boolean = false

    private lateinit var mViewPager: ViewPager
    private lateinit var mSectionsPagerAdapter: TabPageAdapter

    companion object {

        val TAG: String = TabActivity::class.java.simpleName!!

        /**
         * Page types are not tab indexes: traffic ticket (2) opens tab 3, MTV (3) opens tab 1 and
         * KM (4) opens tab 2, while home (1) stays on whatever page the pager shows.
         */
        const val PAGE_TYPE_HOME = 1
        const val PAGE_TYPE_MTV_QUERY = 3
        const val PAGE_TYPE_TRAFFIC_TICKET = 2
        const val PAGE_TYPE_KM_QUERY = 4

        /**
         * Login and register results rebuild the pager in onActivityResult; any other code is
         * passed on to the attached fragments.
         */
        const val REGISTER_REQ_CODE = 1002
        const val LOGIN_REQ_CODE = 1001

        const val REQ_CODE_PROFILE_UPDATE = 1004

        private val EXTRA_PAGE_TYPE = "page_type"

        fun startActivity(context: Context, pageType: Int) {
            val intent = Intent(context, TabActivity::class.java)
            intent.putExtra(EXTRA_PAGE_TYPE, pageType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = TabPageAdapter(supportFragmentManager, this, this, this)
        setupViewPager()
        // With no extra the type defaults to home, so the pager is not moved.
        setNavigationIfNotifClicked(intent.getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_HOME))
    }

    fun setupViewPager() {
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container) as ViewPager
        mViewPager.adapter = mSectionsPagerAdapter


        val tabLayout = findViewById(R.id.tabs) as TabLayout
        // setupViewPager runs again after every flag change, so without this clear each rebuild
        // would add another copy of the tint listener below.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.setupWithViewPager(mViewPager)
        // Tabs are rebuilt from the adapter, so their icons must be set again on every call; each
        // !! throws if the adapter gives fewer than five pages.
        tabLayout.getTabAt(0)!!.setIcon(R.drawable.nav_drawer_home)
        tabLayout.getTabAt(1)!!.setIcon(R.drawable.tab_mtv)
        tabLayout.getTabAt(2)!!.setIcon(R.drawable.tab_km)
        tabLayout.getTabAt(3)!!.setIcon(R.drawable.tab_ceza)
        tabLayout.getTabAt(4)!!.setIcon(R.drawable.tab_profil)

        // Only tab 0 is tinted here; the listener below tints the other tabs once they are
        // selected or unselected.
        tabLayout.getTabAt(0)!!.icon!!.setColorFilter(Color.parseColor("#f8bb11"), PorterDuff.Mode.SRC_IN)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.icon != null) {
                    tab.icon!!.setColorFilter(Color.parseColor("#f8bb11"), PorterDuff.Mode.SRC_IN)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.icon != null) {
                    tab.icon!!.setColorFilter(Color.parseColor("#484848"), PorterDuff.Mode.SRC_IN)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    fun setNavigationIfNotifClicked(pageType: Int) {
        // A page is opened only when its module is enabled in the stored init params; otherwise
        // the pager keeps its current page.
        val initParams = PreferenceManager.getInstance(this).getInitParams()
        when (pageType) {
            PAGE_TYPE_HOME -> {
            }

            PAGE_TYPE_TRAFFIC_TICKET -> {
                if (initParams.module.trafficTicket.isEnabled)
                    mViewPager.setCurrentItem(3, false)
            }

            PAGE_TYPE_MTV_QUERY -> {
                if (initParams.module.mtv.isEnabled)
                    mViewPager.setCurrentItem(1, false)
            }

            PAGE_TYPE_KM_QUERY -> {
                if (initParams.module.km.isEnabled)
                    mViewPager.setCurrentItem(2, false)
            }
            else -> {

            }
        }
    }

    override fun onShowAll(showMessage: Boolean) {
        // The flag makes the adapter serve the tickets page, and the rebuild makes the pager fetch
        // it; a back press on tab 0 clears the flag again.
        mSectionsPagerAdapter.ticketsFragmentWillShow = true
        setupViewPager()
    }

    override fun onChangeProfilFragment(type: ProfilFragmentType) {
        // Login leaves the adapter unchanged and only scrolls, with animation, to tab 0.
        if (type == ProfilFragmentType.LOGIN) {
            mViewPager.setCurrentItem(0, true)
            return
        }
        mSectionsPagerAdapter.currentProfileFragmentType = type
        setupViewPager()
        // After the rebuild the pager is moved to the profile tab so the new profile page is
        // shown.
        mViewPager.setCurrentItem(4, false)
    }

    override fun onBackPressed() {
        // Checks run in order: undo the tickets view on tab 0, then return a profile sub-page on
        // tab 4 to PROFILE_MAIN, and only otherwise use the default back behaviour.
        if (mViewPager.currentItem == 0 && mSectionsPagerAdapter.ticketsFragmentWillShow) {
            mSectionsPagerAdapter.ticketsFragmentWillShow = false
            setupViewPager()
        } else if (mViewPager.currentItem == 4
                && mSectionsPagerAdapter.currentProfileFragmentType != ProfilFragmentType.PROFILE_MAIN) {
            mSectionsPagerAdapter.currentProfileFragmentType = ProfilFragmentType.PROFILE_MAIN
            setupViewPager()
            mViewPager.setCurrentItem(4, false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only a successful login or register rebuilds the pager; other results go on to the
        // pages, which start their screens through this activity.
        if (resultCode == Activity.RESULT_OK) {
            // Results with any code other than RESULT_OK reach neither the rebuild nor the
            // fragments.
            when (requestCode) {
                LOGIN_REQ_CODE -> {
                    setupViewPager()
                }
                REGISTER_REQ_CODE -> {
                    setupViewPager()
                }

                else -> {
                    // Each fragment receives the result and must check the request code itself.
                    supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
                }
            }
        }
    }
}
