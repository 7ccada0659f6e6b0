/*
 * Gathers many unrelated callbacks in one class. Each override casts the constructor values target
 * and argument to the types it needs, so an instance must be built with the pair that fits the
 * interface it is handed to, or a ClassCastException follows. Only call and onPreferenceClick read
 * kind; the other overrides ignore it. The flows are search filter chips with their date range
 * picker, Didomi calls, traced component creation, executor work tied to a cancellation future,
 * the in-app review launch, cancelling a loading task, and preference taps that unlock developer
 * mode or open a URL. No state is shared beyond the three constructor values.
 */
package app.common

import timber.log.Timber

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Trace
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.preference.Preference
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import app.api.hashing.UnitCallback
import app.callbacks.ActionCallback
import app.components.ComponentEntry
import app.components.TraceRunner
import app.config.ConfigData
import app.container.DependencyContainer
import app.debuginfo.DebugDialogClickListener
import app.dialogs.DialogBuilder
import app.events.ValueProducer
import app.events.ValueSubscriber
import app.executors.CancelFlagRunnable
import app.executors.DirectExecutor
import app.executors.GuardedTask
import app.functions.EventForwarder
import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.identifier.MultiIdentifier
import app.identifier.MultiIdentifierProvider
import app.ipc.AppLogger
import app.jobs.CancellableTask
import app.listeners.ReviewFlowListener
import app.loading.CancelListener
import app.logging.TagLogger
import app.prefs.PreferenceClickListener
import app.rating.ReviewDataImpl
import app.receivers.ReviewResultReceiver
import app.review.ReviewClient
import app.search.DateRangePositiveListener
import app.search.SearchFilterDialog
import app.search.SearchPeriod
import app.taskutil.TaskFactory
import app.tasks.PendingTask
import app.tasks.TaskCompletionListener
import app.tasks.TaskSource
import app.ui.listener.ChipSelectionListener
import app.util.DismissClickListener
import app.util.toEpochMillisUtc
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.a_2
import com.google.android.material.datepicker.d_2
import com.google.android.material.datepicker.e_2
import com.google.android.material.datepicker.n_2
import com.google.android.material.datepicker.p_2
import com.google.android.material.datepicker.w_2
import com.google.android.material.datepicker.z_2
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.exceptions.DidomiNotReadyException
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.lifecycle.`DidomiLifecycleHandler$createLifecycleObserver$lifecycleObserver$1`
import java.time.ZoneOffset
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Internal dispatcher class used to dispatch various functions from multiple sources to a single implementation.
 */
