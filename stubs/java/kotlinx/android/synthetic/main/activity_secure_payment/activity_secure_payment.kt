// Stand-in for the view accessors that Kotlin Android Extensions (a Gradle plugin, not available to
// this Maven build) generates for layout/activity_secure_payment.xml: each property finds the view with that id.
package kotlinx.android.synthetic.main.activity_secure_payment

import tr.com.brisavo.hgs.R

val android.app.Activity.webView: android.webkit.WebView
    get() = this.findViewById(R.id.webView)
