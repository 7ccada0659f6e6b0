/*
 * Serves as one callback object whose kind selects among several reactions: cancelling a scheduled
 * runnable, opening a live or cast video, applying a picked date range to a search filter,
 * reporting an ad click, or cancelling a job and passing on a value. The owner and payload are
 * fixed when the object is built, and the argument given to invoke is the value delivered at call
 * time. Each branch casts those three to the types it expects, so a mismatched combination throws
 * at the cast. Video opening is handed to coroutines on the background dispatcher rather than run
 * inline.
 */
package handler

import timber.log.Timber

import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import callback.CallbackValue
import channels.FlowHolder
import channels.FlowHolderImpl
import com.google.android.material.datepicker.MaterialDatePicker
import coroutines.BaseJob
import coroutines.CoroutineScopes
import coroutines.Job
import app.dashboard.LiveVideoOpenCoroutine2
import app.dashboard.OpenVideoCastItem
import app.util.DateHelper
import app.livevideo.LiveVideoItem
import logging.AppLogger
import app.model.api.PdfAdPage
import scheduling.BackgroundDispatcher
import search.SearchFilter
import app.search.SearchFilterDialog
import app.stats.MpsAdPageWrapper
import tasks.ScheduledRunnable
import util.DatePeriod
import app.model.VideoItem
import app.push.Widget
import java.time.LocalDate

class ViewClickAction(
    val kind: Int,
    val owner: Any?,
    val payload: Any?,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Kinds 0 to 4 are handled explicitly; every other value, including negatives, falls to
        // the job-and-holder branch.
        when (kind) {
            0 -> {
                val context: HandlerContext = owner as HandlerContext
                val runnable: ScheduledRunnable = payload as ScheduledRunnable
                // Only pending posts of this exact runnable on the context's handler are dropped;
                // if it already ran or was never posted, nothing happens.
                context.handler.removeCallbacks(runnable)
                return Unit
            }
            1 -> {
                val video: Widget = owner as Widget
                val videoWidgetView: WidgetViewLiveVideo = payload as WidgetViewLiveVideo
                val videoItem: LiveVideoItem = p1 as LiveVideoItem
                Timber.d("WidgetViewLiveVideo (${video.name}) -> onClick videoItem: $videoItem")
                // mask 3 leaves context and start at their defaults
                CoroutineScopes.launch(
                    CoroutineScopes.scope(BackgroundDispatcher.instance),
                    null,
                    null,
                    LiveVideoOpenCoroutine2(videoWidgetView, video, videoItem, null),
                    3,
                )
                return Unit
            }
            2 -> {
                val video: Widget = owner as Widget
                val fragmentListWidgetView: WidgetViewVideoCast = payload as WidgetViewVideoCast
                val videoItem: VideoItem = p1 as VideoItem
                val videoUrl: String? = videoItem.videoUrl
                // A video without a URL is not opened, but the click is still logged below.
                if (videoUrl != null)
                    CoroutineScopes.launch(
                        CoroutineScopes.scope(BackgroundDispatcher.instance),
                        null,
                        null,
                        OpenVideoCastItem(fragmentListWidgetView, videoUrl, video, videoItem, null),
                        3,
                    )
                Timber.d("WidgetViewVideoCast (${video.name}) -> onClick videoItem: $videoItem")
                return Unit
            }
            3 -> {
                val it: MaterialDatePicker<*> = owner as MaterialDatePicker<*>
                val ec: SearchFilterDialog = payload as SearchFilterDialog
                val value: DatePeriod = p1 as DatePeriod
                val logger = AppLogger.logger
                logger.log("Search -> Filter -> datePicker.selection=${value}")
                val date1: Any? = value.start
                val date2: Any? = value.end
                // Only a range with both ends chosen updates the filter; in every case the picker
                // is dismissed afterwards.
                if (date1 != null) {
                     if (date2 != null) {
                         // Both ends are read as Long values, turned into dates and formatted, and
                         // the period text is the start text, " - ", then the end text.
                         val endMillis: Long = (date2 as Number).toLong()
                         val startMillis: Long = (date1 as Number).toLong()
                         val localDate1: LocalDate = DateHelper.utcLocalDateFromMillis(startMillis)
                         val startText: String = ec.dateUtil.format(localDate1)
                         val localDate2: LocalDate = DateHelper.utcLocalDateFromMillis(endMillis)
                         val renewalString: String = startText + " - " + ec.dateUtil.format(localDate2)
                         // With no current filter the ?. call yields null, which is stored back,
                         // so the filter stays unset.
                         val filter: SearchFilter? = ec.currentFilter?.copy(
                             searchPeriod = renewalString,
                             dateFrom = localDate1,
                             dateTo = localDate2,
                         )
                         ec.currentFilter = filter
                         logger.log("Search -> Filter -> changeCurrentFilterDates: ${filter}")
                         // The range text is refreshed after the filter is replaced so it shows
                         // the new dates.
                         ec.updateDateRangeText()
                     }
                 }
                 it.dismiss()
                return Unit
            }
            4 -> {
                val adPage: PdfAdPage = owner as PdfAdPage
                val webActivity: PDFReaderActivity = payload as PDFReaderActivity
                val href: String = p1 as String
                val localValue: String? = adPage.statsId
                // Ad clicks are reported only for pages that carry a stats id; otherwise the click
                // is ignored.
                if (localValue != null)
                    with(webActivity) {
    statsManager.sendStatistic(
        MpsAdPageWrapper(
            issueId = this@with.issueId,
            adPageId = localValue,
            url = href,
        )
    )
}

                return Unit
            }
            else -> {
                val job: Job = owner as BaseJob
                val holder: FlowHolder = payload as FlowHolder
                val localHolder: CallbackValue = p1 as CallbackValue
                // The job is cancelled before the value is offered to the holder, and the result
                // of trySend is not checked.
                job.cancel(null)
                (holder as FlowHolderImpl).trySend(localHolder)
                return Unit
            }
        }
    }
}
