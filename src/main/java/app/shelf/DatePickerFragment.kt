/*
 * Shows a bottom-sheet style date-picker dialog that lets the user pick an archive date between a
 * lower bound and the end of today in the Vienna zone. Three shared Ref.IntRef holders carry the
 * year, zero-based month and day. DateChangedListener and the today button write them, and the
 * confirm button reads them into an ISO date for the callback given to initDialogFragment. The
 * lower bound is worked out in a coroutine after the view is set up. It comes from the passed
 * minimum date and the archive period in the stored application settings.
 */
package app.shelf

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.data2.DataManager
import app.di.AppComponent
import app.mvp.BaseDialogFragment
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.atEndOfDay
import app.util.logWarn
import at.apa.pdfwlclient.R
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter.ISO_LOCAL_DATE
import java.time.format.DateTimeParseException

class DatePickerFragment : BaseDialogFragment() {

    private var binding: DialogFragmentBinding? = null
    private var shelfAction: (() -> Any)? = null
    private var viewReady: Boolean = false
    private var dateSetCallback: ((String) -> Unit)? = null
    private lateinit var statsManager: StatisticsManager
    private lateinit var dateUtil: DateHelper
    private lateinit var dataManager: DataManager

    /**
     * Parses minDateParam with the default formatter. When the archive period is between 1 and
     * 999998 days, returns the later of that date and the end of today minus the period. Example:
     * with a period of 30 and today June 10, a min date of April 1 gives the end of May 11, while
     * a min date of June 1 stays June 1. A missing settings row counts as period 0, which keeps
     * the parsed date.
     */
    private suspend fun getMinDateWithArchivePeriod(minDateParam: String): ZonedDateTime {
        val addons = dataManager.databaseHelper.getApplicationSettings()
        val archivePeriod = addons?.availablePeriod ?: 0
        val dateFormatter = dateUtil.defaultFormatter
        val newDate = DateHelper.parseLocalDate(minDateParam, dateFormatter)
        Timber.w("DatePickerBottomSheetFragment getMinDateWithArchivePeriod newDate: $newDate, \narchivePeriod: $archivePeriod, date: $minDateParam"
        )
        // A limited archive period moves the earliest selectable date closer to today
        if (archivePeriod in 1 until 999999) {
            val now = ZonedDateTime.now(DateHelper.VIENNA_ZONE)
            val todayMinusArchivePeriod = now.atEndOfDay().minusDays(archivePeriod.toLong())
            Timber.w("DatePickerBottomSheetFragment getMinDateWithArchivePeriod zdt: $todayMinusArchivePeriod"
            )
            if (!newDate.isAfter(todayMinusArchivePeriod)) {
                return todayMinusArchivePeriod
            }
            return newDate
        }
        return newDate
    }

