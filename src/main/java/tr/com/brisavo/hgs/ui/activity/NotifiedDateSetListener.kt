/*
 * Writes the chosen notified date into the activity's shared calendar and refreshes the
 * notified-date field. Only year, month and day change, so the time of day stays whatever it was
 * before.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.util.Calendar

internal class NotifiedDateSetListener(private val owner: NotifiedDateClickListener) :
        DatePickerDialog.OnDateSetListener {

    override fun onDateSet(
            view: DatePicker,
            year: Int,
            month: Int,
            dayOfMonth: Int) {

        // set calendar values with selected date
        owner.activity.calendar[Calendar.YEAR] = year
        owner.activity.calendar[Calendar.MONTH] = month
        owner.activity.calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Runs after all three fields are set, so the field shows the whole new date.
        owner.activity.updateNotifiedDateEditText()
    }
}
