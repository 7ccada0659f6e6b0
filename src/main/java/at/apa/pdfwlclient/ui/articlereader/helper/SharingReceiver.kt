/*
 * Handles the callback sent after the user picks an app in a share chooser, and records one share
 * statistic for the shared article. onReceive first obtains a StatisticsManager from the
 * application's component. It then reads the chosen ComponentName and the issue and news-item ids
 * from the intent, maps the target's package name to a share event, and passes that event to the
 * manager. Injection happens lazily, once per receiver instance, guarded by a volatile flag and a
 * lock.
 */
package at.apa.pdfwlclient.ui.articlereader.helper

import app.stats.StatsWrapperIssue
import app.stats.StatisticsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import dagger.hilt.android.internal.Contexts
import timber.log.Timber

class SharingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Must run first, because statsManager is used at the end of this method and is only set
        // by this call.
        injectIfNeeded(context, intent)

        val clickedComponent: ComponentName? =
            IntentCompat.getParcelableExtra(intent, "android.intent.extra.CHOSEN_COMPONENT", ComponentName::class.java)
        Timber.d(
            "Sharing -> ShareReceiver clickedComponent=%s",
            clickedComponent
        )

        // Without a chosen component there is no target to classify, so nothing is recorded.
        if (clickedComponent == null) {
            return
        }

        val issueId = intent.extras?.getString("BUNDLE_ISSUE_ID")
        val newsItemId = intent.extras?.getString("BUNDLE_NEWSITEM_ID")
        // Both ids are required, so if either extra is missing the share is dropped silently.
        if (issueId == null || newsItemId == null) {
            return
        }

        val shareTarget: String = clickedComponent.packageName
        // Substring checks run in this order, and the first match wins: a package containing both
        // "twitter" and "mail" counts as Twitter. For example, a package "com.example.mailer"
        // contains "mail" and maps to ArticleShareMail, while any package matching none of the
        // checks becomes ArticleShareOther.
        val shareEvent = if (shareTarget.contains("twitter")) {
            StatsEvent.ArticleShareTwitter
        } else if (shareTarget.contains("facebook")) {
            StatsEvent.ArticleShareFB
        } else if (shareTarget.contains("com.google.android.gm") ||
            shareTarget.contains("email") ||
            shareTarget.contains("mail") ||
            shareTarget.contains("de.gmx.mobile.android") ||
            shareTarget.contains("de.web.mobile.android")
        ) {
            StatsEvent.ArticleShareMail
        } else {
            StatsEvent.ArticleShareOther
        }
        statsManager.sendStatistic(
            StatsWrapperIssue(
                statsEvent = shareEvent,
                issueId = issueId,
                articleId = newsItemId
            )
        )
    }

    /**
     * Filled only by injectIfNeeded; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var statsManager: StatisticsManager

    /**
     * Volatile, so a thread that reads true here also sees the statsManager that was written
     * before the flag.
     */
    @Volatile
    private var injected = false
    private val lock = Any()

    private fun injectIfNeeded(context: Context, intent: Intent) {
        // No need to inject each time.
        if (injected) return

        synchronized(lock) {
            // Second check inside the lock: two threads that both passed the unlocked check cannot
            // inject twice.
            if (!injected) {
                // Dependencies are taken from the application's generated component.
                val application = Contexts.getApplication(context.applicationContext)
                (application as? APAWlApp)?.let {
                    // If the application is not an APAWlApp, this block is skipped and the elvis
                    // throws, leaving injected false so the next broadcast tries again.
                    val appInjector = it.component()
                    statsManager = appInjector.statisticsManagerProvider.get()
                    // Set only after statsManager is assigned, so the flag never reports true
                    // while the field is still unset.
                    injected = true
                } ?: throw IllegalArgumentException(
                    "Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: " +
                        application.javaClass
                )
            }
        }
    }
}
