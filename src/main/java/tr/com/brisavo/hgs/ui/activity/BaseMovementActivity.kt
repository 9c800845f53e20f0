/*
 * Shared base for screens that list a ticket's movement history over a chosen time period.
 * onCreate reads the ticket from the launching intent. The overridden setContentView then wires
 * the load-balance button, balance text, list, date fields and period spinner. Choosing a preset
 * period, or picking both custom dates and pressing send, calls the subclass hook
 * onQueryPeriodSpinnerItemSelected, and startDate, endDate and getUrl give it the range and
 * request address. Subclasses report back through setRecyclerView on success and setError on
 * failure, while the movement progress bar also acts as the busy flag that blocks the back button.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.datatype.Pageable
import tr.com.brisavo.hgs.model.ticket.TagsItem
import tr.com.brisavo.hgs.util.TimeUtil

/**
 * Intent extra key under which the launching screen puts the Parcelable TagsItem that onCreate
 * reads.
 */
const val EXTRA_TICKET = "ticket"
abstract class BaseMovementActivity : BaseHGSActivity(), Pageable , View.OnClickListener{

    /**
     * Query periods, each giving its length in seconds, which startDate subtracts from now. Months
     * count as 30 days, so ONE_MONTH is 2,592,000, THREE_MONTHS is 7,776,000 and ONE_YEAR is 360
     * days or 31,104,000 rather than a calendar year.
     */
    enum class TimePeriod {
        TODAY {
            // 86,400 seconds; the other periods are multiples of this.
            override fun getValue() = (24 * 60 * 60).toLong()
        },
        ONE_WEEK {
            override fun getValue() = 7 * TODAY.getValue()
        },
        ONE_MONTH {
            override fun getValue() = 30 * TODAY.getValue()
        },
        THREE_MONTHS {
            override fun getValue() = 3 * ONE_MONTH.getValue()
        },
        ONE_YEAR {
            override fun getValue() = 12 * ONE_MONTH.getValue()
        },
        CUSTOM {
            // With CUSTOM, startDate and endDate are read from the date views.
            override fun getValue() = 0L
        };

        abstract fun getValue(): Long
    }

    /**
     * Set by the spinner listener; startDate and endDate read it each time they are called, so it
     * must be set before a subclass builds a request.
     */
    var timePeriod = BaseMovementActivity.TimePeriod.TODAY
    var ticketItem: TagsItem? = null
    /**
     * Default request path, protected so a subclass can read or replace it.
     */
    protected var path = "/ptt/violations"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent

