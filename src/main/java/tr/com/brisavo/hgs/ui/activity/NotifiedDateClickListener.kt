package tr.com.brisavo.hgs.ui.activity

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

internal class NotifiedDateClickListener(val activity: PaymentWithDeclarationActivity) :
        View.OnClickListener {

    /**
     * This picker always opens on today. The shared calendar is reset to the current time first,
     * which discards any earlier created-date pick.
     */
    override fun onClick(view: View) {
        // Use the current date as the default date for datepicker when it popup
        activity.calendar.timeInMillis = System.currentTimeMillis()
        // create an OnDateSetListener
        // create a DatePickerDialog with initial date = current date (today)
        // also show it
        DatePickerDialog(
                activity,
                NotifiedDateSetListener(this),
                activity.calendar[Calendar.YEAR],
                activity.calendar[Calendar.MONTH],
                activity.calendar[Calendar.DAY_OF_MONTH]).show()
    }
}
