/*
 * A bottom-sheet dialog that edits a working copy of the search filter (time range and regions)
 * and hands it to SearchActivity on submit. newInstance packs the inputs into the arguments,
 * onCreate fills the helpers, and onDialogViewReady reads the arguments back, binds the view and
 * calls setupContent, which wires the region list, the time-range chips and the buttons. Chip
 * presets and the date-range picker replace currentFilter through changeCurrentFilterDates, while
 * region taps add to or remove from currentFilter.regions in place. Reset rebuilds currentFilter
 * from defaultFilter and runs setupContent again. isSheetShown guards against a second show and is
 * cleared in onDestroyView.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.model.api.RegionGroup2
import app.mvp.BaseDialogFragment
import app.search.CurrentFilter
import at.apa.pdfwlclient.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar

import app.di.AppComponent

import java.time.LocalDate
import java.time.ZoneOffset

import javax.inject.Inject

import kotlin.jvm.internal.Ref

import app.util.DateHelper as DateUtil
import app.util.ViewHelper as ViewUtil

import app.settings.ClientSettingsHelper

import s2.SearchFilterBottomSheetBinding

import timber.log.Timber

/**
 * Most logic lives in companion functions that take the fragment as a parameter and reach its
 * private state through it.
 */
class SearchFilterBottomSheetFragment : BaseDialogFragment() {
    companion object Factory {
        private val TAG: String = SearchFilterBottomSheetFragment::class.java.simpleName

        /**
         * The bundle keys must match the ones read in onDialogViewReady. The region list is copied
         * into an ArrayList because putParcelableArrayList only accepts that type.
         */
        fun newInstance(
            regionGroupWithRegions: List<RegionGroup2>,
            currentFilter: CurrentFilter,
            defaultFilter: CurrentFilter,
            publicationInterval: Int
        ): SearchFilterBottomSheetFragment {
            val fragment = SearchFilterBottomSheetFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("BUNDLE_REGIONS", ArrayList(regionGroupWithRegions))
            bundle.putParcelable("BUNDLE_CURRENTFILTER", currentFilter)
            bundle.putParcelable("BUNDLE_DEFAULTFILTER", defaultFilter)
            bundle.putInt("BUNDLE_PUBLICATIONINTERVAL", publicationInterval)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Handles the positive button of the range picker. The label stored as searchPeriod is
         * "from - to" in the app's date format. That text never equals a preset label, so a later
         * updateTimeRangeChecks lands in its else branch and checks the own-range chip.
         */
        private fun onDateRangeSelected(
            datePicker: MaterialDatePicker<Pair<Long, Long>>,
            fragment: SearchFilterBottomSheetFragment,
            selection: Pair<Long, Long>
        ) {
            Timber.d("Search -> Filter -> datePicker.selection=$selection")
            selection.let {
                val from: Long? = it.first
                val to: Long? = it.second

                // Both bounds are nullable in the Pair, so the filter is updated only when both
                // are set; the picker is dismissed in either case.
                if (from != null && to != null) {
                    val fromDate: LocalDate = DateUtil.utcLocalDateFromMillis(from)
                    val fromFormatted: String = fragment.dateUtil.formatMpsDateNoWeekDay(fromDate)
                    val toDate: LocalDate = DateUtil.utcLocalDateFromMillis(to)
                    val toFormatted: String = fragment.dateUtil.formatMpsDateNoWeekDay(toDate)

                    fragment.changeCurrentFilterDates(Pair(fromDate, toDate), "$fromFormatted - $toFormatted")
                    fragment.updateOwnRangeText()
                }
            }

            datePicker.dismiss()
        }

        /**
         * Builds the rows for RegionAdapter. With several groups, each group gets a header row
         * followed by its regions. For example, groups A[r1, r2] and B[r3] give header A, r1, r2,
         * header B, r3, which is five rows. With a single group no header is added. A row is
         * selected when currentFilter.regions holds a region with the same shortCut. An empty
         * input gives an empty list.
         */
        private fun buildRegionItems(
            regions: List<RegionGroup2>,
            currentFilter: CurrentFilter
        ): MutableList<RegionAdapter.RegionItem> {
            val items = mutableListOf<RegionAdapter.RegionItem>()

            if (regions.isEmpty()) return items

            if (regions.size > 1) {
                regions.forEach { group ->
                    items.add(RegionAdapter.RegionItem(group.group?.name ?: "", isHeader = true, selected = false))

                    group.regions.orEmpty().forEach { r ->
                        val selected = currentFilter.regions.any {
                            it.shortCut == r.shortCut
                        }

                        items.add(
                            RegionAdapter.RegionItem(
                                r.name ?: "",
                                r.shortCut,
                                isHeader = false,
                                selected = selected
                            )
                        )
                    }
                }
            } else {
                regions[0].regions.orEmpty().forEach { r ->
                    val selected = currentFilter.regions.any { it.shortCut == r.shortCut }

                    items.add(
                        RegionAdapter.RegionItem(
                            r.name ?: "",
                            r.shortCut,
                            isHeader = false,
                            selected = selected
                        )
                    )
                }
            }

            return items
        }

        /**
         * Runs from the dialog's show listener. The casts assume the content view sits directly in
         * the sheet and the sheet directly in a CoordinatorLayout. The footer update is posted so
         * that it reads heights after layout.
         */
        private fun setupBottomSheet(view: View, fragment: SearchFilterBottomSheetFragment, dialogInterface: DialogInterface) {
            val sheet = view.parent as View
            val coordinator = sheet.parent as CoordinatorLayout
            val behavior = BottomSheetBehavior.from(sheet)

            behavior.addBottomSheetCallback(SheetCallback(fragment))
            coordinator.post { updateFooterPosition(fragment, sheet) }
        }

        /**
         * Pins bottomControls to the bottom of the visible area. For example, parent height 2000,
         * sheet top 800 and controls height 150 give y = 2000 - 800 - 150 = 1050.
         */
        private fun updateFooterPosition(fragment: SearchFilterBottomSheetFragment, sheet: View) {
            fragment.binding.bottomControls.y =
                ((sheet.parent as View).height - sheet.top - fragment.binding.bottomControls.height).toFloat()
        }

        /**
         * Does nothing when currentFilter is null. When regions are enabled and none is selected,
         * it shows a snackbar and returns, leaving the sheet open. The host activity must be a
         * SearchActivity for the cast to succeed.
         */
        private fun onSubmitClicked(fragment: SearchFilterBottomSheetFragment, view: View, it: View) {
            fragment.currentFilter?.let { submitFilter ->

                var updatedFilter = submitFilter
                if (fragment.clientSettingsHelper.settings.regionsAvailable) {
                    if (updatedFilter.regions.isEmpty()) {
                        Snackbar.make(
                            view,
                            fragment.getString(R.string.search_filter_region_errormessage),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // the shortCut used for the search is the one of the first selected region
                    val submitOverwriteShortCuts = updatedFilter.regions.first().shortCut
                    updatedFilter = updatedFilter.copy(selectedRegionShortCut = submitOverwriteShortCuts)
                }

                (fragment.requireActivity() as SearchActivity).submitFilter(updatedFilter)
                fragment.dismiss()
            }
        }

        /**
         * Builds a new CurrentFilter from defaultFilter with its own mutable copy of the region
         * list. Because of that copy, later in-place toggles in onRegionClicked touch only the
         * working list, not defaultFilter's. It then rebuilds the whole UI through setupContent.
         */
        private fun onResetClicked(fragment: SearchFilterBottomSheetFragment, dialog: Dialog, view: View, it: View) {
            fragment.defaultFilter?.let { resetFilter ->
                fragment.currentFilter = CurrentFilter(
                    resetFilter.oldestPossibleDate,
                    resetFilter.searchPeriod,
                    resetFilter.dateFrom,
                    resetFilter.dateTo,
                    resetFilter.regions.toMutableList(),
                    resetFilter.selectedRegionShortCut
                )
                fragment.setupContent(dialog, view)
            }
        }

        private fun onCancelClicked(fragment: SearchFilterBottomSheetFragment, it: View) {
            fragment.dismiss()
        }

        /**
         * Keeps a chip from being unchecked by a second tap. Tapping the checked chip fires with
         * empty checkedIds, so checkedId falls back to the remembered id. That matches, so the
         * chip is checked again and the memory is cleared to -1. The re-check raises another
         * event, which now reaches the else branch and runs that chip's action again.
         */
        private fun onChipCheckedChanged(
            lastCheckedChip: Ref.IntRef,
            fragment: SearchFilterBottomSheetFragment,
            group: ChipGroup,
            checkedIds: MutableList<Int>
        ) {
            Timber.d("Search -> Filter -> onChipClicked (1) checkedIds=$checkedIds, lastCheckedId=${lastCheckedChip.element}")

            val checkedId: Int = if (checkedIds.isEmpty()) {
                lastCheckedChip.element
            } else {
                checkedIds[0]
            }
            // The chip is found by view id; its tag string selects the action below. A tag outside
            // the listed ones does nothing.
            val selectedChip: Chip? = group.findViewById(checkedId)

            // chip was already checked
            when (lastCheckedChip.element) {
                checkedId -> {
                    // Clearing to -1 lets the event raised by the re-check on the next line take
                    // the else branch.
                    lastCheckedChip.element = -1
                    selectedChip?.isChecked = true
                }

                else -> {
                    lastCheckedChip.element = checkedId
                    val chip = selectedChip?.tag
                    Timber.d("Search -> Filter -> onChipClicked (2) checkedId=$checkedId, chip=$chip")
                    when (chip) {
                        "timerange_lastweek" -> {
                            // Each preset hides the own-range description and stores its computed
                            // dates with the localized label. updateTimeRangeChecks later matches
                            // that same label to re-check the chip.
                            fragment.binding.ownRangeDescription.visibility = View.GONE
                            fragment.calculateSearchTimePeriods(TimePeriod.LAST_WEEK).apply {
                                fragment.changeCurrentFilterDates(
                                    this,
                                    fragment.requireActivity().getString(R.string.search_filter_timerange_lastweek)
                                )
                            }
                        }

                        "timerange_lastmonth" -> {
                            fragment.binding.ownRangeDescription.visibility = View.GONE
                            fragment.calculateSearchTimePeriods(TimePeriod.LAST_MONTH).apply {
                                fragment.changeCurrentFilterDates(
                                    this,
                                    fragment.requireActivity().getString(R.string.search_filter_timerange_lastmonth)
                                )
                            }
                        }

                        "timerange_lastquartal" -> {
                            fragment.binding.ownRangeDescription.visibility = View.GONE
                            fragment.calculateSearchTimePeriods(TimePeriod.LAST_QUARTER).apply {
                                fragment.changeCurrentFilterDates(
                                    this,
                                    fragment.requireActivity().getString(R.string.search_filter_timerange_lastquartal)
                                )
                            }
                        }

                        "timerange_lastyear" -> {
                            fragment.binding.ownRangeDescription.visibility = View.GONE
                            fragment.calculateSearchTimePeriods(TimePeriod.LAST_YEAR).apply {
                                fragment.changeCurrentFilterDates(
                                    this,
                                    fragment.requireActivity().getString(R.string.search_filter_timerange_lastyear)
                                )
                            }
                        }

                        "timerange_everything" -> {
                            fragment.binding.ownRangeDescription.visibility = View.GONE
                            fragment.calculateSearchTimePeriods(TimePeriod.ALL).apply {
                                fragment.changeCurrentFilterDates(
                                    this,
                                    fragment.requireActivity().getString(R.string.search_filter_timerange_everything)
                                )
                            }
                        }

                        "ownrange" -> {
                            // The dates change only if the picker's positive button is used,
                            // through onDateRangeSelected.
                            fragment.showDateRangePicker()
                        }
                    }
                }
            }
        }

        /**
         * Looks up the tapped region by shortCut across all groups and toggles its membership in
         * currentFilter.regions. If no group has that shortCut, nothing changes. The adapter's
         * rows are not rebuilt here.
         */
        private fun onRegionClicked(fragment: SearchFilterBottomSheetFragment, shortCut: String, pos: Int) {
            Timber.d("Search -> Filter -> onRegionClick: $shortCut at position $pos")

            fragment.regionGroups?.flatMap { it.regions.orEmpty() }?.firstOrNull { shortCut == it.shortCut }?.apply {
                // Membership is tested by shortCut rather than by object identity.
                if (fragment.currentFilter?.regions?.firstOrNull { shortCut == it.shortCut } != null) {
                    (fragment.currentFilter?.regions as MutableList?)?.remove(this)
                } else {
                    (fragment.currentFilter?.regions as MutableList?)?.add(this)
                }
            }

            Timber.d("Search -> Filter -> onRegionClick: currentFilter.regions=${fragment.currentFilter?.regions}")
        }
    }

    /**
     * Repeats the footer formula of updateFooterPosition on every slide, so the controls stay
     * pinned while the sheet is dragged; state changes are ignored.
     */
    private class SheetCallback : BottomSheetBehavior.BottomSheetCallback {
        val fragment: SearchFilterBottomSheetFragment

        constructor(fragment: SearchFilterBottomSheetFragment) {
            this.fragment = fragment
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            fragment.binding.bottomControls.y =
                ((bottomSheet.parent as View).height - bottomSheet.top - fragment.binding.bottomControls.height).toFloat()
        }
    }

    /**
     * Assigned by hand in onCreate from the AppComponent providers.
     */
    @Inject
    lateinit var viewUtil: ViewUtil

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * Set in onDialogViewReady and cleared in onDestroyView. Reading binding outside that window
     * throws.
     */
    private var _binding: SearchFilterBottomSheetBinding? = null

    private val binding: SearchFilterBottomSheetBinding
        get() = _binding!!

    /**
     * Set before show and reset in onDestroyView, so repeated showBottomSheet calls open at most
     * one sheet at a time.
     */
    var isSheetShown: Boolean = false

    /**
     * Working copy that chips, the picker and region taps change. defaultFilter is only read, as
     * the source for reset.
     */
    private var currentFilter: CurrentFilter? = null
    private var defaultFilter: CurrentFilter? = null

    private var regionAdapter: RegionAdapter? = null

    private var regionGroups: List<RegionGroup2>? = null

    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Decides which preset chips updateTimeRangeChecks hides.
     */
    private var publicationInterval: Int? = null

    fun showBottomSheet(fragmentManager: FragmentManager) {
        Timber.i("Search -> initDialogFragment $TAG")

        if (!isSheetShown) {
            isSheetShown = true

            show(fragmentManager, "SearchFilterBottomSheetFragment_FLAG")
        } else {
            Timber.w("Search -> initDialogFragment: already added, do not open second bottomSheet...")
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_bottomsheet_search

    /**
     * Reads all arguments on every view creation. getInt yields 0 when the key is absent. The
     * locals exist only for the log line.
     */
    override fun onDialogViewReady(dialog: Dialog, view: View) {
        Timber.i("Search -> onDialogSetup $TAG")

        currentFilter = arguments?.let {
            BundleCompat.getParcelable(it, "BUNDLE_CURRENTFILTER", CurrentFilter::class.java)
        }
        defaultFilter = arguments?.let {
            BundleCompat.getParcelable(it, "BUNDLE_DEFAULTFILTER", CurrentFilter::class.java)
        }
        regionGroups = arguments?.let {
            BundleCompat.getParcelableArrayList(it, "BUNDLE_REGIONS", RegionGroup2::class.java)
        }
        publicationInterval = arguments?.getInt("BUNDLE_PUBLICATIONINTERVAL")

        val currentFilter: CurrentFilter? = currentFilter
        val defaultFilter: CurrentFilter? = defaultFilter
        val regionsList: List<RegionGroup2>? = regionGroups
        val interval: Int? = publicationInterval
        Timber.d("Search -> onDialogSetup -> currentFilter = $currentFilter, defaultFilter = $defaultFilter, regionsList = $regionsList, publicationInterval=$interval")

        _binding = SearchFilterBottomSheetBinding.bind(view)

        setupContent(dialog, view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen before onDialogViewReady, which uses dateUtil and
        // clientSettingsHelper.
        (component.appComponent as AppComponent).let {
            viewUtil = it.viewHelperProvider.get()
            dateUtil = it.dateHelperProvider.get()
            clientSettingsHelper = it.clientSettingsHelperProvider.get()
        }
    }

    /**
     * Can run more than once, from onDialogViewReady and from reset. The click, show and chip
     * listeners are set with replacing setters, and the old item decoration is removed before a
     * new one is added, so nothing stacks. updateTimeRangeChecks runs before lastCheckedChip is
     * seeded and the chip listener is attached, so the initial check is not handled as a user
     * choice on first setup.
     */
    private fun setupContent(dialog: Dialog, view: View) {
        val currentFilter: CurrentFilter? = currentFilter
        val fragment = this

        // Falls back to today in DateUtil.VIENNA_ZONE when there is no filter.
        this.binding.availableSinceText.text = this.context?.getString(
            R.string.search_filter_timerange_availablesince,
            dateUtil.formatMpsDateNoWeekDay(currentFilter?.oldestPossibleDate ?: LocalDate.now(DateUtil.VIENNA_ZONE))
        )

        // region available? build up region checklist
        if (clientSettingsHelper.settings.regionsAvailable) {
            // A new adapter is created on each run, so reset discards the previous rows.
            regionAdapter = RegionAdapter().apply {
                setOnRegionClickListener { shortCut: String, position: Int ->

                    Factory.onRegionClicked(fragment, shortCut, position)
                }
            }

            this.binding.regionsRecyclerView.apply {
                // Orientation 1 is vertical, not reversed.
                setLayoutManager(LinearLayoutManager(context, 1, false))
                setHasFixedSize(true)
                setAdapter(regionAdapter)

                itemDecoration?.let { this@SearchFilterBottomSheetFragment.binding.regionsRecyclerView.removeItemDecoration(it) }

                // Adds a 16 dp gap above the first row and below the last, and none between rows.
                // With five rows, position 0 gets the top gap and position 4 the bottom one. With
                // a single row only the top gap applies, because the first branch wins.
                itemDecoration = object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val itemCount: Int = state.itemCount
                        val itemPosition: Int = parent.getChildAdapterPosition(view)
                        val margin: Int = this@SearchFilterBottomSheetFragment.viewUtil
                            .dpToPx(16f)

                        if (itemPosition == 0) {
                            outRect.set(0, margin, 0, 0)
                        } else if (itemPosition == itemCount - 1) {
                            outRect.set(0, 0, 0, margin)
                        } else {
                            outRect.set(0, 0, 0, 0)
                        }
                    }
                }.apply { this@SearchFilterBottomSheetFragment.binding.regionsRecyclerView.addItemDecoration(this) }

                // Rows are submitted only when both the region groups and the filter are present;
                // otherwise the list stays empty.
                regionGroups?.let { regionGroups ->
                    currentFilter?.let { filter ->

                        regionAdapter?.submitItems(buildRegionItems(regionGroups, filter))
                    }
                }
            }
        } else {
            // Hides the whole region section when the settings say regions are not available.
            this.binding.regionsRecyclerView.visibility = View.GONE
            this.binding.regionsHeader.visibility = View.GONE
        }

        // bottom controls
        dialog.setOnShowListener { di -> setupBottomSheet(view = view, fragment, di) }
        // view is passed along so that the snackbar in onSubmitClicked has an anchor.
        this.binding.submitButton.setOnClickListener { onSubmitClicked(fragment, view, it) }
        this.binding.resetButton.setOnClickListener { onResetClicked(fragment, dialog, view, it) }
        this.binding.cancelButton.setOnClickListener { onCancelClicked(fragment, it) }

        // time range chips
        updateTimeRangeChecks()

        // remembers the last checked chip so that clicking it again keeps it checked
        val lastCheckedChip = Ref.IntRef()
        // Seed with the currently checked chip's id, so the first change event compares against it;
        // -1 when no chip is checked, which no view id matches.
        lastCheckedChip.element = this.binding.timeRangeChipGroup.checkedChipId
        this.binding.timeRangeChipGroup.setOnCheckedStateChangeListener { group, checkedIds ->
            onChipCheckedChanged(lastCheckedChip, fragment, group, checkedIds)
        }
    }

    /**
     * Hides presets shorter than the publication interval. 8..30 hides the week, 31..90 also hides
     * the month, and 91 or more also hides the quarter. For example, 45 leaves only quarter, year,
     * everything and own range visible. A null value or one up to 7 shows every chip. Chips are
     * never made visible again here.
     */
    private fun updateTimeRangeChecks() {
        publicationInterval.apply {
            when {
                this in 8..30 -> {
                    this@SearchFilterBottomSheetFragment.binding.chipLastWeek.visibility = View.GONE
                }

                this in 31..90 -> {
                    this@SearchFilterBottomSheetFragment.binding.chipLastWeek.visibility = View.GONE
                    this@SearchFilterBottomSheetFragment.binding.chipLastMonth.visibility = View.GONE
                }

                this in 91..Int.MAX_VALUE -> {
                    this@SearchFilterBottomSheetFragment.binding.chipLastWeek.visibility = View.GONE
                    this@SearchFilterBottomSheetFragment.binding.chipLastMonth.visibility = View.GONE
                    this@SearchFilterBottomSheetFragment.binding.chipLastQuarter.visibility = View.GONE
                }
            }
        }

        // The filter stores the localized label rather than a period code, so the check works by
        // string equality against the same resources used when the label was set. Any other value,
        // including null or a custom range, selects the own-range chip and shows its dates.
        val currentSearchPeriod: String? = currentFilter?.searchPeriod

        when (currentSearchPeriod) {
            requireActivity().getString(R.string.search_filter_timerange_lastweek) -> {
                binding.chipLastWeek.isChecked = true
            }

            requireActivity().getString(R.string.search_filter_timerange_lastmonth) -> {
                binding.chipLastMonth.isChecked = true
            }

            requireActivity().getString(R.string.search_filter_timerange_lastquartal) -> {
                binding.chipLastQuarter.isChecked = true
            }

            requireActivity().getString(R.string.search_filter_timerange_lastyear) -> {
                binding.chipLastYear.isChecked = true
            }

            requireActivity().getString(R.string.search_filter_timerange_everything) -> {
                binding.chipEverything.isChecked = true
            }

            else -> {
                binding.chipOwnRange.isChecked = true

                updateOwnRangeText()
            }
        }
    }

    /**
     * Shows the filter's from and to dates in the description line. It does nothing when there is
     * no filter.
     */
    private fun updateOwnRangeText() {
        currentFilter?.apply {
            this@SearchFilterBottomSheetFragment.binding.ownRangeDescription.text = getString(
                R.string.search_filter_timerange_ownrange_description,
                dateUtil.formatMpsDateNoWeekDay(this.dateFrom),
                dateUtil.formatMpsDateNoWeekDay(this.dateTo)
            )

            this@SearchFilterBottomSheetFragment.binding.ownRangeDescription.visibility = View.VISIBLE
        }
    }

    private fun calculateSearchTimePeriods(duration: TimePeriod): Pair<LocalDate, LocalDate> {
        Timber.d("Search -> calculateSearchTimePeriods")

        // Each preset ends today in DateUtil.VIENNA_ZONE; for example, today 2 Mar gives
        // LAST_MONTH as 2 Feb to 2 Mar.
        val endDate: LocalDate = LocalDate.now(DateUtil.VIENNA_ZONE)
        // minusMonths clamps to the last valid day, so 31 May minus three months gives the last
        // day of February.
        val startDate: LocalDate = when (duration) {
            TimePeriod.LAST_WEEK -> LocalDate.now(DateUtil.VIENNA_ZONE).minusWeeks(1)
            TimePeriod.LAST_MONTH -> LocalDate.now(DateUtil.VIENNA_ZONE).minusMonths(1)
            TimePeriod.LAST_QUARTER -> LocalDate.now(DateUtil.VIENNA_ZONE).minusMonths(3)
            TimePeriod.LAST_YEAR -> LocalDate.now(DateUtil.VIENNA_ZONE).minusYears(1)
            // Everything starts at the filter's oldest possible date and falls back to today,
            // which gives an empty range.
            TimePeriod.ALL -> currentFilter?.oldestPossibleDate ?: LocalDate.now(DateUtil.VIENNA_ZONE)
        }

        return Pair(startDate, endDate)
    }

    /**
     * Replaces the filter object rather than mutating it. If currentFilter is null it stays null
     * and the change is dropped.
     */
    private fun changeCurrentFilterDates(range: Pair<LocalDate, LocalDate>, label: String) {
        currentFilter = currentFilter?.copy(
            searchPeriod = label,
            dateFrom = range.first,
            dateTo = range.second
        )

        Timber.d("Search -> Filter -> changeCurrentFilterDates: $currentFilter")
    }

    /**
     * Opens only when a filter exists. Selectable days run from oldestPossibleDate up to the
     * current dateTo rather than to today, and the current from/to pair is preselected. A
     * confirmed choice goes to onDateRangeSelected, which stores it, refreshes the description and
     * dismisses the picker.
     */
    private fun showDateRangePicker() {
        val currentFilter: CurrentFilter? = (currentFilter)
        if (currentFilter != null) {
            val constraintsBuilder: CalendarConstraints = CalendarConstraints.Builder()
                .setStart(
                    currentFilter.oldestPossibleDate
                        .atStartOfDay(ZoneOffset.UTC)
                        .toUtcMillis()
                )
                .setEnd(currentFilter.dateTo.toUtcMillis())
                .setValidator(
                    DateValidatorPointBackward.before(
                        currentFilter.dateTo.toUtcMillis()
                    )
                )
                .build()

            val datePicker: MaterialDatePicker<Pair<Long, Long>> = MaterialDatePicker.Builder.dateRangePicker()
                .setCalendarConstraints(constraintsBuilder)
                .setTitleText(R.string.search_filter_timerange_pickerheader)
                .setSelection(
                    androidx.core.util.Pair(
                        currentFilter.dateFrom.toUtcMillis(),
                        currentFilter.dateTo.toUtcMillis()
                    )
                )
                .setTheme(R.style.ThemeOverlay_App_DatePicker)
                .build()
            val onSelection: (Pair<Long, Long>) -> Unit =
                { selection: Pair<Long, Long> ->
                    onDateRangeSelected(
                        datePicker,
                        this,
                        selection
                    )
                }
            datePicker.addOnPositiveButtonClickListener { selection ->
                onSelection(selection)
            }
            datePicker.show(requireActivity().supportFragmentManager, "SearchFilterDateRangePicker")
        }
    }

    /**
     * Clearing isSheetShown lets showBottomSheet open the sheet again. Dropping the binding makes
     * any later access throw instead of touching the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        isSheetShown = false

        _binding = null
    }
}