    /**
     * Pulls the date helper, statistics manager and data manager from the app component before any
     * view exists, and records one date-picker-open statistic per creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComp = component.appComponent as AppComponent
        dateUtil = appComp.dateHelperProvider.get() as DateHelper
        statsManager = appComp.statisticsManagerProvider.get() as StatisticsManager
        dataManager = appComp.dataManagerProvider.get() as DataManager
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.GridShelfOpenDatePicker))
    }

    /**
     * Drops the binding together with the view; onDialogViewReady binds it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
        binding = null
    }

    override fun getLayoutResId(): Int = R.layout.dialog_fragment

    override fun onDialogViewReady(dialog: Dialog, view: View) {
        binding = DialogFragmentBinding.bind(view)
        val args = arguments
        val archiveDate = args?.getString("BUNDLE_ARCHIVE_DATE", "") ?: ""
        val minIssueDate = args?.getString("BUNDLE_ARCHIVE_MIN_DATE", "") ?: ""
        Timber.i(
            "DatePickerBottomSheetFragment currentArchiveDate=$archiveDate, minIssueDate=$minIssueDate"
        )

        // Starts from today in the Vienna zone; an archive date that is not ISO yyyy-MM-dd is
        // logged and leaves today in place.
        var parsedDate = LocalDate.now(DateHelper.VIENNA_ZONE)
        if (archiveDate.isNotEmpty()) {
            try {
                parsedDate = LocalDate.parse(archiveDate)
            } catch (e: DateTimeParseException) {
                e.printStackTrace()
            }
        }

        // DatePicker months are zero-based
        var year = Ref.IntRef().apply { element = parsedDate.year }
        var month = Ref.IntRef().apply { element = parsedDate.monthValue - 1 }
        var day = Ref.IntRef().apply { element = parsedDate.dayOfMonth }

        val today = ZonedDateTime.now(DateHelper.VIENNA_ZONE)
        // The latest selectable instant is the end of today in the Vienna zone, as epoch
        // milliseconds.
        binding!!.datePicker.maxDate = today.atEndOfDay()
            .toInstant()
            .toEpochMilli()

        // The listener writes every change back into the shared refs, which both buttons then
        // read.
        binding!!.datePicker.init(
            year.element,
            month.element,
            day.element,
            DateChangedListener(year, month, day)
        )
        binding!!.datePicker.isNestedScrollingEnabled = true

        binding!!.confirmButton.setOnClickListener {
            // Converts back to a one-based month: a picker at 2024, month 1, day 3 yields
            // 2024-02-03.
            val selectedDate = LocalDate.of(year.element, month.element + 1, day.element)
            val isoDate = selectedDate.format(ISO_LOCAL_DATE)
            dateSetCallback?.let { callback -> callback(isoDate) }
            this.dismiss()
        }

        binding!!.todayButton.setOnClickListener {
            // Writes today into the refs directly and moves the picker there, so confirm then
            // reads today's date.
            val today = LocalDate.now(DateHelper.VIENNA_ZONE).atStartOfDay(DateHelper.VIENNA_ZONE)
            year.element = today.year
            month.element = today.monthValue - 1
            day.element = today.dayOfMonth
            binding!!.datePicker.updateDate(
                year.element,
                month.element,
                day.element
            )
        }

        binding!!.cancelButton.setOnClickListener {
            this.dismiss()
        }

        // The rounded background is applied only once the dialog is shown.
        dialog.setOnShowListener {
            view.setBackgroundResource(R.drawable.bottomsheet_round_border)
        }

        // The lower bound needs a database read, so it is set asynchronously after the picker is
        // initialised; until then only maxDate limits the picker.
        lifecycleScope.launch {

            val minDate = getMinDateWithArchivePeriod(minIssueDate)
            val currentYear = year.element
            val currentMonth = month.element
            val currentDay = day.element
            Timber.d(
                "DatePickerBottomSheetFragment minDate: $minDate, currentYear:$currentYear, currentMonth:$currentMonth, currentDay:$currentDay"
            )
            val datePicker = binding!!.datePicker
            datePicker.minDate = minDate.toInstant().toEpochMilli()

            // Without a passed minimum the label is hidden, though the bound text is still
            // appended.
            if (minIssueDate.isEmpty()) {
                binding!!.dateLabel.isVisible = false
            }
            binding!!.dateLabel.append(" " + dateUtil.formatMpsDate(minDate.toLocalDate()))
        }
    }

    /**
     * Keeps the callbacks and shows the dialog, once: while one is shown a second call is logged
     * and ignored. onDateSet gets the picked date as an ISO date.
     */
    fun initDialogFragment(fragmentManager: FragmentManager, onReset: () -> Any, onDateSet: (String) -> Unit) {
        shelfAction = onReset
        dateSetCallback = onDateSet
        // The tag check keeps a second dialog from being added while one is attached, yet the
        // callbacks on this instance are replaced even then.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            Timber.w("DatePickerBottomSheetFragment is already shown")
            return
        }
        show(fragmentManager, TAG)
    }

    companion object {
        private const val TAG = "DatePickerFragment"

        /**
         * The picker set to archiveDate (an ISO date; empty for today) with minDate (in the
         * default date format; empty for none) as its lower bound.
         */
        fun create(archiveDate: String, minDate: String): DatePickerFragment = DatePickerFragment().apply {
            arguments = Bundle().apply {
                putString("BUNDLE_ARCHIVE_DATE", archiveDate)
                putString("BUNDLE_ARCHIVE_MIN_DATE", minDate)
            }
        }
    }
}
