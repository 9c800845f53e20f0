// Stand-in for the view accessors that Kotlin Android Extensions (a Gradle plugin, not available to
// this Maven build) generates for layout/fragment_query_mtv.xml: each property finds the view with that id.
package kotlinx.android.synthetic.main.fragment_query_mtv

import tr.com.brisavo.hgs.R

val android.support.v4.app.Fragment.editTextPlateNo: android.widget.EditText
    get() = view!!.findViewById(R.id.editTextPlateNo)

val android.support.v4.app.Fragment.spinnerYear: android.widget.Spinner
    get() = view!!.findViewById(R.id.spinnerYear)
