package at.apa.external.statistic.oewa

import android.content.Context
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker
import at.apa.external.statistic.shared.StatsWorkerConfig
import at.apa.external.statistic.shared.normalizeStringForIOLLib
import de.daltalix.lib.f_2
import de.daltalix.lib.g_2
import de.daltalix.lib.iomb.a_2
import de.daltalix.lib.iomb.e_2
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iombat.IOMBATSetup
import h8.b_2
import h8.c
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qb.b1_2

/**
 * Reports page and article views to OEWA; when the user opted in at init, each event also goes
 * through a second, legacy measurement call before the session one.
 */
internal class OewaStatsWorker(
    private val context: Context,
    private val workerConfig: StatsWorkerConfig.OewaConfig
) : StatsWorker(), StatsEventFilterOewa {
    /**
     * Set once by initFramework and read on every event, so logging follows the consent given at
     * init.
     */
    private var isUserOptIn = false
    /**
     * Assigned inside a coroutine in initFramework, so an event logged before that coroutine runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var oewaSession: Measurement

    override val statsFramework: StatsFramework = StatsFramework.Oewa
    private val prefixIssue = "RedCont/Nachrichten/Sonstiges"

    /**
     * Log: Artikel & Seite voll
     */
    @Suppress("ReturnCount")
    private fun logIOLEvent(logInput: String) {
        // Without an offer identifier neither measurement path is configured, so the event is
        // dropped before any call.
        if (workerConfig.offerIdentifier.isEmpty()) return

        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> log(IOL)OEWAEvent $logInput")

        if (isUserOptIn) {
            // OLD IMPL
            StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> (OLD IMPL) log(IOL)OEWAEvent $logInput")
            val oewaEvent = g_2(g_2.a_2.Appeared, logInput, "")
            f_2.w(c.OEWA).G(oewaEvent)
            f_2.w(c.OEWA).J()
        }

        // Sent whatever the consent flag, unlike the opt-in branch above.
        val oewaEvent = de.daltalix.lib.iomb.c(de.daltalix.lib.iomb.c.b_2.Appeared, logInput)
        oewaSession.a(oewaEvent)
    }

    /**
     * INIT
     */
    override fun initFramework(
        isUserOptIn: Boolean
    ): StatsWorker {
        this.isUserOptIn = isUserOptIn

        if (isUserOptIn) {
            // OLD IMPL
            StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> init OLD IMPL")
            f_2.z(context)
            f_2.w(c.OEWA).A(
                context,
                workerConfig.offerIdentifier,
                false,
                b_2.LIN
            )
        }

        // Session creation runs asynchronously, so initFramework returns before oewaSession is
        // set.
        CoroutineScope(b1_2.b()).launch {
            val iombatSetup = IOMBATSetup(workerConfig.baseUrl, workerConfig.offerIdentifier)
            oewaSession = e_2.b(iombatSetup)

            if (workerConfig.isDebug) {
                a_2.d(true)
                a_2.e(object : a_2.a_3 {
                    override fun onLog(level: Int, tag: String, msg: String?, tr: Throwable?) {
                        StatsLogger.dPrivate("Stats -> $statsFramework -> onLog: tag=$tag, message=$msg")
                    }
                })
            }
        }

        return this
    }

    override fun presentArticle(
        statsEventData: StatsEventData
    ) {
        // Path is prefix/issueDate/issueId/title, normalised so that only characters the
        // measurement library accepts remain.
        logIOLEvent(
            "$prefixIssue/${statsEventData.issueDate}/${statsEventData.issueId}/${statsEventData.articleTitle}".normalizeStringForIOLLib()
        )
    }

    override fun presentPDFPage(
        statsEventData: StatsEventData
    ) {
        // Same path as an article, with the page number in place of the title.
        logIOLEvent("$prefixIssue/${statsEventData.issueDate}/${statsEventData.issueId}/${statsEventData.pageNr}".normalizeStringForIOLLib())
    }
}
