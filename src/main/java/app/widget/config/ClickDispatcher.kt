/*
 * Routes a view click to one of many actions chosen by an integer code, so one listener class
 * serves adapters, fragments, activities, dashboard widgets and SDK screens. Each instance pairs a
 * kind with a target and an argument whose runtime types must match what that kind's branch casts
 * them to. A mismatch throws ClassCastException when the click happens, not when the listener is
 * built. Most branches unwrap the pair and hand the argument to a callback or static method on the
 * target. The reader menu, voice choice, issue deletion and category shelf branches carry their
 * own logic.
 */
package app.widget.config

import timber.log.Timber

import android.os.Handler
import android.os.Looper
import android.speech.tts.Voice
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import app.push.AccessibilityIssue
import app.adapters.SearchResultAdapter
import app.model.api.DashboardWidgetConfig
import app.model.api.TopArticlesResponse
import app.prirolix.ReaderMenuHelper
import app.articlereader.ReaderMenuItem
import app.audio.AudioNavigator
import dashboard.DashboardFragment
import app.dashboard.ClickablePodcastViewHolder
import app.dashboard.adapters.RssArticleItemAdapter
import app.dashboard.TopArticlesAdapter
import app.debuginfo.DebugDialogClickListener
import app.feed.RssArticleItem
import app.issueactions.IssueAction
import app.article2.Issue
import app.calvitra.CalviTraRowAdapter
import app.calvitra.CalviTraViewHolder
import app.mvp.BaseActivity
import app.navigation.NavigationHelper
import app.pdf.PreferencesProvider
import app.payment.UiPaymentProduct
import app.audio.playlist.PlaylistRequest
import app.podcast.PodcastWidgetAdapter
import app.podcasts.PodcastItem
import app.reader.NewsItemFinder
import app.rss.RssArticle
import app.stats.AboCodeStatistic
import app.issues.NativeAuthFragment
import app.issues.ProductAdapter
import app.util.DismissClickListener
import app.livevideo.LiveVideoItem
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import io.didomi.sdk.C2_2
import io.didomi.sdk.I6_2
import io.didomi.sdk.N4_2
import io.didomi.sdk.O4_2
import io.didomi.sdk.P6_2
import io.didomi.sdk.S4_2
import io.didomi.sdk.U4_2
import io.didomi.sdk.U6_2
import io.didomi.sdk.V7_2
import io.didomi.sdk.W6_2
import io.didomi.sdk.W7_2
import io.didomi.sdk.Z7_2
import io.didomi.sdk.a6_2
import io.didomi.sdk.a8_2
import io.didomi.sdk.f9_2
import io.didomi.sdk.g8_2
import io.didomi.sdk.i9_2
import io.didomi.sdk.j4_2
import io.didomi.sdk.m7_2
import io.didomi.sdk.m9_2
import io.didomi.sdk.s7_2
import io.didomi.sdk.t9_2
import io.didomi.sdk.v8
import kotlinx.coroutines.launch
import newsticker.NewsTickerChannel

/**
 * Click listener whose behaviour is chosen by [kind]; [target] and [argument]
 * are the objects the chosen branch works on.
 */
