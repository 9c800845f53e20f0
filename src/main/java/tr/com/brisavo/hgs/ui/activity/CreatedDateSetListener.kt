/*
 * Copies the date chosen in the created-date picker into the activity's shared calendar, then has
 * the activity refresh the created-date field from it.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.util.Calendar

internal class CreatedDateSetListener(private val owner: CreatedDateClickListener) :
        DatePickerDialog.OnDateSetListener {

    override fun onDateSet(
            view: DatePicker,
            year: Int,
            month: Int,
            dayOfMonth: Int) {

        // set calendar values with selected date
        owner.activity.calendar[Calendar.YEAR] = year
        // DatePicker months run from 0 to 11, like Calendar.MONTH, so no offset is applied.
        owner.activity.calendar[Calendar.MONTH] = month
        owner.activity.calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        owner.activity.updateCreatedDateEditText()
    }
}
