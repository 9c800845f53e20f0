package tr.com.brisavo.hgs.ui.activity

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

/**
 * The picker opens on the date the activity's shared calendar holds. The notified-date picker also
 * writes that calendar.
 */
internal class CreatedDateClickListener(val activity: PaymentWithDeclarationActivity) :
        View.OnClickListener {

    override fun onClick(view: View) {
        // create an OnDateSetListener
        // create a DatePickerDialog starting at the calendar's current value
        // also show it
        DatePickerDialog(
                activity,
                CreatedDateSetListener(this),
                activity.calendar[Calendar.YEAR],
                activity.calendar[Calendar.MONTH],
                activity.calendar[Calendar.DAY_OF_MONTH]).show()
    }
}
