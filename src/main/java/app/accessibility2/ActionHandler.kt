/*
 * Turns one callable class into many different callbacks, picked by an integer kind fixed at
 * construction. On each call it casts the captured target and the single argument to the types
 * that kind expects. Most kinds handle UI events such as shelf, widget, search and splash actions.
 * Kind 5 formats a type projection as text, kind 11 and the fallback kind fill serial descriptor
 * builders, and kind 8 releases a lock.
 */
package app.accessibility2

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.audio.TtsMode
import app.dashboard.OpenTopArticleIssue
import app.descriptors.DescriptorBuilder
import app.descriptors.SerialKinds
import app.issue.IssueSection
import app.locking.LockOwner
import app.locking.LockWaiter
import timber.log.Timber
import app.model.api.CalvitraRowConfig
import app.model.api.TopArticlesResponse
import app.calvitra.CalviTraFragment
import app.calvitra.CalviTraViewHolder
import app.navigation.NavigationHelper
import app.podcast.PodcastItem
import app.polymorphic.ClassSerializer
import app.push.AccessibilityIssue
import app.reflection.TypeProjection
import app.reflection.Variance
import app.rss.RssArticle
import app.search.SearchRequestCoroutine
import app.serialization.SerializerWrapper
import app.serialization.StringSerializer
import app.stats.StatsWrapperTopArticleWidget
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import com.google.android.gms.internal.play_billing.DescriptorFactory
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.TypeReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Single callback type whose behaviour is selected by [kind]; [target] is the captured receiver.
 */
public class ActionHandler(public val kind: Int, public val target: Any?) : (Any?) -> Any? {

  /**
   * Fixes the kind to 8 with the lock as target, so invoking this handler releases that lock.
   */
  constructor(lock: LockOwner, waiter: LockWaiter): this(8, lock)

  /**
   * A target or argument of the wrong type for the kind throws ClassCastException. Every kind
   * returns Unit except kind 5, which returns a string.
   */
  override fun invoke(p0: Any?): Any? {
    when (kind) {

    // Issues with an accessible version open AccessibilityIssueActivity, with the id under
    // EXTRA_ISSUE_ID. Other issues go through the fragment's own openIssue.
    1 -> {
        with(target as AccessibilityShelfFragment) {
            val it = p0 as AccessibilityIssue
            val issue = it.issueId
            if(it.hasAccessibleVersion) {
                val intent = Intent(requireActivity(), AccessibilityIssueActivity::class.java)
                intent.putExtra("EXTRA_ISSUE_ID", issue)
                startActivity(intent)
            } else {
                openIssue(issue)
            }
        }
    }

    2 -> {
        val podcast = p0 as PodcastItem
        with(target as WidgetViewPodcast) {
            // Podcasts with an empty URL are ignored, and so are taps made while the widget is
            // authorizing. Otherwise the podcast is stored as clicked before an event named by its
            // title is sent.
            if(podcast.url.length > 0 && !authorizing) {
                clickedPodcast = podcast
                sendEvent(podcast.title)
            }
        }
    }

    3 -> {
        with(target as WidgetViewRssFeed) {
            val it = p0 as RssArticle
            // Works like the podcast case but has no authorizing check. The article is stored
            // before its title is sent as the event.
            if(it.url.length > 0) {
                clickedArticle = it
                sendEvent(it.title)
            }
        }
    }

    4 -> {
        with(target as WidgetViewTopArticle) {
            val it = p0 as TopArticlesResponse
            Timber.d("WidgetViewTopArticle (${widget.id}) -> Article: ${it.title} was clicked")
            // Numeric id and page are turned into strings for the statistic, while the issue and
            // section ids pass through unchanged.
            statsManager.sendStatistic(StatsWrapperTopArticleWidget(
                widget.id,
                it.id.toString(),
                it.issueId,
                it.sectionId,
                it.page.toString(),
                it.headline,
                it.title
            ))
            // A new scope on the main dispatcher is not tied to the widget's lifecycle, so this
            // launch is not cancelled along with the widget.
            CoroutineScope(Dispatchers.Main).launch(block = OpenTopArticleIssue(it, this@with))
        }
    }

    5 -> {
        val projection = p0 as TypeProjection
        val variance = projection.variance
        val type = projection.type
        // A null variance marks a star projection. For example, IN with type text "T" yields "in
        // T", and INVARIANT yields just "T".
        if (variance == null) {
            return "*"
        }
        // TypeReference is rendered with asString(true), and any other type falls back to
        // toString().
        val typeString = (type as? TypeReference)?.asString(true) ?: type.toString()
        return when (variance) {
            Variance.INVARIANT -> typeString
            Variance.IN -> "in $typeString"
            Variance.OUT -> "out $typeString"
        }
    }

    6 -> {
        val rowConfig = p0 as CalvitraRowConfig
        (target as CalviTraFragment).apply {
            // A null categoryId opens nothing. Otherwise it is converted to Int and the grid shelf
            // opens with the row's title.
            rowConfig.categoryId?.toInt()?.let {
                NavigationHelper.openGridShelf(
                    requireActivity(),
                    it,
                    rowConfig.title,
                    false,
                    false
                )
            }
        }
    }

    7 -> {
        with(target as CalviTraViewHolder) {
            val i = p0 as Int
            // If the holder has no rowConfig, the snapped position is dropped.
            rowConfig?.snappedToPosition = i
        }
    }

    8 -> {
        // The lock is released with null whatever throwable arrives, including null.
        val exception = p0 as Throwable?
        (target as LockOwner).release(null)
    }

    9 -> {
        with(target as SearchActivity) {
            val page = p0 as Int
            // A page request is launched only when both the query and the filter are set. Because
            // it uses lifecycleScope, it is cancelled with the activity.
            searchQuery?.let {
                currentFilter?.let { filter ->
                    lifecycleScope.launch(block = SearchRequestCoroutine(
                        this@with,
                        it,
                        page,
                        filter
                    ))
                }
            }
        }
    }

    10 -> {
        (target as SplashActivity).let {
            val exception = p0 as Exception
            // An error while initialising consent is only logged, and startup still continues to
            // MainActivity.
            Timber.e(exception, "PrivacyManager -> CMP -> Error during initialization: ${exception.message}")
            it.startActivity(Intent(it, MainActivity::class.java))
            // Finishing the splash removes it from the back stack.
            it.finish()
        }
    }

    11 -> {
        val p = target as SerializerWrapper
        val builder = p0 as DescriptorBuilder
        // With no fallback serializer, the builder gets an empty annotation list.
        val list = p.fallbackSerializer?.descriptor
        val annotations = list?.annotations ?: emptyList()
        builder.annotations = annotations
    }

    else -> {
        // This covers every kind not listed above. It describes a polymorphic value as a "type"
        // string plus a contextual "value" whose name is built from the base class. For example,
        // base class Shape gives "kotlinx.serialization.Polymorphic<Shape>".
        val ClassSerializer = target as ClassSerializer
        val builder = p0 as DescriptorBuilder
        builder.element("type", StringSerializer.descriptor)
        builder.element("value", DescriptorFactory.buildSerialDescriptor(
            "kotlinx.serialization.Polymorphic<${(ClassSerializer.baseClass as ClassReference).simpleName}>",
            SerialKinds.CONTEXTUAL,
            *emptyArray<SerialDescriptor>()
        ))
        val annotations = ClassSerializer.annotations
        builder.annotations = annotations
    }

    }
    return Unit
  }
}
