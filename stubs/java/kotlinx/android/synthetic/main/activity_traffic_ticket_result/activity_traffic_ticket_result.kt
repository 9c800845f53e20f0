// Stand-in for the view accessors that Kotlin Android Extensions (a Gradle plugin, not available to
// this Maven build) generates for layout/activity_traffic_ticket_result.xml: each property finds the view with that id.
package kotlinx.android.synthetic.main.activity_traffic_ticket_result

import tr.com.brisavo.hgs.R

/**
 * Each getter calls findViewById again on every access, with no caching. For an activity written
 * in Kotlin, the properties that Kotlin Android Extensions generates instead find a view once,
 * keep it in a per-activity cache and reuse it until clearFindViewByIdCache is called.
 */
val android.app.Activity.layoutButtonContainer: android.widget.LinearLayout
    get() = this.findViewById(R.id.layoutButtonContainer)

val android.app.Activity.textViewPayWithDeclaration: android.widget.TextView
    get() = this.findViewById(R.id.textViewPayWithDeclaration)

val android.app.Activity.viewPersonalData: android.widget.LinearLayout
    get() = this.findViewById(R.id.viewPersonalData)

val android.app.Activity.textViewPlateNo: android.widget.TextView
    get() = this.findViewById(R.id.textViewPlateNo)

val android.app.Activity.textViewPlateOwner: android.widget.TextView
    get() = this.findViewById(R.id.textViewPlateOwner)

val android.app.Activity.textViewPlateOwnerTC: android.widget.TextView
    get() = this.findViewById(R.id.textViewPlateOwnerTC)

val android.app.Activity.textViewPlateOwnerTaxNo: android.widget.TextView
    get() = this.findViewById(R.id.textViewPlateOwnerTaxNo)

val android.app.Activity.textViewLabelPlateNo: android.widget.TextView
    get() = this.findViewById(R.id.textViewLabelPlateNo)

val android.app.Activity.layoutDefinedCardArea: android.widget.LinearLayout
    get() = this.findViewById(R.id.layoutDefinedCardArea)

val android.app.Activity.textViewAddCard: android.widget.TextView
    get() = this.findViewById(R.id.textViewAddCard)

val android.app.Activity.imageViewCreditCardType: android.widget.ImageView
    get() = this.findViewById(R.id.imageViewCreditCardType)

val android.app.Activity.textViewCardRecordName: android.widget.TextView
    get() = this.findViewById(R.id.textViewCardRecordName)

val android.app.Activity.textViewCardOwner: android.widget.TextView
    get() = this.findViewById(R.id.textViewCardOwner)

val android.app.Activity.textViewCardNo: android.widget.TextView
    get() = this.findViewById(R.id.textViewCardNo)

val android.app.Activity.textViewCardName: android.widget.TextView
    get() = this.findViewById(R.id.textViewCardName)

val android.app.Activity.imageViewExpandCards: android.widget.ImageView
    get() = this.findViewById(R.id.imageViewExpandCards)

val android.app.Activity.inputLayoutMail: android.support.design.widget.TextInputLayout
    get() = this.findViewById(R.id.inputLayoutMail)

val android.app.Activity.editTextMail: android.widget.EditText
    get() = this.findViewById(R.id.editTextMail)

val android.app.Activity.layoutCardForm: android.widget.LinearLayout
    get() = this.findViewById(R.id.layoutCardForm)

val android.app.Activity.layoutTitleArea: android.widget.LinearLayout
    get() = this.findViewById(R.id.layoutTitleArea)

val android.app.Activity.inputLayoutCardOwner: android.support.design.widget.TextInputLayout
    get() = this.findViewById(R.id.inputLayoutCardOwner)

val android.app.Activity.editTextCardOwner: android.widget.EditText
    get() = this.findViewById(R.id.editTextCardOwner)

val android.app.Activity.inputLayoutCardNo: android.support.design.widget.TextInputLayout
    get() = this.findViewById(R.id.inputLayoutCardNo)

val android.app.Activity.editTextCardNo: android.widget.EditText
    get() = this.findViewById(R.id.editTextCardNo)

val android.app.Activity.imageViewCardImage: android.widget.ImageView
    get() = this.findViewById(R.id.imageViewCardImage)

val android.app.Activity.spinnerMonth: android.widget.Spinner
    get() = this.findViewById(R.id.spinnerMonth)

val android.app.Activity.spinnerYear: android.widget.Spinner
    get() = this.findViewById(R.id.spinnerYear)

val android.app.Activity.inputLayoutCCV: android.support.design.widget.TextInputLayout
    get() = this.findViewById(R.id.inputLayoutCCV)

val android.app.Activity.editTextCCV: android.widget.EditText
    get() = this.findViewById(R.id.editTextCCV)

val android.app.Activity.inputLayoutRecordName: android.support.design.widget.TextInputLayout
    get() = this.findViewById(R.id.inputLayoutRecordName)

val android.app.Activity.editTextRecordName: android.widget.EditText
    get() = this.findViewById(R.id.editTextRecordName)

val android.app.Activity.checkBoxSaveCard: android.widget.CheckBox
    get() = this.findViewById(R.id.checkBoxSaveCard)

val android.app.Activity.layoutPayButtonContainer: android.widget.LinearLayout
    get() = this.findViewById(R.id.layoutPayButtonContainer)

val android.app.Activity.recyclerViewResults: android.support.v7.widget.RecyclerView
    get() = this.findViewById(R.id.recyclerViewResults)

val android.app.Activity.scrollViewMtvResult: android.widget.ScrollView
    get() = this.findViewById(R.id.scrollViewMtvResult)

val android.app.Activity.viewNoDebt: android.widget.LinearLayout
    get() = this.findViewById(R.id.viewNoDebt)

val android.app.Activity.textViewButtonText: android.widget.TextView
    get() = this.findViewById(R.id.textViewButtonText)
