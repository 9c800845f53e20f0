// Stand-in for the view accessors that Kotlin Android Extensions (a Gradle plugin, not available to
// this Maven build) generates for layout/activity_query_balance_result.xml: each property finds the view with that id.
package kotlinx.android.synthetic.main.activity_query_balance_result

import tr.com.brisavo.hgs.R

val android.app.Activity.recyclerViewQueryBalanceResult: android.support.v7.widget.RecyclerView
    get() = this.findViewById(R.id.recyclerViewQueryBalanceResult)

val android.app.Activity.progressLoading: android.widget.ProgressBar
    get() = this.findViewById(R.id.progressLoading)