class ActionDispatcher(val kind: Int, val target: Any?, val argument: Any?) :
	TaskCompletionListener, DidomiCallable, TraceRunner, CancelListener, ChipSelectionListener,
	EventForwarder, FutureResolver, PreferenceClickListener, ValueProducer {

    /**
     * Handles a selection change in the search filter chip group. Target is an IntRef that
     * remembers the last checked chip id across calls, and argument is the SearchFilterDialog
     * whose filter is updated. A preset chip applies its period at once, and the custom range chip
     * opens a date range picker seeded from the current filter.
     */
    override fun onChipClicked(chipGroup: ChipGroup, checkedIds: ArrayList<*>) {
        val arg = target as Ref.IntRef
        val arg1 = argument as SearchFilterDialog
        val logger = AppLogger.logger
        logger.debug(
            "Search -> Filter -> onChipClicked (1) checkedIds=$checkedIds, lastCheckedId=${arg.element}"
        )
        // An empty list means no chip is checked any more, so the remembered id is used instead;
        // otherwise only the first checked id counts.
        val checkedId: Int = if (checkedIds.isEmpty()) {
            arg.element
        } else {
            (checkedIds[0] as Int)
        }
        val chip = chipGroup.findViewById<Chip>(checkedId)

        // Selecting the remembered chip again applies nothing. For example, with 4 remembered and
        // the group reporting no selection, checkedId becomes 4, the memory is cleared to -1 and
        // chip 4 is checked again, so it stays selected. Any other id is stored and handled below.
        if (arg.element == checkedId) {
            arg.element = -1
            chip?.isChecked = true
            return
        } else {
            arg.element = checkedId
        }

        // If no chip has that id, the tag stays null, no branch below matches, and the call ends
        // after logging.
        var tag: Any? = null
        if (chip != null) {
            tag = chip.tag
        }
        logger.debug(
            "Search -> Filter -> onChipClicked (2) checkedId=$checkedId, chip=$tag"
        )

        // Each preset hides the custom date card, computes the periods for its SearchPeriod and
        // passes them with a localized title to changeCurrentFilterDates; binding must be non-null
        // here, or the !! throws.
        if (tag == "timerange_lastweek") {
            arg1.binding!!.dateCard.visibility = View.GONE
            val periods = arg1.calculateSearchTimePeriods(SearchPeriod.LAST_WEEK)
            val title = arg1.requireActivity().getString(R.string.search_time_range_lastweek)
            arg1.changeCurrentFilterDates(periods, title)
            return
        } else if (tag == "timerange_lastmonth") {
            arg1.binding!!.dateCard.visibility = View.GONE
            val periods = arg1.calculateSearchTimePeriods(SearchPeriod.LAST_MONTH)
            val title = arg1.requireActivity().getString(R.string.search_time_range_lastmonth)
            arg1.changeCurrentFilterDates(periods, title)
            return
        } else if (tag == "timerange_lastquartal") {
            arg1.binding!!.dateCard.visibility = View.GONE
            val periods =
                arg1.calculateSearchTimePeriods(SearchPeriod.LAST_QUARTER)
            val title =
                arg1.requireActivity().getString(R.string.search_time_range_lastquartal)
            arg1.changeCurrentFilterDates(periods, title)
            return
        } else if (tag == "timerange_lastyear") {
            arg1.binding!!.dateCard.visibility = View.GONE
            val periods = arg1.calculateSearchTimePeriods(SearchPeriod.LAST_YEAR)
            val title = arg1.requireActivity().getString(R.string.search_time_range_lastyear)
            arg1.changeCurrentFilterDates(periods, title)
            return
        } else if (tag == "timerange_everything") {
            arg1.binding!!.dateCard.visibility = View.GONE
            val periods = arg1.calculateSearchTimePeriods(SearchPeriod.ALL)
            val title = arg1.requireActivity().getString(R.string.search_time_range_everything)
            arg1.changeCurrentFilterDates(periods, title)
            return
        } else if (tag == "ownrange") {
            // The custom range acts only when the dialog has a current filter; without one, the
            // chip id is still remembered but nothing opens.
            val currentFilter = arg1.currentFilter
            if (currentFilter != null) {
                val dateTo = currentFilter.dateTo
                // Fields a, b and e first get class defaults and are then overwritten: a with the
                // oldest possible date, b with dateTo, and e with a d_2 built from dateTo, all as
                // UTC epoch millis.
                val builder = a_2()
                builder.a = a_2.f
                builder.b = a_2.g
                builder.e = e_2(Long.MIN_VALUE)
                // maxDate holds the oldest selectable date, as the epoch millis of its 00:00 UTC
                // start.
                val maxDate: Long =
                    currentFilter.oldestPossibleDate.atStartOfDay(ZoneOffset.UTC).toInstant()
                        .toEpochMilli()
                builder.a = maxDate
                builder.b = dateTo.toEpochMillisUtc()
                builder.e = d_2(dateTo.toEpochMillisUtc())
                val constraintsBuilderDateRange = builder.a()
                val millisNow = constraintsBuilderDateRange.b
                // millisMax is reused below to hold the chosen opening value before it is stored
                // in d.
                var millisMax = constraintsBuilderDateRange.a

                val dateSelector = w_2()
                val alreadySelectedDateFrom =
                    currentFilter.dateFrom.toEpochMillisUtc()
                val alreadySelectedDateTo = currentFilter.dateTo.toEpochMillisUtc()
                // An inverted stored range is rejected before any picker exists: a dateFrom later
                // than dateTo throws IllegalArgumentException, so the click fails instead of
                // opening the picker.
                if (alreadySelectedDateFrom > alreadySelectedDateTo) {
                    throw IllegalArgumentException()
                }
                dateSelector.b = z_2.a(alreadySelectedDateFrom)
                dateSelector.c = z_2.a(alreadySelectedDateTo)
                if (constraintsBuilderDateRange.d == null) {
                    // open the calendar at the selected start, else at today if it lies within the bounds
                    val openAt = if (dateSelector.b().isEmpty()) null else p_2.c(
                        dateSelector.b().iterator().next() as Long
                    )
                    if (openAt == null || openAt.a(millisMax) < 0 || openAt.a(millisNow) > 0) {
                        val currentMonth = p_2(z_2.d())
                        if (currentMonth.a(millisMax) >= 0 && currentMonth.a(millisNow) <= 0) {
                            millisMax = currentMonth
                        }
                    } else {
                        millisMax = openAt
                    }
                    constraintsBuilderDateRange.d = millisMax
                }
                // The arguments are filled by hand: the app's calendar theme overlay, the selector
                // and constraints built above, the search title resource, input mode 0, and zero
                // or null for the day decorator and every button text and description.
                val materialDatePicker = n_2<Any>()
                val args = Bundle()
                args.putInt(
                    "OVERRIDE_THEME_RES_ID",
                    R.style.ThemeOverlay_App_MaterialCalendar
                )
                args.putParcelable(
                    "DATE_SELECTOR_KEY",
                    dateSelector
                )
                args.putParcelable(
                    "CALENDAR_CONSTRAINTS_KEY",
                    constraintsBuilderDateRange
                )
                args.putParcelable("DAY_VIEW_DECORATOR_KEY", null)
                args.putInt(
                    "TITLE_TEXT_RES_ID_KEY",
                    R.string.search_time_range_timepicker_title
                )
                args.putCharSequence("TITLE_TEXT_KEY", null)
                args.putInt("INPUT_MODE_KEY", 0)
                args.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0)
                args.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null)
                args.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0)
                args.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null)
                args.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0)
                args.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null)
                args.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0)
                args.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null)
                materialDatePicker.arguments = args
                // The listener wraps an ActionCallback of kind 3 that holds both the picker and
                // the dialog. It is added before show, so it is in place once the picker is
                // visible.
                val onPositiveButtonClickListener = ActionCallback(3, materialDatePicker, arg1)
                val i = DateRangePositiveListener(onPositiveButtonClickListener)
                materialDatePicker.l.add(i)
                materialDatePicker.show(
                    arg1.requireActivity().supportFragmentManager, "SearchFilterDateRangePicker"
                )
                return
            }
        }
    }

	/**
	 * Acts as the error fallback for identifier generation. Target supplies the log tag, argument
	 * is the ConfigData named in the message, and input must be the Throwable. After logging, it
	 * returns a MultiIdentifier built from "{}", so callers get a value instead of the failure.
	 */
	override fun apply(input: Any?): Any? {
        val provider = target as MultiIdentifierProvider
        val configData = argument as ConfigData
        val exception = input as Throwable
        TagLogger.forTags(arrayOf(provider.tag))
            .log(exception, "Failed to generate MultiIdentifier for %s", configData)
        return MultiIdentifier("{}")
	}

	/**
	 * Registers the same subscriber with both producers, target first, so it receives values from
	 * either source.
	 */
	override fun subscribe(p1: ValueSubscriber) {
		(target as ValueProducer).subscribe(p1)
		(argument as ValueProducer).subscribe(p1)
	}

	/**
	 * Kind 1 passes the String argument to Didomi.b; any other kind casts argument to H_2 and
	 * hands it to the lifecycle observer's c. A DidomiNotReadyException from either goes to the
	 * caller.
	 */
	@Throws(DidomiNotReadyException::class)
	override fun call() {
		when (kind) {
			1 -> Didomi.b(target as Didomi, argument as String)
			else -> `DidomiLifecycleHandler$createLifecycleObserver$lifecycleObserver$1`.c(
				target as Didomi,
				argument as androidx.fragment.app.H_2
			)
		}
	}

	/**
	 * Builds the component through its entry's factory inside a system trace section named by
	 * target. The finally block ends the section even when the factory throws, which keeps begin
	 * and end paired on this thread.
	 */
	override fun create(function: DependencyContainer): Any? {
        val beginSection = (this.target as String)
        val entry = this.argument as ComponentEntry
        try {
            Trace.beginSection(beginSection)
            return entry.factory.create(function)
        } finally {
            Trace.endSection()
        }
	}

	/**
	 * Starts the Function0 argument on the target executor and returns Unit at once, without
	 * waiting for the work.
	 */
	override fun attachCompleter(function: FutureCompleter): Any? {
        val executor = this.target as Executor
        val runnable = this.argument as Function0<*>
        val atomicBoolean = AtomicBoolean(false)
        // The cancellation listener and the GuardedTask receive this same flag, which starts as
        // false, and it is their only link.
        val task = CancelFlagRunnable(atomicBoolean, 1)
        val executor2 = DirectExecutor.INSTANCE
        val taskCompletionSource = function.cancellationFuture

        // With no cancellation future, no listener is added and the task runs unlinked.
        if (taskCompletionSource != null) {
            taskCompletionSource.addListener(task, executor2)
        }

        executor.execute(GuardedTask(atomicBoolean, function, runnable, 1))
        return Unit
	}

	/**
	 * Continues the review flow after the review info request. Target is the ReviewClient that
	 * supplies the Handler, and argument is the MainActivity that launches the dialog.
	 */
	override fun onComplete(task: PendingTask) {
        val reviewClient = this.target as ReviewClient
        val activity: MainActivity = this.argument as MainActivity
        val finalction: PendingTask
        if (task.isSuccessful()) {
            val reviewInfo = task.getResult() as ReviewDataImpl
            // When the info says to skip the dialog, an already completed task with a null result
            // is used, so the same listener is attached either way.
            if (reviewInfo.skipDialog) {
                finalction = TaskFactory.completed(null)
            } else {
                // Otherwise a PlayCoreDialogWrapperActivity is started with the confirmation
                // intent, the current system UI visibility flags, and a ReviewResultReceiver bound
                // to a new TaskSource on the client's handler. That source's task is the one the
                // listener waits on.
                val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                intent.putExtra("confirmation_intent", reviewInfo.confirmationIntent)
                val window = activity.window
                intent.putExtra("window_flags", window.decorView.windowSystemUiVisibility)
                val region = TaskSource()
                val handler = reviewClient.handler as Handler
                intent.putExtra("result_receiver", ReviewResultReceiver(handler, region, 2))
                activity.startActivity(intent)
                finalction = region.task
            }
            val value = ReviewFlowListener(4)
            finalction.addOnCompleteListener(value)
        } else {
            // A failed request is only logged; no listener is attached and nothing is shown.
            Timber.e(task.getException(),
                "showRatingDialog() - App review dialog failed with error code. Error code 0 = NO_ERROR = 0, -1 = PLAY_STORE_NOT_FOUND, -2 = INVALID_REQUEST")
        }
	}

	/**
	 * Cancels the task first and only then runs the argument.
	 */
	override fun onCancel() {
		(target as CancellableTask).cancel()
		(argument as androidx.fragment.app.d_2).run()
	}

    /**
     * Kind 9 handles the taps that unlock developer mode and always consumes the click. Any other
     * kind opens argument as an external URL and returns false, which leaves the preference's
     * default click handling to run.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            9 -> {
                val bpf = this.target as PreferenceFragment
                val clickCount = this.argument as Ref.IntRef
                if (!bpf.getPreferencesHelper().isDeveloperModeActive()) {
                    // While developer mode is off, the IntRef counts taps across calls. Taps 1 to
                    // 6 only increment it; the 7th opens the activation code dialog and resets the
                    // count to 0, so seven more taps are needed to open it again.
                    if (++clickCount.element >= 7) {
                        val context = bpf.requireContext()
                        val builder = DialogBuilder(context)
                        val input = EditText(context)
                        // The code field masks its text as a password.
                        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        val container = FrameLayout(bpf.requireActivity())
                        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        // These margins are in pixels, not dp, so the inset changes with screen
                        // density.
                        params.leftMargin = 50
                        params.rightMargin = 50
                        input.layoutParams = params
                        container.addView(input)
                        builder.setView(container)
                        builder.setTitle(bpf.resources.getString(R.string.activation_code_dialog_title))
                        val message = bpf.resources.getString(R.string.activation_code_dialog_message)
                        builder.params.message = message
                        builder.setPositiveButton(R.string.ok, DebugDialogClickListener(input, context, bpf, 1))
                        builder.setNegativeButton(R.string.cancel, DismissClickListener(13))
                        val dialog: Dialog = builder.create()
                        dialog.show()
                        clickCount.element = 0
                    }
                } else {
                    // When developer mode is already active, taps only show a toast and the
                    // counter is left unchanged.
                    Toast.makeText(bpf.context, "Developer Modus bereits aktiviert", Toast.LENGTH_SHORT).show()
                }
                return true
            }
            else -> {
                val bpf = this.target as PreferenceFragment
                val str = this.argument as String
                bpf.urlHelper
                    .openExternalUrl(
                        bpf.requireActivity(),
                        str,
                        UnitCallback(22))

                return false
            }
        }
    }
}