        // The launching intent must carry extras, because extras is used without a null check. A
        // missing ticket leaves ticketItem null, and the load-balance button then throws when
        // tapped.
        ticketItem = intent.extras.getParcelable(EXTRA_TICKET)
    }

    /**
     * Wiring is done here rather than in onCreate because the views exist only once the layout is
     * set. Subclasses must call super.onCreate before setContentView so that ticketItem is already
     * read for the balance text and the load button.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        findViewById<LinearLayout>(R.id.layoutButtonContainer)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Both !! throw if the ticket or its productNo is null.
                        LoadBalanceActivity.startActivity(this@BaseMovementActivity, ticketItem!!.productNo!!)

                        onLoadBalanceButtonClicked()
                    }
                })

        // Shows -- when no balance is known; otherwise the balance is formatted through
        // price_text_string.
        findViewById<TextView>(R.id.textViewRemainingBalance).text =
                if (ticketItem?.balance == null) {
                    "--"
                } else {
                    String.format(getString(R.string.price_text_string), ticketItem?.balance)
                }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewBalanceHistory)

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager

        findViewById<TextView>(R.id.textViewStartDate).setOnClickListener(this)
        findViewById<TextView>(R.id.textViewEndDate).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageViewSend).setOnClickListener(this)

        val spinnerQueryPeriod: Spinner = findViewById<Spinner>(R.id.spinnerQueryPeriod)
        spinnerQueryPeriod.setOnItemSelectedListener(
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Hides the custom date area first, so only position 5 opens it again.
                        findViewById<LinearLayout>(R.id.layoutCustomDateArea).visibility = View.GONE

                        // Positions follow TimePeriod order from 0 to 5. Any other position keeps
                        // the previous period but still triggers the query below.
                        when (position) {
                            0 -> timePeriod = BaseMovementActivity.TimePeriod.TODAY
                            1 -> timePeriod = BaseMovementActivity.TimePeriod.ONE_WEEK
                            2 -> timePeriod = BaseMovementActivity.TimePeriod.ONE_MONTH
                            3 -> timePeriod = BaseMovementActivity.TimePeriod.THREE_MONTHS
                            4 -> timePeriod = BaseMovementActivity.TimePeriod.ONE_YEAR
                            5 -> {
                                timePeriod = BaseMovementActivity.TimePeriod.CUSTOM
                                findViewById<LinearLayout>(R.id.layoutCustomDateArea).visibility = View.VISIBLE
                            }
                        }
                        // The custom period waits for the user to pick dates and press send
                        if (position != 5) {
                            findViewById<ProgressBar>(R.id.progressLoadingMovements).visibility = View.VISIBLE
                            onQueryPeriodSpinnerItemSelected(position)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }
        )

        // Selecting ONE_YEAR lets the listener start the first load with a one-year range.
        spinnerQueryPeriod.setSelection(4)
    }

    /**
     * Each date field opens a picker that writes into the tapped view; the send icon runs query
     * for the custom range.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.textViewStartDate -> {
                val textViewStartDate = findViewById<TextView>(R.id.textViewStartDate)
                showDatePickerDialog(textViewStartDate)
            }
            R.id.textViewEndDate -> {
                val textViewEndDate = findViewById<TextView>(R.id.textViewEndDate)
                showDatePickerDialog(textViewEndDate)
            }

            R.id.imageViewSend -> {
                query();
            }
        }
    }

    /**
     * Pageable callback for appended pages. setRecyclerView must already have set the adapter, or
     * the !! throws.
     */
    override fun notifyItemRangeInserted(startPosition: Int, count: Int) {
        findViewById<RecyclerView>(R.id.recyclerViewBalanceHistory).adapter!!.notifyItemRangeInserted(startPosition, count)
    }

    abstract fun onLoadBalanceButtonClicked()

    protected fun setRemainingBalance(priceText: String) {
        findViewById<TextView>(R.id.textViewRemainingBalance).text = priceText
    }
    abstract fun onQueryPeriodSpinnerItemSelected(itemIndex: Int)

    /**
     * Adds the ticket's plate, product number and account number, plus the range and page, as
     * query parameters. account_number goes through a string template, so a null ticket or
     * accountNo is sent as the text null.
     */
    protected open fun getUrl(url: String, startTime: String, endTime: String, page: String) =
            Uri.parse(url).buildUpon()
                    .appendQueryParameter("plate", ticketItem?.plate)
                    .appendQueryParameter("product_no", ticketItem?.productNo)
                    .appendQueryParameter("account_number", "${ticketItem?.accountNo}")
                    .appendQueryParameter("start_date", startTime)
                    .appendQueryParameter("end_date", endTime)
                    .appendQueryParameter("page", page)
                    .build().toString()

    /**
     * For CUSTOM, the view's text is passed through as it is. Otherwise the start is now minus the
     * period: ONE_WEEK gives the moment 604,800 seconds before TimeUtil.getTimestamp().
     */
    protected val startDate get() = if (timePeriod == TimePeriod.CUSTOM) findViewById<TextView>(R.id.textViewStartDate).text.toString()
            else getDate(TimeUtil.getTimestamp() - timePeriod.getValue())

    /**
     * The end is the current moment, or for CUSTOM the text of the end date view.
     */
    protected val endDate get() = if (timePeriod == TimePeriod.CUSTOM) findViewById<TextView>(R.id.textViewEndDate).text.toString()
            else getDate(TimeUtil.getTimestamp())

    abstract fun requestHistory(path: String, page: Int, startTime: String, endTime: String)

    // The given timestamp is in seconds
    private fun getDate(millis: Long): String {
        // The input is multiplied by 1000 to get milliseconds, and the result is formatted as
        // yyyy-MM-dd HH:mm:ss in the default time zone.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis * 1000

        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("tr-TR"))
        return dateFormat.format(calendar.timeInMillis)
    }

    private fun query() {
        // Both checks run before the test, so each field is marked red or reset even when the
        // other one fails.
        val startDateValid = isStartDateValid()
        val endDateValid = isEndDateValid()

        if(endDateValid && startDateValid) {
            // Dates are sent as shown in the views, in the same yyyy-MM-dd HH:mm:ss form that
            // getDate produces. Like a new period, the custom range starts a new list.
            onQueryPeriodSpinnerItemSelected(5)
        }
    }

    private fun isStartDateValid(): Boolean {
        // A field counts as empty while its text still equals the start_date placeholder. Empty
        // fields get red text and a red separator; filled ones get separator_bg back.
        val startDateEmpty: Boolean = (findViewById<TextView>(R.id.textViewStartDate)).text == getString(R.string.start_date)

        if (startDateEmpty) {
            findViewById<TextView>(R.id.textViewStartDate).setTextColor(resources.getColor(R.color.red))
            findViewById<View>(R.id.separatorStartDate).setBackgroundResource(R.color.red)

            return false
        }

        findViewById<TextView>(R.id.textViewStartDate).setTextColor(resources.getColor(R.color.separator_bg))
        findViewById<View>(R.id.separatorStartDate).setBackgroundResource(R.color.separator_bg)

        return true
    }

    private fun isEndDateValid(): Boolean {
        // Same rule as isStartDateValid, checked against the end_date placeholder.
        val endDateEmpty: Boolean = (findViewById<TextView>(R.id.textViewEndDate)).text == getString(R.string.end_date)

        if (endDateEmpty) {
            findViewById<TextView>(R.id.textViewEndDate).setTextColor(resources.getColor(R.color.red))
            findViewById<View>(R.id.separatorEndDate).setBackgroundResource(R.color.red)

            return false
        }

        findViewById<TextView>(R.id.textViewEndDate).setTextColor(resources.getColor(R.color.separator_bg))
        findViewById<View>(R.id.separatorEndDate).setBackgroundResource(R.color.separator_bg)

        return true
    }


    /**
     * Success path for subclasses: hides the progress bar and error text, shows the list with the
     * new adapter, then re-enables the form through the base class.
     */
    fun setRecyclerView(adapter: RecyclerView.Adapter<*>) {

        findViewById<ProgressBar>(R.id.progressLoadingMovements).visibility = View.GONE
        findViewById<TextView>(R.id.textViewErrorMessage).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerViewBalanceHistory).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recyclerViewBalanceHistory).adapter = adapter
        super.enableForm(findViewById<ProgressBar>(R.id.progressLoadingMovements))
    }

    /**
     * Busy state: shows the movement progress bar and hides any old error text before the base
     * class disables the form.
     */
    override fun disableForm(progressLoading: ProgressBar) {
        val progress: ProgressBar = findViewById<ProgressBar>(R.id.progressLoadingMovements)
        progress.visibility = View.VISIBLE
        val textView: TextView = findViewById<TextView>(R.id.textViewErrorMessage)
        textView.visibility = View.GONE
        super.disableForm(progressLoading)
    }

    private fun showDatePickerDialog(textView: TextView) {
        val calendar: Calendar = Calendar.getInstance()
        // The picker opens on today's date, and the chosen date is written into the tapped view.
        var datePickerDialog: DatePickerDialog = DatePickerDialog(this,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                        setDate(textView, year, month, dayOfMonth)
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        datePickerDialog.show()
    }

    private fun setDate(textView: TextView, year: Int, month: Int, dayOfMonth: Int) {
        // Starts from now, so the hour, minute and second in the shown text are the current time
        // of day, not midnight.
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, month)

        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("tr-TR"))
        textView.text = dateFormat.format(calendar.time)
    }

    /**
     * Only dismisses the dialog; the activity stays open.
     */
    protected fun goBack(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Failure path: hides the list and shows the error area with the message. A null message
     * leaves the text empty.
     */
    protected fun setError(errorMessage: String?) {
        findViewById<RecyclerView>(R.id.recyclerViewBalanceHistory).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.errorRelativeLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textViewErrorMessage).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textViewErrorMessage).text = errorMessage
    }


    /**
     * Undoes setError by hiding the error area and showing the list again.
     */
    protected fun dismissErrorView() {
        findViewById<RelativeLayout>(R.id.errorRelativeLayout).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerViewBalanceHistory).visibility = View.VISIBLE
    }


    override fun onBackPressed() {
        // Back is ignored while isProgressing reports the movement progress bar as busy. Otherwise
        // the screen closes with RESULT_CANCELED and its launching intent.
        if (isProgressing(findViewById<ProgressBar>(R.id.progressLoadingMovements))) {
            return
        }

        this@BaseMovementActivity.setResult(Activity.RESULT_CANCELED, this@BaseMovementActivity.intent)
        super.onBackPressed()
    }
}
