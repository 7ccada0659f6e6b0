/*
 * Turns article and PDF-page views into measurement path strings and logs each as an "Appeared"
 * view event. initFramework must run first: it stores the opt-in flag, starts the legacy
 * IOLSession only for opted-in users, and creates the IOMB measurement on an IO coroutine.
 * presentArticle and presentPDFPage build a normalized path and pass it to logIOLEvent.
 * logIOLEvent sends to the legacy session only when opted in, and to the IOMB measurement whenever
 * it has been assigned. Both sessions use the offer identifier from the config.
 */
package at.apa.external.statistic.oewa

import android.content.Context
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker
import at.apa.external.statistic.shared.StatsWorkerConfig
import at.apa.external.statistic.shared.normalizeStringForIOLLib
import de.daltalix.lib.IOLSession
import de.daltalix.lib.IOLViewEvent
import de.daltalix.lib.iomb.IOMBLogger
import de.daltalix.lib.iomb.IOMB
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iombat.IOMBATSetup
import de.daltalix.lib.IOLPrivacySetting
import de.daltalix.lib.IOLSessionType
import at.apa.external.statistic.shared.StatsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class OewaStatsWorker(
    private val context: Context,
    private val workerConfig: StatsWorkerConfig.OewaConfig
) : StatsWorker(), StatsEventFilterOewa {
    /**
     * Set by initFramework and read by logIOLEvent; decides whether the legacy IOLSession is
     * initialized and receives events.
     */
    private var isUserOptIn = false
    /**
     * Assigned inside a coroutine in initFramework, so an event logged before that coroutine runs
     * is not sent through this session.
     */
    @Volatile
    private lateinit var oewaSession: Measurement

    override val statsFramework: StatsFramework = StatsFramework.Oewa
    /**
     * First path segment; it holds only letters and slashes, so normalization leaves it unchanged.
     */
    private val prefixIssue = "RedCont/Nachrichten/Sonstiges"

    /**
     * Uses the filter set from StatsEventFilterOewa's default implementation.
     */
    override fun getEventFilterList(): Set<StatsEvent> = StatsEventFilterOewa.DefaultImpls.getEventFilterList(this)

    /**
     * Log: Artikel & Seite voll
     */
    @Suppress("ReturnCount")
    private fun logIOLEvent(logInput: String) {
        // Without an offer identifier, nothing is logged on either the legacy or the IOMB path.
        if (workerConfig.offerIdentifier.isEmpty()) return

        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> log(IOL)OEWAEvent $logInput")

        if (isUserOptIn) {
            // OLD IMPL
            StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> (OLD IMPL) log(IOL)OEWAEvent $logInput")
            // The legacy event is logged and then flushed at once with sendLoggedEvents, so every
            // view is sent on its own.
            val oewaEvent = IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, logInput, "")
            IOLSession.getSessionForType(IOLSessionType.OEWA).logEvent(oewaEvent)
            IOLSession.getSessionForType(IOLSessionType.OEWA).sendLoggedEvents()
        }

        // The IOMB event is built whatever the opt-in flag is; the isInitialized check skips it,
        // rather than throwing, while the initFramework coroutine has not yet assigned the
        // session.
        val oewaEvent = de.daltalix.lib.iomb.IOMBViewEvent(de.daltalix.lib.iomb.IOMBViewEvent.Type.Appeared, logInput)
        if (::oewaSession.isInitialized) oewaSession.logEvent(oewaEvent)
    }

    /**
     * INIT
     */
    override fun initFramework(
        isUserOptIn: Boolean
    ): StatsWorker {
        this.isUserOptIn = isUserOptIn

        // The legacy session is set up only for opted-in users, with privacy setting LIN;
        // logIOLEvent touches it only under the same flag.
        if (isUserOptIn) {
            // OLD IMPL
            StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> init OLD IMPL")
            IOLSession.init(context)
            IOLSession.getSessionForType(IOLSessionType.OEWA).initIOLSession(
                context,
                workerConfig.offerIdentifier,
                false,
                IOLPrivacySetting.LIN
            )
        }

        // The scope is not kept, so initFramework returns before the measurement exists and this
        // work cannot be cancelled from here.
        CoroutineScope(Dispatchers.IO).launch {
            val iombatSetup = IOMBATSetup(workerConfig.baseUrl, workerConfig.offerIdentifier)
            oewaSession = IOMB.create(iombatSetup)

            // In debug builds IOMB logging is enabled and each message is forwarded to
            // StatsLogger; a listener is added on every initFramework call.
            if (workerConfig.isDebug) {
                IOMBLogger.setEnabled(true)
                IOMBLogger.addLogListener(object : IOMBLogger.LogListener {
                    override fun onLog(level: Int, tag: String, msg: String?, tr: Throwable?) {
                        StatsLogger.dPrivate("Stats -> $statsFramework -> onLog: tag=$tag, message=$msg")
                    }
                })
            }
        }

        // Returns itself so callers can chain after initialization.
        return this
    }

    override fun presentArticle(
        statsEventData: StatsEventData
    ) {
        // The path has the form prefix/issueDate/issueId/articleTitle, and the whole string is
        // normalized; a title "Neue Wahl" becomes "Neue_Wahl".
        logIOLEvent(
            "$prefixIssue/${statsEventData.issueDate}/${statsEventData.issueId}/${statsEventData.articleTitle}".normalizeStringForIOLLib()
        )
    }

    override fun presentPDFPage(
        statsEventData: StatsEventData
    ) {
        // Same path as for articles, but the last segment is the page number.
        logIOLEvent("$prefixIssue/${statsEventData.issueDate}/${statsEventData.issueId}/${statsEventData.pageNr}".normalizeStringForIOLLib())
    }
}