class ClickDispatcher(
    val kind: Int,
    val target: Any,
    val argument: Any
) : View.OnClickListener {

    /**
     * Dispatch depends only on kind. The view is passed on only by branch 2 and branches 10 to 21;
     * the other branches never read it.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Channel choice: the handler is called before selectedGuid changes. The full
                // notifyDataSetChanged that follows makes every row rebind against the new guid.
                val `this` = target as IssueAdapter
                val channel = argument as NewsTickerChannel
                (`this`.switchHandler as (NewsTickerChannel) -> Unit).invoke(channel)
                `this`.selectedGuid = channel.guid
                `this`.notifyDataSetChanged()
            }

            1 -> {
                val `this` = target as ReaderMenuHelper
                val menuItem = argument as ReaderMenuItem
                // Reader popup menu. When activityRef is null no menu action runs, but the popup
                // is still dismissed below.
                val articleReaderActivityRef = `this`.activityRef
                if (articleReaderActivityRef != null) {
                    val articleReaderActivity = articleReaderActivityRef.activity as ArticleReaderActivity
                    Timber.d("ArticleReader (" + articleReaderActivity.issueId + ") -> popupWindowMenuListener -> onMenuItemClick " + menuItem.name)

                    // TTS checks in order: no loaded articles gives one error message, and a
                    // loaded issue that is not playable gives another. Otherwise the audio
                    // playlist opens at the article given by newsItemId.
                    if (menuItem == ReaderMenuItem.TTS) {
                        val items = articleReaderActivity.newsItemsData?.items
                        if (items != null && items.isNotEmpty()) {
                            if (articleReaderActivity.newsItemsData != null && !articleReaderActivity.newsItemsData!!.issue.isPlayable) {
                                articleReaderActivity.showErrorMessage(R.string.dialog_issue_not_playable_with_fallback_demo)
                            } else {
                                AudioNavigator.openAudioPlaylist(
                                    articleReaderActivity,
                                    PlaylistRequest.ArticleReader,
                                    articleReaderActivity.issueId,
                                    articleReaderActivity.newsItemId
                                )
                            }
                        } else articleReaderActivity.showErrorMessage(R.string.dialog_no_articles_to_play)
                    } else if (menuItem == ReaderMenuItem.SHARE) {
                        // SHARE needs both loaded data and a match for the current newsItemId; if
                        // either is missing the click does nothing. Sharing is a suspend call run
                        // in the activity's lifecycleScope, so it is cancelled if the activity is
                        // destroyed. Other menu items only dismiss the popup.
                        val newsItemsData = articleReaderActivity.newsItemsData
                        if (newsItemsData != null) {
                            val newsItemWrapperToShare = NewsItemFinder.find(newsItemsData, articleReaderActivity.newsItemId)
                            if (newsItemWrapperToShare != null)
                                articleReaderActivity.lifecycleScope.launch { articleReaderActivity.shareArticle(newsItemsData, newsItemWrapperToShare) }
                        }
                    }
                }

                // Runs for every menu item, even when activityRef is null. Dismissal is posted to
                // the main looper 200 ms after the chosen action has been started.
                Handler(Looper.getMainLooper()).postDelayed({ `this`.dismissPopupWindow() }, 200)
            }

            2 -> {
                // The wrapped listener gets the click first, and only then is a(1) called on the
                // target.
                val `this` = target as R8.j_2
                val listener = argument as View.OnClickListener
                listener.onClick(v)
                `this`.a(1)
            }

            3 -> {
                val `this` = target as SearchResultAdapter
                val voice = argument as Voice
                // Voice pick: playback is paused, the voice is changed, its name is written to the
                // engine settings, and playback restarts. With no engine only the list is
                // refreshed; notifyDataSetChanged runs in both cases so every row rebinds.
                val viewHolder = `this`.ttsController
                Timber.d("Audio -> Voices: setVoice: $voice")
                val engine = viewHolder.ttsEngine
                if (engine != null) {
                    engine.pauseTts()
                    engine.setVoice(voice)
                    engine.settings.setVoiceName(voice.name)
                    viewHolder.restartPlayback()
                }

                `this`.notifyDataSetChanged()
            }

            4 -> {
                val `this` = target as NativeAuthFragment
                val createAboCodeUrl = argument as String
                // Opens the abo code creation URL outside the app. The trailing lambda is empty,
                // so nothing follows once the URL is handed over.
                `this`.urlHelper.openExternalUrl(
                    `this`.requireActivity(),
                    createAboCodeUrl,
                    {}
                )
            }

            5 -> {
                val `this` = target as ProductAdapter
                val product = argument as UiPaymentProduct
                // With no selection listener set, the click is ignored.
                `this`.selectionListener?.invoke(product)
            }

            6 -> {
                val activity = target as DebugInfoScreenActivity
                val fileToShare = argument as String
                // Hands the string to fileUtil.saveFile with both optional arguments null.
                activity.fileUtil.saveFile(activity, fileToShare, null, null)
            }

            7 -> {
                val `this` = target as DebugInfoScreenActivity
                val issue = argument as Issue

                // Delete-issue confirmation. Nothing is shown when the presenter has no view
                // attached, and the attached view is cast to BaseActivity to build the dialog.
                val presenter = `this`.debugInfoScreenPresenter
                val issueNumber = issue.id
                val isPaid = issue.isPaid
                val deleteButton = `this`.binding.deleteButton
                val view = presenter.view
                if (view != null) {
                    val builder = k.j_2(view as BaseActivity)
                    // Paid issues get a different warning text from free ones.
                    if (isPaid) builder.a(R.string.debuginfo_deletePaidIssue)
                    else builder.a(R.string.debuginfo_deleteIssue)
                    // dialog is not cancelable
                    builder.a.m = false
                    // The positive button's listener receives the presenter, the delete button and
                    // the issue id to act on. The negative button only dismisses.
                    builder.setPositiveButton(R.string.debuginfo_deleteOk, DebugDialogClickListener(presenter, deleteButton, issueNumber, 0))
                        .setNegativeButton(R.string.debuginfo_deleteCancel, DismissClickListener(2))
                    val alertDialog = builder.create()
                    alertDialog.show()
                }
            }

            9 -> {
                val `this` = target as IssueAdapter
                val action = argument as AccessibilityIssue
                val onActionCallback = `this`.selectedGuid as ((AccessibilityIssue) -> Unit)?
                onActionCallback?.invoke(action)
            }

            // Kinds 10 to 21 forward to a static method on an io.didomi.sdk class, passing target,
            // argument and the clicked view with the types cast here.
            10 -> P6_2.w(target as C2_2, argument as P6_2, v)
            11 -> S4_2.c(target as N4_2, argument as S4_2, v)
            12 -> U4_2.c(target as U4_2, argument as O4_2, v)
            13 -> W6_2.n(target as W6_2, argument as U6_2.b_2, v)
            14 -> W7_2.c(target as g8_2.a_2, argument as V7_2.a_2, v)
            15 -> Z7_2.b(target as V7_2.a_2, argument as g8_2.d_2, v)
            16 -> a6_2.d(target as a6_2, argument as j4_2, v)
            17 -> a8_2.c(target as V7_2.a_2, argument as g8_2.e_2, v)
            18 -> f9_2.z(target as f9_2, argument as AppCompatButton, v)
            19 -> s7_2.d(target as m7_2.a_2, argument as I6_2.f_2, v)
            20 -> t9_2.c(target as m9_2.a_2, argument as i9_2.c_2, v)
            21 -> v8.z(target as C2_2, argument as v8, v)

            22 -> {
                // Kinds 22 to 26 only pass the item to the callback held by the holder or adapter;
                // nothing else is updated.
                val holder = target as ClickablePodcastViewHolder
                val liveVideoItem = argument as LiveVideoItem
                holder.clickListener.invoke(liveVideoItem)
            }

            23 -> {
                val adapter = target as PodcastWidgetAdapter
                val podcastItem = argument as PodcastItem
                adapter.podcastHandler.invoke(podcastItem)
            }

            24 -> {
                val adapter = target as PodcastWidgetAdapter
                val rssArticle = argument as RssArticle
                adapter.rssHandler.invoke(rssArticle)
            }

            25 -> {
                val adapter = target as TopArticlesAdapter
                val item = argument as TopArticlesResponse
                adapter.onItemClick.invoke(item)
            }

            26 -> {
                val adapter = target as RssArticleItemAdapter
                val item = argument as RssArticleItem
                adapter.clickListener.invoke(item)
            }

            27 -> {
                // Latest-issues list: the click goes on only when a dashboard callback is set and
                // the widget config has a category id. Otherwise it does nothing.
                val view = target as WidgetViewLatestIssuesList
                val widget = argument as DashboardWidgetConfig
                if (view.dashboardCallback != null) {
                    val nullableCategoryId = widget.categoryId
                    if (nullableCategoryId != null) {
                        val categoryId = nullableCategoryId.toInt()
                        val cardTitle = widget.title
                        // The statistic is sent before the fragment check. It is therefore
                        // recorded even when the listener is not a DashboardFragment and no shelf
                        // opens.
                        view.statsManager.sendStatistic(AboCodeStatistic(view.widget.id))

                        val fragment = view.dashboardListener as? DashboardFragment

                        fragment?.let {
                            NavigationHelper.openGridShelf(
                                it.requireActivity(),
                                categoryId,
                                cardTitle,
                                goToParent = true,
                                goBackView = false
                            )
                        }
                    }
                }
            }

            28 -> {
                // Same flow as kind 27, for the pager form of the widget.
                val view = target as WidgetViewLatestIssuesPager
                val widget = argument as DashboardWidgetConfig
                if (view.dashboardCallback != null) {
                    val nullableCategoryId = widget.categoryId
                    if (nullableCategoryId != null) {
                        val categoryId = nullableCategoryId.toInt()
                        val cardTitle = widget.title
                        view.statsManager.sendStatistic(AboCodeStatistic(view.widget.id))

                        val fragment = view.dashboardListener as? DashboardFragment

                        fragment?.let {
                            NavigationHelper.openGridShelf(
                                it.requireActivity(),
                                categoryId,
                                cardTitle,
                                goToParent = true,
                                goBackView = false
                            )
                        }
                    }
                }
            }

            else -> {
                // Any kind without its own branch lands here, such as 8, a value above 28 or a
                // negative one. It passes the holder's row config to the adapter's callbacks and
                // does nothing when either is null.
                val holder = target as CalviTraViewHolder
                val adapter = argument as CalviTraRowAdapter
                holder.rowConfig?.let { rowConfig ->
                    adapter.callbacks?.invoke(rowConfig)
                }
            }
        }
    }
}
